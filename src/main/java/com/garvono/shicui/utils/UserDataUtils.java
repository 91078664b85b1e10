/*
 * Stores the logged-in user's data as JSON under "user_data" in shared preferences, with a
 * separate "is_login" flag. saveUserData sets the flag only when the write succeeds, and logout
 * clears the flag and removes the data. Each getUserData call parses the stored JSON again.
 */
package com.garvono.shicui.utils;

import android.content.Context;

import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.helper.SharedPreferencesHelper;

import java.lang.ref.WeakReference;

/**
 * 缓存工具类
 */
public class UserDataUtils {

    private static UserDataUtils instance;
    /**
     * Static, so each constructor call replaces the helper that the shared instance uses.
     */
    private static SharedPreferencesHelper sharedPreferencesHelper;

    public static UserDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataUtils(context);
        }
        return instance;
    }

    public UserDataUtils(Context context) {
        sharedPreferencesHelper = new SharedPreferencesHelper(context.getApplicationContext());
    }

    /**
     * 保存用户信息
     *
     * @param data 用户信息
     */
    public boolean saveUserData(UserData data) {
        // The user is stored as JSON through GsonUtil and read back with the same class in
        // getUserData.
        boolean isSave = sharedPreferencesHelper.putString("user_data", GsonUtil.getInstance().toJson(data));
        if (isSave) {
            setIsLogin(true);
        }
        return isSave;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public UserData getUserData() {
        UserData userData = GsonUtil.getInstance().getData(sharedPreferencesHelper.getString("user_data"), UserData.class);
        // userData is still strongly referenced, so get() returns it. Each call parses a new object,
        // and changes to it are not saved.
        WeakReference<UserData> weakReference = new WeakReference<UserData>(userData);
        return weakReference.get();
    }

    /**
     * 设置登陆账户状态
     */
    public void setIsLogin(boolean isLogin) {
        sharedPreferencesHelper.putBoolean("is_login", isLogin);
    }

    /**
     * 是否已登录
     *
     * @return true是，false否
     */
    public boolean isLogin() {
        return sharedPreferencesHelper.getBoolean("is_login");
    }

    public boolean logout(){
        setIsLogin(false);
        // The flag is cleared even when the removal fails; the return value reports only the
        // removal.
        return sharedPreferencesHelper.remove("user_data");
    }
}
