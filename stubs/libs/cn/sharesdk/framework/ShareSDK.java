// Stand-in for ShareSDK: hands out sign-in platforms without any vendor service.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static boolean initialized;

    public static void initSDK(Context context) {
        initialized = true;
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static void stopSDK(Context context) {
        initialized = false;
    }
}
