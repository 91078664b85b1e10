// Stand-in for the JPush Android client: records its settings in static fields, sends nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    /** The broadcast of a pushed (custom) message, and its extra holding the message's extras as JSON. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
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
