package com.garvono.shicui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import apiserver.ApiServer;
import apiserver.Store;

/**
 * The API replacement for the tests: started once, before Requester first reads its address.
 */
public final class TestServer {

    private TestServer() {
    }

    public static Store start() throws IOException {
        if (ApiServer.port() == -1) {
            ApiServer.start(0);
            String url = "http://127.0.0.1:" + ApiServer.port() + "/";
            System.setProperty("shicui.server", url);
            System.setProperty("shicui.chat", url);
        }
        return ApiServer.store();
    }

    /**
     * Runs the main looper, where the worker threads deliver the server's answers, until done.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
