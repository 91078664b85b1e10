package com.garvono.shicui.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存工具类
 */
public class ClearCacheUtil {

    /**
     * Deletes what the app's cache directory and the given directory hold; the directories stay.
     */
    public static void clearAppCache(Context context, File dir) {
        clear(context.getCacheDir());
        clear(dir);
    }

    private static void clear(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            clear(f);
            f.delete();
        }
    }
}
