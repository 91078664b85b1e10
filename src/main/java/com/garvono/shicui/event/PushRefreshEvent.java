/*
 * Pairs an action string with an Intent payload for PushRefreshCallBack.onEventMainThread; both
 * setters return this, so one chained expression builds an event.
 */
package com.garvono.shicui.event;

import android.content.Intent;

/**
 * PushRefreshEvent事件类
 * 推送刷新事件
 */
public class PushRefreshEvent {

    private String action;
    private Intent data;

    public String getAction() {
        return action;
    }

    public PushRefreshEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public Intent getData() {
        return data;
    }

    public PushRefreshEvent setData(Intent data) {
        this.data = data;
        return this;
    }
}
