/*
 * Declares the single handler through which an implementer receives each PushRefreshEvent.
 */
package com.garvono.shicui.event.callback;

import com.garvono.shicui.event.PushRefreshEvent;

/**
 * PushRefreshCallBack接口类
 * 推送刷新回调
 */
public interface PushRefreshCallBack {

    void onEventMainThread(PushRefreshEvent event);
}
