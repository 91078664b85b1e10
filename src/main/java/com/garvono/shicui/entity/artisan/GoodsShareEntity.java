/*
 * Wraps the shared-goods answer in the same shape as the liked one: the common envelope plus a
 * goods bean list.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

/**
 * Goods the user shared (Customer/myshare).
 */
public class GoodsShareEntity extends BaseEntity {
    private List<GoodsBean> result;

    public List<GoodsBean> getResult() {
        return result;
    }
}
