/*
 * Tests the order detail screen, opened with an order's JSON under "order_info" as the order list
 * opens it. One test follows the trace row to the shipment trace and its web link. The other two
 * pay an unpaid order by WeChat through the popup and feed the payment screen's result back to the
 * detail. On failure the order stays unpaid and the pay button remains. On success, after the
 * server marks the charge's order number paid, the detail finishes and opens PayFinishActivity.
 * The static WXPayEntryActivity.payResult chooses the answer and is set back to "fail" in a
 * finally block.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The order detail, opened as the order list opens it. */
    private static OrderDetailActivity open(String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_info", order);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** A new order in this state of a newly logged-in buyer. */
    private static String order(int state) throws Exception {
        return Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), state);
    }

    @Test
    public void traceRowOpensTheShipmentsTrace() throws Exception {
        OrderDetailActivity detail = open(order(4));
        detail.findViewById(R.id.trace_ll).performClick();
        OrderTraceActivity trace = Robolectric.buildActivity(OrderTraceActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        assertEquals("快递单号：SF1000", ((TextView) trace.findViewById(R.id.trace_number_txt)).getText().toString());
        // The trace for SF1000 is shown as four rows.
        assertEquals(4, ((ListView) trace.findViewById(R.id.trace_item_list)).getAdapter().getCount());
        trace.findViewById(R.id.trace_detail_txt).performClick();
        Intent web = shadowOf(trace).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000", web.getStringExtra("web_url"));
    }

    /** Pays the shown unpaid order by WeChat in the popup; returns the provider screen's start, after orders/pay. */
    private static ShadowActivity.IntentForResult pay(OrderDetailActivity detail) throws Exception {
        detail.findViewById(R.id.order_function_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Running the main thread's posted work lets the popup's contents settle before its views
        // are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.wxpay_ll).performClick();
        popup.getContentView().findViewById(R.id.popup_pay_btn).performClick();
        ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the intent it returns, so the lambda keeps it in
        // pay[0]; calling it again after the wait would give null.
        TestServer.waitFor(() -> (pay[0] = shadowOf(detail).getNextStartedActivityForResult()) != null);
        assertNotNull(pay[0]);
        assertEquals(WXPayEntryActivity.class.getName(), pay[0].intent.getComponent().getClassName());
        return pay[0];
    }

    /** The provider screen answers the detail as it would. */
    private static void answer(OrderDetailActivity detail, Intent pay) {
        // Only create() runs, so the result the payment screen has set by the end of creation is
        // what gets delivered to the detail.
        ShadowActivity provider = shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, pay).create().get());
        shadowOf(detail).receiveResult(pay, provider.getResultCode(), provider.getResultIntent());
    }

    private static String text(OrderDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static int id(String order) {
        return JsonParser.parseString(order).getAsJsonObject().get("id").getAsInt();
    }

    @Test
    public void paymentLeftUnpaidLeavesTheOrderUnpaid() throws Exception {
        String order = order(1);
        OrderDetailActivity detail = open(order);
        // orders/pay answers with the charge, which goes to the payment provider's screen.
        ShadowActivity.IntentForResult pay = pay(detail);
        // The charge from orders/pay travels to the payment screen in this extra.
        assertNotNull(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        // payResult is not set here; the answer comes from its current value, which the paid-order
        // test sets back to "fail".
        answer(detail, pay.intent);

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("付款", ((Button) detail.findViewById(R.id.order_function_btn)).getText().toString());
        // The server still has the order in state 1.
        assertEquals(1, Fixtures.server().orderState(id(order)));
    }

    @Test
    public void paidOrderOpensPayFinish() throws Exception {
        String order = Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), 1, o -> {
            o.postage = 10;
            o.couponprice = 5;
            // Four more copies of the first goods give the order five goods rows.
            for (int i = 0; i < 4; i++) o.goods.add(o.goods.get(0));
        });
        OrderDetailActivity detail = open(order);
        // The goods list sits in the same parent as order_info_rl, and five of its rows are drawn.
        assertEquals(5, TestServer.shownRows((View) detail.findViewById(R.id.order_info_rl).getParent(), R.id.order_goodsItem_list));
        assertEquals("杭州市 西湖区 文三路1号", text(detail, R.id.order_address_txt));
        assertEquals("张三\t\t13800000000", text(detail, R.id.order_contact_txt));
        Intent pay = pay(detail).intent;
        WXPayEntryActivity.payResult = "success";
        try {
            String charge = pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
            // markPaid returns 1 because one order matches the charge's order number, so the
            // server already shows it paid when the result arrives.
            assertEquals(1, ApiServer.store().markPaid(JsonParser.parseString(charge).getAsJsonObject().get("order_no").getAsString()));
            answer(detail, pay);
        } finally {
            WXPayEntryActivity.payResult = "fail";
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        Intent finish = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The total covers the five goods rows plus postage 10 less the 5 coupon, and it is shown
        // with one decimal place.
        assertEquals("￥445.0", finish.getStringExtra("price"));
        // The server now has the order in state 2.
        assertEquals(2, Fixtures.server().orderState(id(order)));
    }
}
