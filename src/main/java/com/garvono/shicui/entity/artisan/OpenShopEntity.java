/*
 * Extends BaseEntity with one ShopInfo result, stored and returned by reference; it is null until
 * setResult is called.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;
import com.garvono.shicui.entity.base.ShopInfo;

/**
 * 开通大师馆实体
 */
public class OpenShopEntity extends BaseEntity {
    private ShopInfo result;

    public ShopInfo getResult() {
        return result;
    }

    public void setResult(ShopInfo result) {
        this.result = result;
    }

}
