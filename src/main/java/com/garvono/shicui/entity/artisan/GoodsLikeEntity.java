/*
 * Wraps the liked-goods answer: the common code and message plus a list of goods beans.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

/**
 * Goods the user likes (Customer/mylike).
 */
public class GoodsLikeEntity extends BaseEntity {
    private List<GoodsBean> result;

    public List<GoodsBean> getResult() {
        return result;
    }
}
