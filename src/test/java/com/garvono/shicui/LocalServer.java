package com.garvono.shicui;

import android.content.Context;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import apiserver.ApiServer;
import apiserver.Store;

import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The API replacement for the tests: started once and set as the app's server before the app first asks. */
public final class LocalServer {
    private static int nextUser = 9000;

    private LocalServer() {
    }

    public static synchronized Store start() throws IOException {
        if (ApiServer.port() < 0) {
            ApiServer.start(0);
        }
        String base = "http://127.0.0.1:" + ApiServer.port() + "/";
        System.setProperty("shicui.server", base);
        System.setProperty("shicui.chat", base);
        return ApiServer.store();
    }

    /** A new user in the server's store, logged in on the app as the login screen would save it. */
    public static synchronized Store.User login(Context app, String nickname, String isjr) throws IOException {
        Store st = start();
        Store.User u = new Store.User();
        u.id = nextUser++;
        u.nickname = nickname;
        u.isjr = isjr;
        synchronized (st) {
            st.users.put(u.id, u);
        }
        String json = new Gson().toJson(Map.of("id", "" + u.id, "nickname", nickname, "isjr", isjr, "headpic", "",
            "points", "" + u.points, "yuer", "" + u.yuer));
        new UserDataUtils(app).saveUserData(GsonUtil.getInstance().getData(json, UserData.class));
        return u;
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it), for up to 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
