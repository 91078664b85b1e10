/*
 * Checks the system-message path. A push broadcast of type 2 badges the personal page's system
 * row, and that row opens SystemMsgActivity. The activity lists the server's two messages and
 * opens one as a web page. The MainActivity controller is paused while the message screen is open
 * and resumed afterwards, when its badge must be hidden.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.jpush.android.api.JPushInterface;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;

import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void listsTheServersMessagesAndClearsThePushedCount() throws Exception {
        Fixtures.login(app);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"2\"}"));
        // Idling delivers the broadcast to its receiver before MainActivity reads the count.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        ctl.get().findViewById(R.id.main_personal_btn).performClick();
        BGABadgeTextView row = ctl.get().findViewById(R.id.personal_system_txt);
        assertEquals("1", row.getBadgeViewHelper().getBadgeText());
        row.performClick();
        Intent open = shadowOf(ctl.get()).getNextStartedActivity();
        // Pausing puts the main screen in the background while the message screen is in front.
        ctl.pause();

        SystemMsgActivity msgs = Robolectric.buildActivity(SystemMsgActivity.class, open).setup().get();
        ListView list = msgs.findViewById(R.id.system_msg_lv);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("开店指南已更新", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        first.findViewById(R.id.item_system_layout).performClick();
        // The message's id appears at the end of the web_url extra.
        assertEquals("http://app.example/m/app/msg?id=2", shadowOf(msgs).getNextStartedActivity().getStringExtra("web_url"));

        // By the time MainActivity resumes, the pushed count has been cleared, so the badge is
        // hidden.
        ctl.resume();
        assertFalse(row.isShowBadge());
    }
}
