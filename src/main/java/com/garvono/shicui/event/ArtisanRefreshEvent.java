/*
 * Pairs an action string with an Intent payload for ArtisanRefreshCallBack.onEventMainThread; both
 * setters return this, so an event is built in one chained expression.
 */
package com.garvono.shicui.event;

import android.content.Intent;

/**
 * ArtisanRefreshEvent事件类
 * 匠人刷新事件
 */
public class ArtisanRefreshEvent {

    private String action;
    private Intent data;

    public String getAction() {
        return action;
    }

    public ArtisanRefreshEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public Intent getData() {
        return data;
    }

    public ArtisanRefreshEvent setData(Intent data) {
        this.data = data;
        return this;
    }
}
