/*
 * Collects app and device details once, in the constructor: the package name, version name and
 * code from PackageManager, and the line-1 phone number from TelephonyManager. getInstance keeps
 * one shared object built from the first context it is given. Because the constructor is public,
 * separate copies can also be made. The getters only return the stored values, except getIMEI and
 * getApkName, which query the system on each call. The static isBackground reads the importance of
 * this app's process from ActivityManager.
 */
package com.garvono.shicui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

/**
 * 获取手机当前信息
 */
public class DeviceInfoUtil {

	/**
	 * Keeps the system services obtained from the first context for as long as the process lives.
	 */
	private static DeviceInfoUtil instance;
	private TelephonyManager tm;
	private ApplicationInfo applicationInfo;
	private String packageName;
	private String versionName;
	private PackageManager pm;
	private int versionCode;
	private String phone;
	
	public static synchronized DeviceInfoUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfoUtil(context);
		}
		return instance;
	}

	public DeviceInfoUtil(Context context) {
		tm = (TelephonyManager) context
				  .getSystemService(Context.TELEPHONY_SERVICE);
		// Assigned again at the end of the constructor from the given context; that later value is
		// the one getApkName uses.
		pm = context.getApplicationContext().getPackageManager();
		// If the lookup fails, versionName stays null, versionCode stays 0, and phone is never
		// read. Without the phone-state permission phone stays null.
		try {
			packageName = context.getPackageName();
			//获取版本名
			versionName = context.getPackageManager().getPackageInfo(packageName,0).versionName ;
			//获取版本号
			versionCode = context.getPackageManager().getPackageInfo(packageName,0).versionCode ;
			//获取手机号码
			phone = tm.getLine1Number();
			
		} catch (PackageManager.NameNotFoundException | SecurityException e) {
			e.printStackTrace();
		}
		pm = context.getPackageManager();
	}

	public String getPackageName() {
		// Returns the text "null" instead of null, so this value is never null, but "null" is not
		// a real package name.
		return packageName != null ? packageName : "null";
	}

	public String getVersionName() {
		return versionName != null ? versionName : "null";
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getIMEI() {
		// Reading the device ID depends on the phone-state permission being granted, and from
		// Android 10 on an ordinary app may not read it at all; then this gives null.
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Looks up the label for getPackageName(); when that is the text "null", the lookup fails and
	 * "" is returned.
	 */
	public String getApkName() {
		String appName;
		try {
			applicationInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			appName = applicationInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appName = "";
		}
		return appName;
	}
	
    /**
     * 判断app是否在后台
     * @param context 上下文
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("App后台状态", appProcess.processName);
                    return true;
                } else {
                    Log.i("App前台状态", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

	public String getPhone() {
		return phone;
	}
}
