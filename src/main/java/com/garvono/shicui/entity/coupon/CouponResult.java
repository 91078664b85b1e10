/*
 * Holds one server coupon together with a client-only selection flag, isCheck, which the client
 * toggles through setIsCheck; every other field is read-only.
 */
package com.garvono.shicui.entity.coupon;

/**
 * A coupon (activity/myCoupons); used "0" means usable, isCheck is the client's choice.
 */
public class CouponResult {
    private String id;
    private String couponid;
    private String name;
    private String descmoney;
    private String ctime;
    /**
     * A string code, so compare it with "0" as text.
     */
    private String used;
    /**
     * Defaults to false unless set, so a coupon starts unselected.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getCouponid() {
        return couponid;
    }

    public String getName() {
        return name;
    }

    public String getDescmoney() {
        return descmoney;
    }

    public String getCtime() {
        return ctime;
    }

    public String getUsed() {
        return used;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
