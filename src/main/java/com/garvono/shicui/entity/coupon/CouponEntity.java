/*
 * Adds to BaseEntity a result list of CouponResult, which is stored and returned as the same list
 * with no copy.
 */
package com.garvono.shicui.entity.coupon;

import com.garvono.shicui.entity.base.BaseEntity;

import java.util.List;

public class CouponEntity extends BaseEntity {

    private List<CouponResult> result;

    public List<CouponResult> getResult() {
        return result;
    }

    public void setResult(List<CouponResult> result) {
        this.result = result;
    }

}
