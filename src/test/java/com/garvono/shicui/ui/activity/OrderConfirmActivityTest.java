/*
 * Drives checkout from a cart holding two shops' goods, through order confirmation and payment,
 * using the Checkout helpers for the buyer, sellers, goods, address choice, coupon popup and
 * payment screen. It checks that submitting without an address is refused and that each shop's
 * postage follows the chosen address. It also checks that a coupon and a note apply to the first
 * shop. A failed payment must leave two unpaid orders; a successful one must open
 * PayFinishActivity with the total and mark both orders paid.
 */
package com.garvono.shicui.ui.activity;

import static com.garvono.shicui.ui.activity.Checkout.answer;
import static com.garvono.shicui.ui.activity.Checkout.chooseAddress;
import static com.garvono.shicui.ui.activity.Checkout.next;
import static com.garvono.shicui.ui.activity.Checkout.payScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** A field of a shop's row, as the list draws it now. */
    private static String shop(OrderConfirmActivity confirm, int i, int id) {
        ListView lv = confirm.findViewById(R.id.order_confirm_lv);
        // The list's adapter is a HeaderViewListAdapter, and the wrapped adapter counts shops
        // only, so i = 0 is the first shop. Each call draws a fresh row that reflects the current
        // state.
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(OrderConfirmActivity confirm, int i, int id) {
        ListView lv = confirm.findViewById(R.id.order_confirm_lv);
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv).findViewById(id).performClick();
    }

    @Test
    public void checkOutTheCartOfTwoShopsAndPay() throws Exception {
        Store.User buyer = Checkout.buyer();
        // WELCOME10 is claimed before checkout, so the coupon popup later lists exactly one
        // coupon, worth 10.
        Fixtures.post("activity/getCoupon", "cid", buyer.id, "code", "WELCOME10");
        Store.User silver = Checkout.seller();
        Fixtures.toCart(buyer, Checkout.goods(silver, "银戒指", "12.5"), 2);
        Fixtures.toCart(buyer, Checkout.goods(silver, "银耳钉", "10"), 1);
        Store.User comb = Fixtures.seller();
        // Only the second shop gets its own postage rates; after the address is chosen its row
        // shows ￥9 while the first shop's shows ￥8.
        Fixtures.postage(comb, "6", "9", "15", "200");
        Fixtures.toCart(buyer, Checkout.goods(comb, "木梳", "8"), 1);
        ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        ListView lines = car.findViewById(R.id.shoppingCar_item_list);
        // Three cart lines: two goods from the first shop and one from the second.
        TestServer.waitFor(() -> lines.getAdapter().getCount() == 3);
        // Checking the select-all box and then the settle button moves every line to confirmation;
        // next() builds the screen from the started intent.
        car.findViewById(R.id.shoppingCar_check_box).performClick();
        car.findViewById(R.id.shoppingCar_clear_txt).performClick();
        OrderConfirmActivity confirm = next(car, OrderConfirmActivity.class);

        confirm.findViewById(R.id.actionBar_right_txt).performClick(); // no address yet
        assertEquals("请设置收货信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());

        // The address (each shop's province rate), a coupon and a note for the first shop.
        chooseAddress(confirm, 0);
        // Postage changes only after the address is chosen and the server answers, so the test
        // waits on the second shop's row.
        TestServer.waitFor(() -> shop(confirm, 1, R.id.item_postPrice_txt).equals("￥9"));
        assertEquals("￥8", shop(confirm, 0, R.id.item_postPrice_txt));
        tap(confirm, 0, R.id.item_coupon_contain);
        ListView coupons = Checkout.popup().findViewById(R.id.coupon_item_list);
        TestServer.waitFor(() -> coupons.getAdapter().getCount() == 1);
        coupons.performItemClick(null, 0, 0);
        tap(confirm, 0, R.id.item_append_edt);
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        note.getInputEditText().setText("请包装");
        note.getActionButton(DialogAction.POSITIVE).performClick();
        TestServer.waitFor(() -> shop(confirm, 0, R.id.item_coupon_txt).equals("已使用10元优惠券"));
        assertEquals("请包装", shop(confirm, 0, R.id.item_append_edt));
        // 12.5 × 2 + 10 = 35 for the goods, plus postage 8 gives 43, minus the 10 coupon gives
        // 33.00.
        assertEquals("￥33.00 （包含邮费￥8）", shop(confirm, 0, R.id.item_price_txt));
        ListView lv = confirm.findViewById(R.id.order_confirm_lv);
        // The first shop's row lists its two goods, the ring and the earrings.
        assertEquals(2, TestServer.shownRows(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv), R.id.order_goods_lv));

        // Unpaid: the orders stay to be paid. Paid: PayFinishActivity.
        confirm.findViewById(R.id.actionBar_right_txt).performClick();
        ShadowActivity.IntentForResult pay = payScreen(confirm);
        // The payment screen answers "fail", and the checks below read the orders the submit
        // created on the server.
        answer(confirm, pay, "fail");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Store st = Fixtures.server();
        // The submit created one unpaid order per shop, so the buyer has two orders in state 1.
        assertEquals(2, st.orders.values().stream().filter(o -> o.cid == buyer.id && o.state == 1).count());
        // The first shop's order is the one with postage 8, and it carries the coupon and the
        // note.
        Store.Order ring = st.orders.values().stream().filter(o -> o.cid == buyer.id && o.postage == 8).findFirst().get();
        assertEquals(10, ring.couponprice, 0);
        assertEquals("请包装", ring.comment);
        answer(confirm, pay, "success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent finish = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The first shop's 33 plus the second shop's 8 + 9 = 17 gives ￥50.00.
        assertEquals("￥50.00", finish.getStringExtra("price"));
        assertEquals(2, st.orders.values().stream().filter(o -> o.cid == buyer.id && o.state == 2).count());
    }
}
