package com.garvono.shicui.entity.order;

/**
 * A goods line of an order; id is the goods id.
 */
public class OrderGoodsBean {
    private String id;
    private String goodsname;
    private String nums;
    private String pics;
    private String price;

    public String getId() {
        return id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getNums() {
        return nums;
    }

    public String getPics() {
        return pics;
    }

    public String getPrice() {
        return price;
    }
}
