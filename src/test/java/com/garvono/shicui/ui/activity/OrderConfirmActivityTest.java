package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.info.AddressListActivity;
import com.garvono.shicui.utils.UserDataUtils;
import com.garvono.shicui.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;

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
        WXPayEntryActivity.payResult = "fail";
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Opens the address list from the opener's address row and picks the first address. */
    static void chooseAddress(Activity opener, int row) throws Exception {
        opener.findViewById(row).performClick();
        ShadowActivity.IntentForResult toAddress = shadowOf(opener).getNextStartedActivityForResult();
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, toAddress.intent).setup().get();
        ListView list = addresses.findViewById(R.id.address_list_item);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(opener).receiveResult(toAddress.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    /** The payment screen the opener starts with the server's charge. */
    static ShadowActivity.IntentForResult payScreen(Activity opener) throws Exception {
        ShadowActivity s = shadowOf(opener);
        TestServer.waitFor(() -> s.peekNextStartedActivityForResult() != null && s.peekNextStartedActivityForResult()
                .intent.getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        ShadowActivity.IntentForResult pay = s.getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        return pay;
    }

    /** The stand-in answers; on "success" the provider's notice marks the charge's orders paid first. */
    static void answer(Activity opener, ShadowActivity.IntentForResult pay, String result) throws Exception {
        if (result.equals("success")) {
            Fixtures.server().markPaid(JsonParser.parseString(pay.intent.getStringExtra(
                    "com.pingplusplus.android.PaymentActivity.CHARGE")).getAsJsonObject().get("order_no").getAsString());
        }
        WXPayEntryActivity.payResult = result;
        WXPayEntryActivity provider = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).create().get();
        shadowOf(opener).receiveResult(pay.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
    }

    private static View shopRow(OrderConfirmActivity confirm, int i) {
        ListView lv = confirm.findViewById(R.id.order_confirm_lv);
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return rows.getView(i, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void checkOutTheCartOfTwoShopsAndPay() throws Exception {
        Store.User buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        Fixtures.post("activity/getcoupon", "cid", "" + buyer.id, "code", "WELCOME10");
        Fixtures.address(buyer, "浙江", "宁波");
        Fixtures.toCart(buyer, Fixtures.goods(Fixtures.shop("5", "8", "12", "200"), "银戒指", "12.5"), 2);
        Fixtures.toCart(buyer, Fixtures.goods(Fixtures.shop("6", "9", "15", "200"), "木梳", "8"), 1);
        ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        ListView lines = car.findViewById(R.id.shoppingCar_item_list);
        TestServer.waitFor(() -> lines.getAdapter().getCount() == 2);
        car.findViewById(R.id.shoppingCar_check_box).performClick();
        car.findViewById(R.id.shoppingCar_clear_txt).performClick();
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                shadowOf(car).getNextStartedActivityForResult().intent).setup().get();

        confirm.findViewById(R.id.actionBar_right_txt).performClick();
        assertEquals("请设置收货信息", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());
        assertEquals(0, Fixtures.server().orders.values().stream().filter(o -> o.cid == buyer.id).count());

        // The address (each shop's province rate), a coupon and a note for the first shop.
        chooseAddress(confirm, R.id.order_address_contain);
        TestServer.waitFor(() -> text(shopRow(confirm, 1), R.id.item_postPrice_txt).equals("￥9"));
        assertEquals("￥8", text(shopRow(confirm, 0), R.id.item_postPrice_txt));

        shopRow(confirm, 0).findViewById(R.id.item_coupon_contain).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView coupons = popup.findViewById(R.id.coupon_item_list);
        TestServer.waitFor(() -> coupons.getAdapter().getCount() == 1);
        coupons.performItemClick(null, 0, 0);
        shopRow(confirm, 0).findViewById(R.id.item_append_edt).performClick();
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        note.getInputEditText().setText("请包装");
        note.getActionButton(DialogAction.POSITIVE).performClick();
        TestServer.waitFor(() -> text(shopRow(confirm, 0), R.id.item_coupon_txt).equals("已使用10元优惠券"));
        View first = shopRow(confirm, 0);
        assertEquals("已使用10元优惠券", text(first, R.id.item_coupon_txt));
        assertEquals("请包装", text(first, R.id.item_append_edt));
        assertEquals("￥23.00 （包含邮费￥8）", text(first, R.id.item_price_txt));

        // Commit: the payment screen answers unpaid, and the orders stay to be paid.
        confirm.findViewById(R.id.actionBar_right_txt).performClick();
        ShadowActivity.IntentForResult pay = payScreen(confirm);
        answer(confirm, pay, "fail");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Store st = Fixtures.server();
        assertEquals(2, st.orders.values().stream().filter(o -> o.cid == buyer.id && o.state == 1).count());
        Store.Order ring = st.orders.values().stream().filter(o -> o.cid == buyer.id && o.postage == 8).findFirst().get();
        assertEquals(10, ring.couponprice, 0);
        assertEquals("请包装", ring.comment);

        // Paid: the provider answers success and its notice marks the orders paid.
        answer(confirm, pay, "success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent finish = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayFinishActivity.class.getName(), finish.getComponent().getClassName());
        PayFinishActivity done = Robolectric.buildActivity(PayFinishActivity.class, finish).setup().get();
        assertEquals("李四", text(done.getWindow().getDecorView(), R.id.order_getter_txt));
        assertEquals("浙江\t宁波\t某区某路1号", text(done.getWindow().getDecorView(), R.id.order_address_txt));
        assertEquals(2, st.orders.values().stream().filter(o -> o.cid == buyer.id && o.state == 2).count());
    }
}
