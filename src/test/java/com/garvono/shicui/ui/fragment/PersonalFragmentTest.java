package com.garvono.shicui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import apiserver.Store;
import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.garvono.shicui.LocalServer;
import com.garvono.shicui.R;
import com.garvono.shicui.ui.activity.LoginActivity;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.OrderListActivity;
import com.garvono.shicui.ui.activity.setting.SettingActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void meTabOpensLoginWhenLoggedOut() throws Exception {
        LocalServer.start();
        UserDataUtils.getInstance(app).logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsUserAndOrderCountsAndOpensItsScreens() throws Exception {
        Store.User u = LocalServer.login(app, "阿翠", "0");
        Store st = LocalServer.start();
        int[] states = {1, 2, 2, 4, 8};
        synchronized (st) {
            for (int i = 0; i < states.length; i++) {
                Store.Order o = new Store.Order();
                o.id = u.id * 10 + i;
                o.cid = u.id;
                o.state = states[i];
                st.orders.put(o.id, o);
            }
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        assertEquals("阿翠", ((TextView) main.findViewById(R.id.personal_nickname_txt)).getText().toString());
        BGABadgeTextView paying = main.findViewById(R.id.personal_paying_txt);
        BGABadgeTextView sending = main.findViewById(R.id.personal_sending_txt);
        BGABadgeTextView waiting = main.findViewById(R.id.personal_waiting_txt);
        BGABadgeTextView setting = main.findViewById(R.id.personal_setting_txt);
        assertTrue(LocalServer.await(() -> paying.isShowBadge() && setting.isShowBadge()));
        assertEquals("1", paying.getBadgeViewHelper().getBadgeText());
        assertEquals("2", sending.getBadgeViewHelper().getBadgeText());
        assertEquals("1", waiting.getBadgeViewHelper().getBadgeText());

        paying.performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(1, orders.getIntExtra("state", 0));
        setting.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertNotNull(settings.getParcelableExtra("upgrade"));
    }
}
