/*
 * Tells whether the activity manager lists a running service whose component class name exactly
 * equals the given name. The limit of Integer.MAX_VALUE means no entry is cut off by the limit.
 */
package com.garvono.shicui.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程工具类
 */
public class ProcessUtil {

    /**
     * @param className the service's class name
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
