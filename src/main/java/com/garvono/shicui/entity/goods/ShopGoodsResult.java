/*
 * Holds one item from the seller's own shop; only state can be changed in place, so a shelf toggle
 * can update the row without fetching it again.
 */
package com.garvono.shicui.entity.goods;

/**
 * A goods of the own shop (shop/myGoods); state "1" on shelf, "0" off.
 */
public class ShopGoodsResult {
    private String id;
    private String goodsname;
    private String price;
    private String pics;
    private String state;

    public String getId() {
        return id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getPrice() {
        return price;
    }

    public String getPics() {
        return pics;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
