/*
 * Tests the Me tab: logged out, tapping it opens the login screen; logged in, it shows the user's
 * nickname and order count badges, and its shortcuts start the order list and settings with the
 * expected extras. Orders of several states are made on the server first, and the test waits for
 * the badges the tab fetches.
 */
package com.garvono.shicui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;
import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.OrderListActivity;
import com.garvono.shicui.ui.activity.setting.SettingActivity;
import com.garvono.shicui.utils.DeviceInfoUtil;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void meTabOpensLoginWhenLoggedOut() throws Exception {
        TestServer.start();
        // Logs out first, because this class has no @After logout and another test may have left a
        // login.
        UserDataUtils.getInstance(app).logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        // Only the started intent is checked, and the login screen itself is not built.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsUserAndOrderCountsAndOpensItsScreens() throws Exception {
        TestServer.start();
        Store.User u = Fixtures.login(app);
        // The two state-2 orders are the only pair, which matches the sending badge of 2, and the
        // paying shortcut below opens the list with state 1.
        for (int state : new int[]{1, 2, 2, 4, 8}) {
            Fixtures.order(u, state);
        }
        // The phone-state permission is not granted, and the device info is read for the first time.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        ReflectionHelpers.setStaticField(DeviceInfoUtil.class, "instance", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        assertEquals(u.nickname, ((TextView) main.findViewById(R.id.personal_nickname_txt)).getText().toString());
        BGABadgeTextView paying = main.findViewById(R.id.personal_paying_txt);
        BGABadgeTextView sending = main.findViewById(R.id.personal_sending_txt);
        BGABadgeTextView waiting = main.findViewById(R.id.personal_waiting_txt);
        BGABadgeTextView setting = main.findViewById(R.id.personal_setting_txt);
        // The badges fill in after the server answers, so the test waits for both the paying and
        // the settings badge.
        TestServer.waitFor(() -> paying.isShowBadge() && setting.isShowBadge());
        assertEquals("1", paying.getBadgeViewHelper().getBadgeText());
        assertEquals("2", sending.getBadgeViewHelper().getBadgeText());
        assertEquals("1", waiting.getBadgeViewHelper().getBadgeText());

        paying.performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The paying shortcut passes state 1, so the order list opens on that state.
        assertEquals(1, orders.getIntExtra("state", 0));
        setting.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings badge goes with an upgrade extra that is passed to the settings screen.
        assertNotNull(settings.getParcelableExtra("upgrade"));
    }
}
