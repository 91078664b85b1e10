// Stand-in for Umeng analytics: records the encryption setting in a static field.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
