/*
 * Opens the buyer's order detail screen on orders made by the test server's fixtures. For each
 * order state it checks which actions and rows the screen shows, and it checks how the screen sums
 * the amounts. open passes the order string under "order_info", and order logs a buyer in before
 * making the order, so every case starts with a logged-in user. The After method logs out again.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.Fixtures;
import apiserver.Store;

/** The buyer's order detail: what each order state lets the buyer do, and the amounts it shows. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRulesTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /**
     * setup() runs the activity through its whole start-up, so its views are filled before the
     * caller reads them.
     */
    private static OrderDetailActivity open(String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_info", order);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Logs a buyer in, then has the server make one of that buyer's orders in the given state. It
     * returns the order as the string the detail screen takes.
     */
    private static String order(int state) throws Exception {
        return Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), state);
    }

    private static String text(OrderDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStateOffersItsActions() throws Exception {
        // state, function button ("" = hidden), trace row shown, goods rows open the review
        Object[][] cases = {{1, "付款", false, false}, {2, "", false, false}, {4, "收货", true, false}, {8, "", true, true}};
        // Each case opens a fresh screen on a new order. A hidden button counts as "", so one
        // assertion covers both the label and the visibility. For example, state 4 expects the
        // receive label, the trace row and no review arrow.
        for (Object[] c : cases) {
            OrderDetailActivity detail = open(order((Integer) c[0]));
            Button function = detail.findViewById(R.id.order_function_btn);
            assertEquals(c[1], function.getVisibility() == View.VISIBLE ? function.getText().toString() : "");
            assertEquals(c[2], detail.findViewById(R.id.trace_ll).getVisibility() == View.VISIBLE);
            ListView goods = detail.findViewById(R.id.order_goodsItem_list);
            // Row 0 is drawn straight from the adapter with no view to reuse, so the check sees a
            // freshly bound goods row. Only state 8 makes the row clickable and shows its arrow.
            View row = goods.getAdapter().getView(0, null, goods);
            assertEquals(c[3], row.findViewById(R.id.arrow).getVisibility() == View.VISIBLE);
            assertEquals(c[3], row.hasOnClickListeners());
        }
    }

    @Test
    public void amountsAddUpGoodsPostageAndCoupon() throws Exception {
        // The stored order is edited directly. Lines of 12.5 x 2 and 3 x 1 give the goods total of
        // 28, and 28 + 10 postage - 5 coupon is the 33.0 to pay.
        OrderDetailActivity detail = open(Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), 1, o -> {
            o.goods.get(0).price = 12.5;
            o.goods.get(0).nums = 2;
            Store.Line l = new Store.Line();
            l.goodsname = "茶托";
            l.pics = "";
            l.nums = 1;
            l.price = 3;
            o.goods.add(l);
            o.goodsTotal = 28;
            o.postage = 10;
            o.couponprice = 5;
        }));
        // The goods total is shown with one decimal place and the postage without one.
        assertEquals("￥28.0", text(detail, R.id.order_goodsTotalPrice_txt));
        assertEquals("￥10", text(detail, R.id.order_postPrice_txt));
        assertEquals("已使用5元优惠券", text(detail, R.id.order_coupon_txt));
        assertEquals("￥33.0", text(detail, R.id.order_readPay_txt));
        // In state 1 the function button is the pay button, and it opens a payment popup. The
        // popup's amount is read only after the main looper has run the work the click posted.
        detail.findViewById(R.id.order_function_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("33.0元", ((TextView) popup.findViewById(R.id.popup_money_txt)).getText().toString());

        // An order left at the fixture defaults has free postage, no coupon and 88.0 to pay.
        OrderDetailActivity plain = open(order(1));
        assertEquals("包邮", text(plain, R.id.order_postPrice_txt));
        assertEquals("未使用优惠券", text(plain, R.id.order_coupon_txt));
        assertEquals("￥88.0", text(plain, R.id.order_readPay_txt));
    }
}
