/*
 * Holds a shipping notice: the shipped goods, the parcel number and carrier kind as strings, and
 * the send time as a long.
 */
package com.garvono.shicui.entity.message;

import com.garvono.shicui.entity.artisan.ArtisanGoodsBean;

import java.util.List;

/**
 * A shipping notice (index/logistic); sendtime is Unix seconds.
 */
public class LogisticsMessageResult {
    private List<ArtisanGoodsBean> goods;
    private String postid;
    private String posttype;
    /**
     * Seconds, so multiply by 1000 before making a java.util.Date; 1500000000 becomes
     * 1500000000000 ms.
     */
    private long sendtime;

    public List<ArtisanGoodsBean> getGoods() {
        return goods;
    }

    public String getPostid() {
        return postid;
    }

    public String getPosttype() {
        return posttype;
    }

    public long getSendtime() {
        return sendtime;
    }
}
