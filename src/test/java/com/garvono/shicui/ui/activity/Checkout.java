package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.info.AddressListActivity;
import com.garvono.shicui.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import apiserver.Fixtures;
import apiserver.Store;

/** Steps shared by the buying tests: the goods page, the address list, the pay popup and the payment screen. */
final class Checkout {
    private Checkout() {
    }

    /** A newly logged-in buyer with an address in 浙江省 宁波市. */
    static Store.User buyer() throws Exception {
        Store.User u = Fixtures.login(RuntimeEnvironment.getApplication());
        Fixtures.address(u, "浙江省", "宁波市");
        return u;
    }

    /** A seller in 浙江省 杭州市 whose shop charges 5 in the city, 8 in the province, 12 elsewhere, none from 200. */
    static Store.User seller() throws Exception {
        Store.User s = Fixtures.seller();
        Fixtures.postage(s, "5", "8", "12", "200");
        return s;
    }

    /** A goods of the seller at this price, with further fields such as its customisation; its id. */
    static int goods(Store.User seller, String name, String price, Object... more) throws Exception {
        List<Object> kv = new ArrayList<>(List.of("price", price));
        kv.addAll(List.of(more));
        return Fixtures.goods(seller, name, "1", "", kv.toArray());
    }

    /** The goods' detail page, opened from a goods grid and loaded. */
    static GoodsDetailActivity detail(int gid) throws Exception {
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra("goods_info", Fixtures.bean(gid, 0))).setup().get();
        String price = "￥" + Fixtures.server().goods.get(gid).price;
        TestServer.waitFor(() -> text(d, R.id.goods_price_txt).equals(price));
        return d;
    }

    /** Opens the screen the activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown popup's content, laid out. */
    static View popup() {
        View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** Opens the address list from the opener's address row and picks the address at this index. */
    static void chooseAddress(Activity opener, int index) throws Exception {
        opener.findViewById(R.id.order_address_contain).performClick();
        ShadowActivity.IntentForResult toAddress = shadowOf(opener).getNextStartedActivityForResult();
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, toAddress.intent).setup().get();
        ListView list = addresses.findViewById(R.id.address_list_item);
        TestServer.waitFor(() -> list.getAdapter().getCount() > index);
        list.performItemClick(null, index, 0);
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

    /** A field of the charge handed to the payment screen. */
    static String charge(ShadowActivity.IntentForResult pay, String key) {
        return JsonParser.parseString(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"))
                .getAsJsonObject().get(key).getAsString();
    }

    /** The stand-in answers; on "success" the provider's notice marks the charge's orders paid first. */
    static void answer(Activity opener, ShadowActivity.IntentForResult pay, String result) throws Exception {
        if (result.equals("success")) {
            Fixtures.server().markPaid(charge(pay, "order_no"));
        }
        WXPayEntryActivity.payResult = result;
        WXPayEntryActivity provider = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).create().get();
        shadowOf(opener).receiveResult(pay.intent, shadowOf(provider).getResultCode(), shadowOf(provider).getResultIntent());
        WXPayEntryActivity.payResult = "fail";
    }

    /** Commits the preview through the pay popup by WeChat; the payment answers unpaid and the popup is closed. */
    static ShadowActivity.IntentForResult commitUnpaid(OrderPreviewActivity preview) throws Exception {
        preview.findViewById(R.id.order_commit_btn).performClick();
        View popup = popup();
        popup.findViewById(R.id.popup_payChannel_contain).performClick();
        popup.findViewById(R.id.wxpay_ll).performClick();
        popup.findViewById(R.id.popup_pay_btn).performClick();
        ShadowActivity.IntentForResult pay = payScreen(preview);
        answer(preview, pay, "fail");
        popup.findViewById(R.id.popup_back_btn).performClick();
        return pay;
    }
}
