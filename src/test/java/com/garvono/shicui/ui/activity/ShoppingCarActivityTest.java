package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

    private Store.Goods inCart(Store.Shop s, String name, String price, int num) throws Exception {
        Store.Goods g = Fixtures.goods(s, name, price);
        for (int i = 0; i < num; i++) {
            Fixtures.post("customer/setshopcar", "cid", "" + buyer.id, "gid", "" + g.id);
        }
        return g;
    }

    /** The cart's row of the goods, as the list draws it now. */
    private View row(String name) {
        ListView list = car.findViewById(R.id.shoppingCar_item_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v.findViewById(R.id.item_goodsName_txt)).getText().toString().startsWith(name)) {
                return v;
            }
        }
        return null;
    }

    private String total() {
        return ((TextView) car.findViewById(R.id.shoppingCar_totalPrice_txt)).getText().toString();
    }

    private void openCart(int lines) throws Exception {
        car = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        ListView list = car.findViewById(R.id.shoppingCar_item_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == lines);
    }

    @Test
    public void addToCartToastsTheServersMessage() throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        Store.Goods g = Fixtures.goods(Fixtures.shop("5", "8", "12", "200"), "银戒指", "12.5");
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra("goods_info", Fixtures.bean(g))).setup().get();
        detail.findViewById(R.id.goods_joinCar_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Fixtures.server().cart.stream().filter(l -> l.uid == buyer.id && l.gid == g.id).count());
    }

    @Test
    public void cartByShopWithCountsDeletionLiveTotalAndOffShelfLines() throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        Store.Shop a = Fixtures.shop("5", "8", "12", "200");
        Store.Shop b = Fixtures.shop("5", "8", "12", "200");
        inCart(a, "银戒指", "12.5", 2);
        inCart(b, "木梳", "8", 1);
        Store.Goods off = inCart(b, "茶盘", "30", 1);
        Fixtures.post("goods/setgood", "cid", "" + b.cid, "id", "" + off.id, "state", "0");
        openCart(3);

        assertEquals(View.VISIBLE, row("银戒指").findViewById(R.id.item_shopName_contain).getVisibility());
        assertEquals("x2", ((TextView) row("银戒指").findViewById(R.id.item_count_txt)).getText().toString());
        assertEquals("茶盘\n(已下架)", ((TextView) row("茶盘").findViewById(R.id.item_goodsName_txt)).getText().toString());
        assertFalse(row("茶盘").findViewById(R.id.item_goodsCheck_box).isEnabled());

        car.findViewById(R.id.shoppingCar_check_box).performClick();
        assertEquals("合计：￥33.00", total());
        assertFalse(((CheckBox) row("茶盘").findViewById(R.id.item_goodsCheck_box)).isChecked());

        // Edit: one more ring, then done sends the counts.
        car.findViewById(R.id.actionBar_right_txt).performClick();
        row("银戒指").findViewById(R.id.item_add_txt).performClick();
        car.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.waitFor(() -> total().equals("合计：￥45.50"));
        assertEquals("合计：￥45.50", total());
        assertEquals(3, Fixtures.server().cart.stream().filter(l -> l.uid == buyer.id && l.sid == a.id).findFirst().get().num);

        // Untick the ring (the total follows), then delete the ticked comb.
        row("银戒指").findViewById(R.id.item_goodsCheck_box).performClick();
        assertEquals("合计：￥8.00", total());
        car.findViewById(R.id.actionBar_right_txt).performClick();
        car.findViewById(R.id.shoppingCar_clear_txt).performClick();
        ListView list = car.findViewById(R.id.shoppingCar_item_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(Fixtures.server().cart.stream().noneMatch(l -> l.uid == buyer.id && l.gid != off.id && l.sid == b.id));
    }
}
