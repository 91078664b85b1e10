/*
 * Pairs BaseEntity's members with a single GoodsResult, which stays null until setResult is
 * called.
 */
package com.garvono.shicui.entity.goods;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * @description 商品数据
 */
public class GoodsEntity extends BaseEntity {

    private GoodsResult result;

    public GoodsResult getResult() {
        return result;
    }

    public void setResult(GoodsResult result) {
        this.result = result;
    }
}
