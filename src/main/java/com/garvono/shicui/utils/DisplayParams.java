/*
 * Keeps the screen density in one process-wide instance, created lazily and read from the
 * application context on the first getInstance call.
 */
package com.garvono.shicui.utils;

import android.content.Context;

/**
 * 屏幕参数
 */
public class DisplayParams {

    private static DisplayParams instance;
    /** 屏幕密度 */
    public float scale;

    private DisplayParams(Context context) {
        scale = context.getResources().getDisplayMetrics().density;
    }

    public static DisplayParams getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayParams(context.getApplicationContext());
        }
        return instance;
    }
}
