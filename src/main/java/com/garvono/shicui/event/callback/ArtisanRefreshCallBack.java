/*
 * Declares the single handler through which an implementer receives each ArtisanRefreshEvent.
 */
package com.garvono.shicui.event.callback;

import com.garvono.shicui.event.ArtisanRefreshEvent;

/**
 * ArtisanRefreshCallBack接口类
 * 匠人刷新回调
 */
public interface ArtisanRefreshCallBack {

    void onEventMainThread(ArtisanRefreshEvent event);
}
