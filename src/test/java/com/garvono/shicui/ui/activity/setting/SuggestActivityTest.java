/*
 * Opens the feedback screen from settings and checks that an empty suggestion is refused locally,
 * then that a typed one is sent to the test server, which records it, and the screen closes with a
 * thanks toast.
 */
package com.garvono.shicui.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;

import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void emptySuggestionIsRefusedThenOneIsSent() throws Exception {
        Store.User u = Fixtures.login(app);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_suggest_btn).performClick();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        suggest.findViewById(R.id.actionBar_right_txt).performClick();
        // The empty check happens before any request, so the toast is read right after the click.
        assertEquals("建议不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(suggest.isFinishing());

        ((EditText) suggest.findViewById(R.id.suggest_edt)).setText("希望多些木作课程");
        suggest.findViewById(R.id.actionBar_right_txt).performClick();
        // Sending goes through the server, so the thanks toast is checked only after the screen
        // finishes.
        TestServer.waitFor(suggest::isFinishing);
        assertEquals("感谢您的反馈了", ShadowToast.getTextOfLatestToast());
        // The server stores each suggestion as the user id, a colon and a space, then the text.
        assertTrue(Fixtures.server().feedback.contains(u.id + ": 希望多些木作课程"));
    }
}
