/*
 * Tests the buyer's order list: filtering by state tabs, paging with a pull-up, confirming receipt
 * through the detail screen, deleting an unpaid order by long press, and clearing a reused row's
 * picture. Before logs a buyer in, and each test makes that buyer's orders on the test server
 * before open builds the screen, so the first load already includes them. Adapter counts include
 * one header row holding the state tabs. That is why row shifts each index by one and why open
 * waits for more than one item.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.JsonParser;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    /**
     * The logged-in buyer, made before each test, who owns every fixture order.
     */
    private Store.User buyer;

    @Before
    public void logIn() throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** My orders, opened as the Me tab opens them, once the server's list has arrived. */
    private static ListView open(int state) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("state", state);
        ListView list = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get()
                .findViewById(R.id.order_item_list);
        // More than one item means at least one order has arrived besides the header.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** Row i of the list (-1 is its header with the state tabs). */
    private static View row(ListView list, int i) {
        // Adapter position 0 is the header, so order i sits at position i + 1, and -1 yields the
        // header.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedByState() throws Exception {
        // Orders are created oldest to newest, in states 1, 2, 4 and 8.
        for (int state : new int[]{1, 2, 4, 8}) {
            Fixtures.order(buyer, state);
        }
        ListView list = open(4);
        // The two items are the header and the single state-4 order, which is labelled as awaiting
        // receipt.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("待收货", text(row(list, 0), R.id.item_state_txt));

        row(list, -1).findViewById(R.id.toAll_btn).performClick();
        // The All tab reloads the list. Its five items are the header and all four orders, newest
        // first, so the labels run from state 8 down to state 1.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 5);
        String[] states = {"已收货", "待收货", "待发货", "待付款"};
        for (int i = 0; i < 4; i++) {
            assertEquals(states[i], text(row(list, i), R.id.item_state_txt));
        }
        // Row 3 is the oldest order, the unpaid state-1 one, and it shows the fixture's default
        // amount and goods name.
        View unpaid = row(list, 3);
        assertEquals("订单金额：￥88", text(unpaid, R.id.item_price_txt));
        assertEquals("手作茶杯", text(unpaid, R.id.item_name_txt));
        assertEquals("联系卖家", text(unpaid, R.id.item_contact_txt));
    }

    @Test
    public void aTabAfterAPullUpListsFromTheFirstPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            Fixtures.order(buyer, 1);
        }
        ListView list = open(0);
        ((OrderListActivity) list.getContext()).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 13);
        // Switching to the payment tab must start again from the first page. The expected 11 items
        // are the header and ten orders, not the twelve already loaded.
        row(list, -1).findViewById(R.id.toPayment_btn).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() != 13);
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void confirmingReceiptShowsTheOrderReceived() throws Exception {
        String order = Fixtures.order(buyer, 4);
        ListView list = open(0);
        OrderListActivity screen = (OrderListActivity) list.getContext();
        // The row's detail area opens the detail screen for a result, so the list can react when
        // the detail screen returns.
        row(list, 0).findViewById(R.id.item_toDetail_contain).performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(screen).getNextStartedActivityForResult();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail.intent).setup().get();
        // On a state-4 order the function button confirms receipt, and the detail screen then
        // finishes.
        detail.findViewById(R.id.order_function_btn).performClick();
        TestServer.waitFor(detail::isFinishing);

        // Robolectric does not pass results between separately built activities, so the result
        // code the detail screen set is handed back to the list by hand.
        shadowOf(screen).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), null);
        TestServer.waitFor(() -> text(row(list, 0), R.id.item_state_txt).equals("已收货"));
        assertEquals("已收货", text(row(list, 0), R.id.item_state_txt));
        // The server's stored state for this order id must also be 8, not only the row's label.
        assertEquals(8, Fixtures.server().orderState(JsonParser.parseString(order).getAsJsonObject().get("id").getAsInt()));
    }

    @Test
    public void anUnpaidOrderIsDeletedByALongPress() throws Exception {
        Fixtures.order(buyer, 2);
        Fixtures.order(buyer, 1);
        ListView list = open(0);
        // Row 1 is the older, state-2 order. A long press on it is not handled, so
        // performLongClick returns false.
        assertFalse(row(list, 1).findViewById(R.id.item_toDetail_contain).performLongClick());

        // Row 0 is the newer, unpaid order. A long press on it asks for confirmation in a
        // MaterialDialog before deleting.
        row(list, 0).findViewById(R.id.item_toDetail_contain).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除订单", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Two items remain: the header and the state-2 order.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("待发货", text(row(list, 0), R.id.item_state_txt));
    }

    @Test
    public void aRowReusedForAnOrderWithoutPicturesShowsNoPicture() throws Exception {
        String pic = Fixtures.picture();
        // The older order gets a real picture, while the newer one keeps the fixture's pictures.
        Fixtures.order(buyer, 2, o -> o.goods.get(0).pics = pic);
        Fixtures.order(buyer, 2);
        ListView list = open(0);
        // Row 1 is the older order with the picture, so its image view gets a bitmap once the
        // picture loads.
        View reused = row(list, 1);
        ImageView img = reused.findViewById(R.id.item_pic_img);
        TestServer.waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
        list.getAdapter().getView(1, reused, list); // row 0, the newer order, without pictures
        // The rebound view must drop the previous order's bitmap rather than keep showing it.
        assertFalse(img.getDrawable() instanceof BitmapDrawable);
    }
}
