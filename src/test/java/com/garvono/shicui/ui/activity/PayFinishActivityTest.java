/*
 * Tests the screen shown after a successful payment. It displays the amount and address it was
 * started with, and its two links either open the order list or return to the main screen on its
 * home tab. paid builds it the way the order screens do, with an AddressResult parsed from JSON
 * and the price as a string. The After method logs out.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.utils.GsonUtil;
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
public class PayFinishActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The screen as the order screens open it after a successful payment. */
    private PayFinishActivity paid() {
        // The address is parsed with the app's Gson helper, so the JSON field names are the ones
        // the screen reads.
        AddressResult address = GsonUtil.getInstance().getData("{\"id\":\"1\",\"name\":\"李四\",\"phone\":\"13700000000\","
                + "\"province\":\"浙江\",\"city\":\"宁波\",\"area\":\"某区\",\"addressdetail\":\"某路1号\"}", AddressResult.class);
        return Robolectric.buildActivity(PayFinishActivity.class, new Intent(app, PayFinishActivity.class)
                .putExtra("address", address).putExtra("price", "33.0")).setup().get();
    }

    @Test
    public void afterPaymentToTheOrdersOrBackHome() throws Exception {
        Fixtures.login(app);
        PayFinishActivity done = paid();
        // The price string appears after the label as given, with no currency sign added.
        assertEquals("实付款:33.0", ((TextView) done.findViewById(R.id.order_price_txt)).getText().toString());
        // Province and city are separated by tabs, and the area is joined directly to the detail.
        assertEquals("浙江\t宁波\t某区某路1号", ((TextView) done.findViewById(R.id.order_address_txt)).getText().toString());
        // The orders link starts the order list and finishes this screen.
        done.findViewById(R.id.order_toDetail_txt).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing());

        // Home: the goods page behind closes, and Main comes back on its home tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Main is switched to the personal tab first, so the test can see the home link bring it
        // back to the home tab.
        main.get().findViewById(R.id.main_personal_btn).performClick();
        assertTrue(main.get().findViewById(R.id.main_personal_btn).isSelected());
        // Pausing and stopping Main puts it behind the goods page and the new finish screen.
        main.pause().stop();
        GoodsDetailActivity goods = Checkout.detail(Checkout.goods(Checkout.seller(), "木梳", "8"));
        done = paid();
        // The home link finishes both the finish screen and the goods page that was opened after
        // Main.
        done.findViewById(R.id.order_toMain_txt).performClick();
        assertTrue(done.isFinishing());
        assertTrue(goods.isFinishing());
        // Main comes back on the home tab, and the personal tab is no longer selected.
        main.restart().resume();
        assertTrue(main.get().findViewById(R.id.main_main_btn).isSelected());
        assertFalse(main.get().findViewById(R.id.main_personal_btn).isSelected());
    }
}
