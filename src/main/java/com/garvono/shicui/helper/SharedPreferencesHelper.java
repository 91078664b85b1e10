/*
 * Reads and writes string and boolean values in the app's private preferences file named "shicui",
 * which every instance of the helper opens.
 */
package com.garvono.shicui.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences辅助类
 * The put and remove methods return whether the change was written.
 */
public class SharedPreferencesHelper {

    private SharedPreferences mPreferences;

    public SharedPreferencesHelper(Context context) {
        // MODE_PRIVATE limits the file to this app.
        mPreferences = context.getSharedPreferences("shicui", Context.MODE_PRIVATE);
    }

    public boolean putString(String key, String value) {
        // commit writes synchronously and returns false if the write failed, so a caller on the
        // main thread waits for the disk.
        return mPreferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        // A missing key gives null, not an empty string.
        return mPreferences.getString(key, null);
    }

    public boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // An unset key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public boolean remove(String key) {
        return mPreferences.edit().remove(key).commit();
    }
}
