/*
 * Extends BaseEntity with one ArtisanDetailResult, stored and returned by reference through its
 * accessors.
 */
package com.garvono.shicui.entity.artisan;

import com.garvono.shicui.entity.base.BaseEntity;

/**
 * 名师详情
 */
public class ArtisanDetailEntity extends BaseEntity {

    private ArtisanDetailResult result;

    public ArtisanDetailResult getResult() {
        return result;
    }

    public void setResult(ArtisanDetailResult result) {
        this.result = result;
    }
}
