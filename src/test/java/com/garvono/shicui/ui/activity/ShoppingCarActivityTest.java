/*
 * Exercises the shopping cart against the test server, using a cart that openCart builds from two
 * shops. One line in that cart is taken off the shelf after it was added. The helpers draw rows
 * afresh from the adapter on each call, so every check sees what the current data would draw, not
 * stale views. The tests tick shops, lines and the all box and check the live total. They also
 * edit a count, delete lines, and check that adding from the goods page toasts and stores one cart
 * line.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {
    private Store.User buyer;
    private ShoppingCarActivity car;

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** Shop A: a ring 12.5 x2, a pin 0.1 x3; shop B: a comb 19.99 x3 and a tray the seller took off the shelf. */
    private void openCart() throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        Store.User a = Checkout.seller();
        Store.User b = Checkout.seller();
        Fixtures.toCart(buyer, Checkout.goods(a, "银戒指", "12.5"), 2);
        Fixtures.toCart(buyer, Checkout.goods(a, "别针", "0.1"), 3);
        Fixtures.toCart(buyer, Checkout.goods(b, "木梳", "19.99"), 3);
        int off = Checkout.goods(b, "茶盘", "30");
        Fixtures.toCart(buyer, off, 1);
        // Setting state 0 only after the tray is in the cart leaves an off-shelf line, which the
        // cart still lists but must not let be ticked.
        Fixtures.post("goods/setGood", "cid", b.id, "id", off, "state", "0");
        car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        // Four lines, because the off-shelf tray is still listed.
        TestServer.waitFor(() -> lines() == 4);
    }

    private int lines() {
        return ((ListView) car.findViewById(R.id.shoppingCar_item_list)).getAdapter().getCount();
    }

    private boolean checked(String name, int box) {
        return ((CheckBox) row(name).findViewById(box)).isChecked();
    }

    /** The cart's row of the goods, as the list draws it now. */
    private View row(String name) {
        ListView list = car.findViewById(R.id.shoppingCar_item_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Matched by prefix because an off-shelf name gets a suffix on a new line. When no
            // line matches, the method returns null.
            if (((TextView) v.findViewById(R.id.item_goodsName_txt)).getText().toString().startsWith(name)) {
                return v;
            }
        }
        return null;
    }

    private String total() {
        return ((TextView) car.findViewById(R.id.shoppingCar_totalPrice_txt)).getText().toString();
    }

    @Test
    public void addToCartToastsTheServersMessage() throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        int g = Checkout.goods(Checkout.seller(), "银戒指", "12.5");
        GoodsDetailActivity detail = Checkout.detail(g);
        detail.findViewById(R.id.goods_joinCar_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Fixtures.server().cart.stream().filter(l -> l.uid == buyer.id && l.gid == g).count());
        detail.findViewById(R.id.actionBar_right_txt).performClick(); // the cart icon
        assertEquals(ShoppingCarActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartByShopWithCountsDeletionLiveTotalAndOffShelfLines() throws Exception {
        openCart();
        // Only the first line of each shop shows the shop header.
        assertEquals(View.VISIBLE, row("银戒指").findViewById(R.id.item_shopName_contain).getVisibility());
        assertEquals(View.GONE, row("别针").findViewById(R.id.item_shopName_contain).getVisibility());
        assertEquals("x2", ((TextView) row("银戒指").findViewById(R.id.item_count_txt)).getText().toString());
        assertEquals("茶盘\n(已下架)", ((TextView) row("茶盘").findViewById(R.id.item_goodsName_txt)).getText().toString());
        assertFalse(row("茶盘").findViewById(R.id.item_goodsCheck_box).isEnabled());
        car.findViewById(R.id.shoppingCar_check_box).performClick();
        // Ticking all gives ring 12.5 × 2 = 25, pin 0.1 × 3 = 0.3 and comb 19.99 × 3 = 59.97. The
        // tray is skipped, so the total is 85.27.
        assertEquals("合计：￥85.27", total());

        // Edit: one more ring; done sends the counts.
        car.findViewById(R.id.actionBar_right_txt).performClick();
        row("银戒指").findViewById(R.id.item_add_txt).performClick();
        // The list redrawn (as a tick redraws it) shows the edited count.
        assertEquals("3", ((TextView) row("银戒指").findViewById(R.id.item_changeCount_txt)).getText().toString());
        // Leaving edit mode sends the counts. The total then uses three rings: 37.5 + 0.3 + 59.97
        // = 97.77.
        car.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.waitFor(() -> total().equals("合计：￥97.77"));
        assertEquals("合计：￥97.77", total());
        assertEquals("x3", ((TextView) row("银戒指").findViewById(R.id.item_count_txt)).getText().toString());

        // Untick the ring (the total follows), then delete the ticked pin and comb.
        row("银戒指").findViewById(R.id.item_goodsCheck_box).performClick();
        // Without the ring the total is 0.3 + 59.97 = 60.27.
        assertEquals("合计：￥60.27", total());
        car.findViewById(R.id.actionBar_right_txt).performClick();
        // In edit mode the clear button deletes the ticked lines, here the pin and the comb,
        // leaving the ring and the tray.
        car.findViewById(R.id.shoppingCar_clear_txt).performClick();
        TestServer.waitFor(() -> lines() == 2);
        assertEquals(2, lines());
        // The store keeps the ring's edited count of 3 and the tray's 1, in that order.
        assertEquals("[3, 1]", Fixtures.server().cart.stream().filter(l -> l.uid == buyer.id).map(l -> l.num).toList().toString());
    }

    @Test
    public void shopAndAllTicksSkipOffShelfLinesAndTheTotalSumsTheTickedLines() throws Exception {
        openCart();
        CheckBox all = car.findViewById(R.id.shoppingCar_check_box);
        // A shop tick ticks that shop's lines: shop A gives 25 + 0.3 = 25.30.
        row("银戒指").findViewById(R.id.item_shopCheck_box).performClick();
        assertEquals("合计：￥25.30", total());
        row("木梳").findViewById(R.id.item_shopCheck_box).performClick();
        assertEquals("合计：￥85.27", total());
        assertFalse(checked("茶盘", R.id.item_goodsCheck_box));
        // The all box stays unticked while the off-shelf tray cannot be ticked.
        assertFalse(all.isChecked());

        // Unticking a line unticks its shop; the total follows.
        row("别针").findViewById(R.id.item_goodsCheck_box).performClick();
        assertFalse(checked("银戒指", R.id.item_shopCheck_box));
        // Unticking the pin gives 85.27 − 0.3 = 84.97.
        assertEquals("合计：￥84.97", total());

        // The all tick re-ticks the pin and its shop but still skips the tray.
        all.performClick();
        assertEquals("合计：￥85.27", total());
        assertTrue(checked("银戒指", R.id.item_shopCheck_box));
        assertFalse(checked("茶盘", R.id.item_goodsCheck_box));
        all.performClick();
        // Unticking all empties the sum, still shown with two decimals.
        assertEquals("合计：￥0.00", total());
    }
}
