/*
 * Wraps the goods of one category: the common envelope plus goods beans in the order the server
 * sends them.
 */
package com.garvono.shicui.entity.cates;

import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

/**
 * Goods of one category (goods/search).
 */
public class CateDetailEntity extends BaseEntity {
    private List<GoodsBean> result;

    public List<GoodsBean> getResult() {
        return result;
    }
}
