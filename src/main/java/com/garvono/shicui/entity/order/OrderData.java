/*
 * Groups one shop's cart lines for the order confirm screen, with that shop's postage, the buyer's
 * note and the applicable coupons. It is built on the client: every field has a setter except the
 * cart list, which is filled through the list getCarList returns.
 */
package com.garvono.shicui.entity.order;

import com.garvono.shicui.entity.car.CarResult;
import com.garvono.shicui.entity.coupon.CouponResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart lines of one shop on the order confirm screen, with postage, buyer's note and coupons.
 */
public class OrderData {
    private String sid;
    private String cid;
    private String shopName;
    /**
     * Starts at "0", so a shop whose postage is never set still parses as zero.
     */
    private String postCost = "0";
    private String comment;
    /**
     * Created empty and never replaced, so getCarList never returns null and callers add lines to
     * it directly.
     */
    private List<CarResult> carList = new ArrayList<>();
    private List<CouponResult> coupons;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPostCost() {
        return postCost;
    }

    public void setPostCost(String postCost) {
        this.postCost = postCost;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<CarResult> getCarList() {
        return carList;
    }

    public List<CouponResult> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponResult> coupons) {
        this.coupons = coupons;
    }
}
