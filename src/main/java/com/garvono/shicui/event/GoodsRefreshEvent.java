/*
 * Pairs an action string with an Intent payload for GoodsRefreshCallBack.onEventMainThread; both
 * setters return this, so one chained expression builds an event.
 */
package com.garvono.shicui.event;

import android.content.Intent;

/**
 * GoodsRefreshEvent事件类
 * 商品刷新事件
 */
public class GoodsRefreshEvent {

    private String action;
    private Intent data;

    public String getAction() {
        return action;
    }

    public GoodsRefreshEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public Intent getData() {
        return data;
    }

    public GoodsRefreshEvent setData(Intent data) {
        this.data = data;
        return this;
    }
}
