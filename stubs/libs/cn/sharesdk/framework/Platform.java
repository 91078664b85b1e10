// Stand-in for ShareSDK: a sign-in platform whose authorize() succeeds at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    /** Action codes passed to the listener. */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 2;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        // A stand-in user; a caller may replace any value through getDb().put before authorize().
        db.put("userID", name + "-user");
        db.put("nickname", name + " user");
        db.put("icon", "");
        db.put("gender", "0");
    }

    /** Nothing to set: the stand-in signs in without the platform's own app. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports success to the listener on the calling thread. */
    public void authorize() {
        if (listener != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
        }
    }

    public PlatformDb getDb() {
        return db;
    }
}
