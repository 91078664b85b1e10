/*
 * Logs a user in, sends the push SDK's message-received broadcast with a type "2" extra, and
 * checks the result. The stored messages must give that user one unread system message and no
 * logistics one. Exactly one PushRefreshEvent, carrying the push-message action, must reach
 * EventBus. The test object registers itself as a subscriber, and onEvent records each event's
 * action in the events list.
 */
package com.garvono.shicui.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvono.shicui.db.manager.ShiCuiMessageDBManager;
import com.garvono.shicui.event.PushRefreshEvent;
import com.garvono.shicui.global.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.Fixtures;
import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final List<String> events = new ArrayList<>();

    /**
     * EventBus finds this handler by its name and parameter type, so renaming it stops the events
     * from being recorded.
     */
    public void onEvent(PushRefreshEvent event) {
        events.add(event.getAction());
    }

    @Test
    public void pushedSystemMessageRaisesTheUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = String.valueOf(Fixtures.login(app).id);
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\"}"));
            // Lets the receiver's main-thread work and the event delivery run before the
            // subscriber is removed.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally, so a failing broadcast does not leave this object
            // subscribed.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, new ShiCuiMessageDBManager(app).getUnreadCount(uid, Constant.Type.Push.SYSTEM));
        assertEquals(0, new ShiCuiMessageDBManager(app).getUnreadCount(uid, Constant.Type.Push.LOGISTICS));
        assertEquals(1, events.size());
        assertEquals(Constant.Action.PUSH_MESSAGE, events.get(0));
    }
}
