/*
 * Runs the seller's order flow against the test server. A paid sale fixture with an engraving
 * option and two production steps is opened from the personal page's shop-orders entry. Each step
 * is saved from OrderAddMakeActivity, and the order is then shipped through the logistics popup.
 * The clipboard is primed first because the popup prefills its tracking number from it. The
 * store's order object o is the one the server updates, so its steps, courier and tracking fields
 * are checked directly, and the user is logged out after the test.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The seller's order list (订单管理): production steps and shipping. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    private static ListAdapter rows(ListView list) {
        // The order lists have a header or footer, so getAdapter returns a HeaderViewListAdapter.
        // Rows are counted and drawn from the wrapped adapter so that header rows are not counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aPaidOrderGetsItsStepsRecordedAndIsShipped() throws Exception {
        Store st = TestServer.start();
        Store.User u = ShopFixtures.artisan(app);
        Store.Order o = ShopFixtures.sale(u, 2);
        o.defined = "[{\"name\":\"刻字\",\"type\":\"3\",\"option\":\"平安\"}]";
        o.lifecycle = List.of(Map.of("name", "打磨", "pic", ""), Map.of("name", "抛光", "pic", ""));
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("no", "SF2024001"));

        OrderListActivity orders = TestServer.fromMe(R.id.personal_shopOrder_btn);
        ListView list = orders.findViewById(R.id.order_item_list);
        TestServer.waitFor(() -> rows(list).getCount() == 1);
        TextView operate = rows(list).getView(0, null, list).findViewById(R.id.item_operate_txt);
        assertEquals("制作状态", operate.getText().toString());
        operate.performClick();

        OrderAddMakeActivity make = TestServer.next(orders);
        ListView steps = make.findViewById(R.id.make_log_list);
        View send = make.findViewById(R.id.open_commit_btn);
        // Both lifecycle entries set on the order must be listed before the steps can be saved one
        // by one.
        TestServer.waitFor(() -> rows(steps).getCount() == 2);
        // The current step's row, reused for the later step as a scrolled list reuses it, does
        // nothing when tapped.
        rows(steps).getView(1, steps.getChildAt(1), steps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each pass taps save once and expects exactly one more recorded step along with the
        // success toast; send stays disabled until both steps are saved.
        for (int step = 1; step <= 2; step++) {
            assertFalse(send.isEnabled());
            make.findViewById(R.id.actionBar_right_txt).performClick();
            // The counter is copied into an effectively final local so the lambda can read it.
            int saved = step;
            TestServer.waitFor(() -> o.steps.size() == saved && "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(saved, o.steps.size());
        }
        // Send may only become enabled once the last save's reply is handled, hence a wait rather
        // than an assert.
        TestServer.waitFor(send::isEnabled);

        send.performClick();
        PopupWindow info = shadowOf(app).getLatestPopupWindow();
        // The number put on the clipboard at the start appears in the tracking-number field.
        assertEquals("SF2024001", ((EditText) info.getContentView().findViewById(R.id.logistics_num_edt)).getText().toString());
        info.getContentView().findViewById(R.id.select_logistics_tv).performClick();
        ListView couriers = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.logistics_list_lv);
        assertEquals(3, couriers.getAdapter().getCount());
        // The first of the three couriers is picked; its code is what ends up in o.posttype.
        couriers.performItemClick(null, 0, 0);
        info.getContentView().findViewById(R.id.confirm_btn).performClick();
        TestServer.waitFor(make::isFinishing);
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        // Returning to the list lets it reload and show the shipped state.
        TestServer.back(orders, make);
        TestServer.waitFor(() -> "待收货".equals(((TextView) rows(list).getView(0, null, list)
                .findViewById(R.id.item_state_txt)).getText().toString()));

        // After shipping the store holds state 4, and it keeps a type-9 record for o.cid that
        // targets this order.
        assertEquals(4, st.orderState(o.id));
        assertEquals("shunfeng", o.posttype);
        assertEquals("SF2024001", o.postid);
        assertTrue(st.records.stream().anyMatch(r -> r.type == 9 && r.uid == o.cid && r.target == o.id));
    }
}
