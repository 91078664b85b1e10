/*
 * Tests the BaseActivity hooks through AccountBalanceActivity, using a stored user whose balance
 * is 12.50. Once set up, the screen must show that balance. Its action bar must carry the title
 * and a right button that opens SettingAccountActivity, and the left button finishes it. The two
 * buttons below switch between the fragments. A user is saved before each test and logged out
 * after, so each test starts from the same account.
 */
package com.garvono.shicui.ui.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.ui.activity.shop.became.balance.AccountBalanceActivity;
import com.garvono.shicui.ui.activity.shop.became.balance.SettingAccountActivity;
import com.garvono.shicui.ui.fragment.AccountDrawFragment;
import com.garvono.shicui.ui.fragment.AccountTradeFragment;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * BaseActivity through AccountBalanceActivity: its initView shows what initData loaded, its
 * action bar is set up through the base, and it switches two fragments with toFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void logIn() {
        // The user is parsed from JSON the way server data is, so its keys must match what Gson
        // maps into UserData; yuer is the balance shown below.
        UserData user = GsonUtil.getInstance().getData("{\"id\":\"7\",\"isjr\":\"1\",\"yuer\":\"12.50\",\"shopinfo\":{\"id\":\"3\"}}", UserData.class);
        // Saving before the activity is built lets initData read this account during setup.
        new UserDataUtils(RuntimeEnvironment.getApplication()).saveUserData(user);
    }

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void hooksRunInOrderAndTheActionBarReachesTheScreen() {
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // 12.50 comes from the yuer field above and is shown as stored.
        assertEquals("12.50", ((TextView) activity.findViewById(R.id.balance_tv)).getText().toString());
        assertEquals("账户余额", ((TextView) activity.findViewById(R.id.actionBar_title_txt)).getText().toString());

        TextView right = activity.findViewById(R.id.actionBar_right_txt);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("收款账户", right.getText().toString());
        right.performClick();
        assertEquals(SettingAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The left action-bar button finishes the activity.
        activity.findViewById(R.id.actionBar_left_txt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toFragmentShowsOneFragmentAndHidesTheCurrentOne() {
        AccountBalanceActivity activity = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // After setup only the draw fragment is added, and its view sits inside content_container.
        assertEquals(1, fragments.size());
        Fragment draw = fragments.get(0);
        assertTrue(draw instanceof AccountDrawFragment);
        assertTrue(draw.isVisible());
        assertSame(activity.findViewById(R.id.content_container), draw.getView().getParent());

        activity.findViewById(R.id.balance_transact_btn).performClick();
        fragments = activity.getSupportFragmentManager().getFragments();
        // The first switch adds the trade fragment and hides the draw one rather than replacing
        // it, so there are two.
        assertEquals(2, fragments.size());
        Fragment trade = fragments.get(1);
        assertTrue(trade instanceof AccountTradeFragment);
        assertTrue(trade.isVisible());
        assertTrue(draw.isHidden());

        activity.findViewById(R.id.balance_withdraw_btn).performClick();
        // Switching back reuses the existing draw fragment: the count stays at 2 and the two
        // fragments swap visibility.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(draw.isVisible());
        assertTrue(trade.isHidden());
    }
}
