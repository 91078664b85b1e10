// Stand-in for the JPush Android client: records its settings in static fields, sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static boolean debugMode;
    public static boolean initialized;
    public static String alias;
    public static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
        alias = newAlias;
        tags = newTags == null ? null : new HashSet<>(newTags);
    }
}
