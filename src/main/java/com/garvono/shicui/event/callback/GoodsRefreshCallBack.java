/*
 * Declares the single handler through which an implementer receives each GoodsRefreshEvent.
 */
package com.garvono.shicui.event.callback;

import com.garvono.shicui.event.GoodsRefreshEvent;

/**
 * GoodsRefreshCallBack接口类
 * 商品刷新回调
 */
public interface GoodsRefreshCallBack {

    void onEventMainThread(GoodsRefreshEvent event);
}
