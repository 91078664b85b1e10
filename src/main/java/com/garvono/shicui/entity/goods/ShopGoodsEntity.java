/*
 * Pairs BaseEntity's members with a list of ShopGoodsResult entries, where GoodsEntity holds a
 * single result. The list is null until setResult is called.
 */
package com.garvono.shicui.entity.goods;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

/**
 * @description 店铺商品数据
 */
public class ShopGoodsEntity extends BaseEntity {


    private List<ShopGoodsResult> result;

    public List<ShopGoodsResult> getResult() {
        return result;
    }

    public void setResult(List<ShopGoodsResult> result) {
        this.result = result;
    }
}
