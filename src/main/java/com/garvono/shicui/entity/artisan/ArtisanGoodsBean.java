/*
 * Holds id, goodsname and pics as strings, with accessors that store and return them unchanged.
 */
package com.garvono.shicui.entity.artisan;

/**
 * 大师的作品列表
 */
public class ArtisanGoodsBean {

    private String id;

    private String goodsname;

    /**
     * A single String, not a collection; unset it reads as null.
     */
    private String pics;

    public void setId(String id) {
        this.id = id;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getId() {
        return id;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }
}
