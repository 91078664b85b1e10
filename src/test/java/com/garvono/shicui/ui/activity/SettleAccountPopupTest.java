/*
 * Checks the pay popup opened from the buy-now order preview. The buyer holds two coupons, one
 * marked used in the store, and the test picks each in turn before paying by WeChat Pay. The
 * amount shown is the goods price plus postage, less any coupon actually taken. The charge handed
 * to the payment screen is in cents.
 */
package com.garvono.shicui.ui.activity;

import static com.garvono.shicui.ui.activity.Checkout.charge;
import static com.garvono.shicui.ui.activity.Checkout.chooseAddress;
import static com.garvono.shicui.ui.activity.Checkout.payScreen;
import static com.garvono.shicui.ui.activity.Checkout.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Fixtures;
import apiserver.Store;

/** The pay popup of the buy-now preview: its coupon page and the amount. */
@RunWith(RobolectricTestRunner.class)
public class SettleAccountPopupTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void onlyAUsableCouponIsDeductedAndChargedAsThePopupShows() throws Exception {
        Store.User buyer = Checkout.buyer();
        Fixtures.post("activity/getCoupon", "cid", buyer.id, "code", "WELCOME10");
        Fixtures.post("activity/getCoupon", "cid", buyer.id, "code", "SPRING5");
        // Marking the coupon whose couponid is "2" as used keeps it in the list but makes it
        // unusable.
        Fixtures.server().coupons.stream().filter(c -> c.uid == buyer.id && c.couponid.equals("2")).findFirst().get().used = "1";
        OrderPreviewActivity preview = OrderPreviewActivityTest.preview(Checkout.goods(Checkout.seller(), "银戒指", "12.5"));
        chooseAddress(preview, 0);
        // Postage is filled in only after an address is chosen; waiting for it keeps the popup
        // from opening before the total includes the 8 yuan.
        TestServer.waitFor(() -> text(preview, R.id.order_postPrice_txt).equals("运费：￥8"));
        preview.findViewById(R.id.order_commit_btn).performClick();
        View popup = Checkout.popup();
        TextView money = popup.findViewById(R.id.popup_money_txt);
        TextView coupon = popup.findViewById(R.id.popup_couponContent_txt);
        popup.findViewById(R.id.popup_coupon_contain).performClick();
        ListView coupons = popup.findViewById(R.id.coupon_item_list);
        coupons.performItemClick(null, 0, 0); // the used one, listed first: not taken
        // With no coupon the amount is 12.5 for the ring plus 8 postage, which is 20.5.
        assertEquals("20.5元", money.getText().toString());
        assertEquals("未使用优惠券", coupon.getText().toString());
        coupons.performItemClick(null, 1, 0);
        // Taking the 10 yuan coupon: 20.5 − 10 = 10.5.
        assertEquals("10.5元", money.getText().toString());
        assertEquals("已使用10元优惠券", coupon.getText().toString());

        popup.findViewById(R.id.popup_payChannel_contain).performClick();
        popup.findViewById(R.id.wxpay_ll).performClick();
        popup.findViewById(R.id.popup_pay_btn).performClick();
        // 10.5 yuan is charged as 1050 cents. Afterwards both of the buyer's coupons count as
        // used: the one set above and the one just spent.
        assertEquals("1050", charge(payScreen(preview), "amount"));
        assertEquals(2, Fixtures.server().coupons.stream().filter(c -> c.uid == buyer.id && c.used.equals("1")).count());
    }
}
