package com.garvono.shicui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;
import apiserver.Store;

import java.util.function.BooleanSupplier;

/** Starts the API replacement once and points the app at it; runs the main looper until an answer arrives. */
public final class TestServer {
    private static Store store;

    private TestServer() {
    }

    public static synchronized Store store() {
        if (store == null) {
            try {
                int port = ApiServer.start(0);
                System.setProperty("shicui.server", "http://127.0.0.1:" + port + "/");
                System.setProperty("shicui.chat", "http://127.0.0.1:" + port + "/");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            store = ApiServer.store();
        }
        return store;
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the server");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
