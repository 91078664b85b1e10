/*
 * Checks that the points screen first shows the points cached at login and then the server's
 * value, and that the server's value is written back into the cached user data. The server-side
 * user's points are raised after login, so the cache says 0 and the server says 120.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void showsTheCachedPointsThenTheServers() throws Exception {
        Store.User u = Fixtures.login(app);
        u.points = 120; // earned on the server since the login
        TextView points;
        // Both the setup and the first read happen inside the block, so the reply that brings 120
        // can only be applied after "0" has been asserted.
        synchronized (Fixtures.server()) { // the server answers only once the cached value was seen
            points = Robolectric.buildActivity(IntegralActivity.class).setup().get().findViewById(R.id.integral_tv);
            assertEquals("0", points.getText().toString());
        }
        // The reply updates the view asynchronously, so the text is polled until it changes.
        TestServer.waitFor(() -> points.getText().toString().equals("120"));
        assertEquals("120", points.getText().toString());
        // The cached user data now holds the server's value, stored as the string "120".
        assertEquals("120", UserDataUtils.getInstance(app).getUserData().getPoints());
    }
}
