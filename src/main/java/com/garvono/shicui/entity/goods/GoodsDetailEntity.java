/*
 * Wraps the goods detail payload: BaseEntity's members plus one GoodsDetailResult, which is null
 * until setResult is called.
 */
package com.garvono.shicui.entity.goods;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * @description 商品详情
 */
public class GoodsDetailEntity extends BaseEntity {

    private GoodsDetailResult result;

    public GoodsDetailResult getResult() {
        return result;
    }

    public void setResult(GoodsDetailResult result) {
        this.result = result;
    }
}
