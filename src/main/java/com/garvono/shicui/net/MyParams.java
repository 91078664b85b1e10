/*
 * Adds a way to log a request's parameters to the HTTP library's RequestParams.
 */
package com.garvono.shicui.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;

/**
 * 请求参数
 */
public class MyParams extends RequestParams {

    /**
     * 打印请求参数
     */
    public void printParams() {
        Log.i("params", toString());
    }
}
