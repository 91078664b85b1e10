/*
 * Declares the single handler through which an implementer receives each LoginEvent.
 */
package com.garvono.shicui.event.callback;

import com.garvono.shicui.event.LoginEvent;

/**
 * RegisterCallBack接口类
 */
public interface RegisterCallBack {

    void onEventMainThread(LoginEvent event);
}
