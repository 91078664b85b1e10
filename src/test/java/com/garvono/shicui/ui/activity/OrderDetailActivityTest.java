package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.Fixtures;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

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
        assertEquals(4, ((ListView) trace.findViewById(R.id.trace_item_list)).getAdapter().getCount());
        trace.findViewById(R.id.trace_detail_txt).performClick();
        Intent web = shadowOf(trace).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=SF1000", web.getStringExtra("web_url"));
    }

    @Test
    public void paymentLeftUnpaidLeavesTheOrderUnpaid() throws Exception {
        String order = order(1);
        OrderDetailActivity detail = open(order);
        detail.findViewById(R.id.order_function_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.wxpay_ll).performClick();
        popup.getContentView().findViewById(R.id.popup_pay_btn).performClick();

        // orders/pay answers with the charge, which goes to the payment provider's screen.
        ShadowActivity.IntentForResult pay = null;
        for (int i = 0; i < 100 && pay == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            pay = shadowOf(detail).getNextStartedActivityForResult();
        }
        assertNotNull(pay);
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertNotNull(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        ShadowActivity provider = shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).create().get());
        shadowOf(detail).receiveResult(pay.intent, provider.getResultCode(), provider.getResultIntent());

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals("付款", ((Button) detail.findViewById(R.id.order_function_btn)).getText().toString());
        assertEquals(1, Fixtures.server().orderState(JsonParser.parseString(order).getAsJsonObject().get("id").getAsInt()));
    }
}
