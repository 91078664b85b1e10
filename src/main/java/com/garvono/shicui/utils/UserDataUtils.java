package com.garvono.shicui.utils;

import android.content.Context;

import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.helper.SharedPreferencesHelper;

import java.lang.ref.WeakReference;

/**
 * 缓存工具类
 */
public class UserDataUtils {

    /**
     * Lazily created single instance. The helper is static and is replaced whenever a new instance
     * is constructed.
     */
    private static UserDataUtils utils;
    private static SharedPreferencesHelper sharedPreferencesHelper;

    public static UserDataUtils getInstance(Context c) {
        if (utils == null) {
            utils = new UserDataUtils(c);
        }
        return utils;
    }

    public UserDataUtils(Context c) {
        // Uses the application context, so no activity is kept alive by this singleton.
        sharedPreferencesHelper = new SharedPreferencesHelper(c.getApplicationContext());
    }

    /**
     * 保存用户信息
     *
     * @param data 用户信息
     */
    public boolean saveUserData(UserData data) {
        boolean isSave = sharedPreferencesHelper.putString("user_data", GsonUtil.getInstance().toJson(data));
        // The login flag is set only when the user data was actually written.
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
        UserData temp = GsonUtil.getInstance().getData(sharedPreferencesHelper.getString("user_data"), UserData.class);
        // temp is still strongly referenced, so get() returns it. Each call parses a new object,
        // and changes to it are not saved.
        WeakReference<UserData> weakReference = new WeakReference<UserData>(temp);
        return weakReference.get();
    }

    /**
     * 设置登陆账户状态
     */
    public void setIsLogin(boolean b) {
        sharedPreferencesHelper.putBoolean("is_login", b);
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
        // The flag is cleared first. The return value reflects only whether the user data was
        // removed.
        setIsLogin(false);
        return sharedPreferencesHelper.remove("user_data");
    }
}
