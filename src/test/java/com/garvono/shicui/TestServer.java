package com.garvono.shicui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.garvono.shicui.ui.activity.MainActivity;

import org.robolectric.Robolectric;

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

    /** The rows a list or grid inside this view shows once the view is laid out as tall as it asks, as a list row or a scrolled page is. */
    public static int shownRows(View content, int listId) {
        content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return ((ViewGroup) content.findViewById(listId)).getChildCount();
    }

    /** Opens the Me tab of a new main screen, taps the entry and starts the screen it opened. */
    public static <T extends Activity> T fromMe(int entryId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        main.findViewById(entryId).performClick();
        return next(main);
    }

    /** Starts, as the system does, the screen that this one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    public static void back(Activity opener, Activity screen) {
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }
}
