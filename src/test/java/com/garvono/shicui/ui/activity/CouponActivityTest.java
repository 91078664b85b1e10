/*
 * Logs a user in and opens the coupon screen, then redeems codes through the popup opened from the
 * action bar. An empty code must close the popup and show an error dialog with the empty-code
 * message. A valid code must close the popup and list one coupon, worth ￥10 and still usable. Each
 * test ends by logging the user out.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowDialog;

import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    /**
     * The same application is used for logging in, finding popups and logging out.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    /** Opens the redeem popup from the action bar, types the code and taps redeem. */
    private PopupWindow redeem(CouponActivity coupons, String code) {
        coupons.findViewById(R.id.actionBar_right_txt).performClick();
        // The popup just opened is taken as the application's latest one, so this step must
        // directly follow the click.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.coupon_search_edt)).setText(code);
        popup.getContentView().findViewById(R.id.coupon_search_btn).performClick();
        return popup;
    }

    @Test
    public void emptyCodeIsRefusedThenARedeemedCouponLists() throws Exception {
        Fixtures.login(app);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView list = coupons.findViewById(R.id.coupon_item_list);
        // An empty code closes the popup instead of sending a request.
        assertFalse(redeem(coupons, "").isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("兑换码不能空", ((TextView) error.findViewById(R.id.message_tv)).getText().toString());
        error.dismiss(); // before its timer would close it during a later test

        PopupWindow popup = redeem(coupons, "WELCOME10");
        // The redeemed coupon arrives asynchronously from the server, so the list is waited on
        // until it holds exactly one row.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        // The popup is closed after a successful redeem as well.
        assertFalse(popup.isShowing());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("￥10", ((TextView) row.findViewById(R.id.item_money_txt)).getText().toString());
        assertEquals("新人优惠券", ((TextView) row.findViewById(R.id.item_name_txt)).getText().toString());
        assertEquals("可使用", ((TextView) row.findViewById(R.id.item_state_txt)).getText().toString());
    }
}
