/*
 * Checks that the rest-day screen shows the rest switch and weekdays kept in the cached user data,
 * and that saving sends the ticked weekdays to the server and writes them back to the cache.
 * Weekdays are numbered 1 to 7 and saved in ascending order, comma-separated with no trailing
 * comma; with none ticked, an empty string is saved.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopRestActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index i holds the box of weekday i + 1.
     */
    private final int[] boxes = {R.id.rest_check1_box, R.id.rest_check2_box, R.id.rest_check3_box,
        R.id.rest_check4_box, R.id.rest_check5_box, R.id.rest_check6_box, R.id.rest_check7_box};

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The ticked weekdays, Monday 1 to Sunday 7. */
    private String ticked(ShopRestActivity rest) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < boxes.length; i++) {
            // Each ticked box adds its number and a comma, so Monday, Wednesday and Sunday read
            // 1,3,7, with a trailing comma.
            out.append(((CheckBox) rest.findViewById(boxes[i])).isChecked() ? i + 1 + "," : "");
        }
        return out.toString();
    }

    /** The rest days the app keeps for the shop once the server took them. */
    private String restday() {
        return UserDataUtils.getInstance(app).getUserData().getShopinfo().getRestday();
    }

    @Test
    public void restDaysAreWeekdayNumbersLoadedAndSavedInOrder() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        Store.Shop shop = ShopFixtures.shop(u);
        UserData cached = UserDataUtils.getInstance(app).getUserData();
        // Seeds only the cached shop info: rest switched on and days 1, 3 and 7.
        cached.getShopinfo().setRest("1");
        cached.getShopinfo().setRestday("1,3,7");
        UserDataUtils.getInstance(app).saveUserData(cached);

        ShopRestActivity rest = Robolectric.buildActivity(ShopRestActivity.class).setup().get();
        assertEquals("1,3,7,", ticked(rest));
        assertTrue(((CompoundButton) rest.findViewById(R.id.rest_tb)).isChecked());

        ((CheckBox) rest.findViewById(R.id.rest_check1_box)).setChecked(false);
        ((CheckBox) rest.findViewById(R.id.rest_check5_box)).setChecked(true);
        ((CompoundButton) rest.findViewById(R.id.rest_tb)).setChecked(false);
        rest.findViewById(R.id.actionBar_right_txt).performClick();
        // Unticking 1 and ticking 5 leaves 3,5,7; the wait is on the cached value, and the store
        // is checked after it.
        TestServer.waitFor(() -> restday().equals("3,5,7"));
        // The rest switch turned off is saved as 0.
        assertEquals("3,5,7 0", shop.f.get("restday") + " " + shop.f.get("rest"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        for (int box : boxes) {
            ((CheckBox) rest.findViewById(box)).setChecked(false);
        }
        rest.findViewById(R.id.actionBar_right_txt).performClick();
        // With every box cleared, restday is saved as an empty string.
        TestServer.waitFor(() -> restday().isEmpty());
        assertEquals("", shop.f.get("restday"));
    }
}
