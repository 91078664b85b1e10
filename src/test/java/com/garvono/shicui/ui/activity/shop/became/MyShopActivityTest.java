/*
 * Exercises the seller's goods list reached from the Me tab. Goods are seeded on the store with
 * state "1" for on shelf or "0" for off shelf. The tests then use the header's all and on-shelf
 * tabs, the row menus, sort mode and paging, and check row order, each row's tag and the on-shelf
 * count in the tab label. Rows are read through the adapter that the header adapter wraps. Each
 * row view is built fresh by getView, so clicks reach whatever listeners getView sets.
 */
package com.garvono.shicui.ui.activity.shop.became;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyShopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); the helpers below read it, so open() must run first.
     */
    private ListView list;

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    private ListAdapter goods() {
        // Position 0 of the outer adapter is the header holding the tabs; the wrapped adapter
        // counts goods rows from 0.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row's name and tag, e.g. "茶盏 下架". */
    private String row(int i) {
        View v = goods().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.item_name_txt)).getText() + " "
                + ((TextView) v.findViewById(R.id.item_tag_txt)).getText();
    }

    /** Taps the row and picks the item of its dialog (0 edit, 1 shelve or unshelve, 2 delete). */
    private void choose(int row, int item) {
        // getView is given no recycled view, so the click reaches the listener set on this freshly
        // built row.
        goods().getView(row, null, list).findViewById(R.id.item_contain).performClick();
        // Runs pending main-thread work so the menu dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = lastMaterialDialog().getRecyclerView();
        items.getChildAt(item).performClick();
    }

    /** The last menu or question shown: a request's loading dialog may open after it. */
    private static MaterialDialog lastMaterialDialog() {
        MaterialDialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog) {
                last = (MaterialDialog) d;
            }
        }
        // Null when no material dialog has been shown.
        return last;
    }

    private MyShopActivity open() throws Exception {
        MyShopActivity shop = TestServer.fromMe(R.id.personal_shop_btn);
        list = shop.findViewById(R.id.shop_goodsItem_list);
        // Waits for the first page of goods to load.
        TestServer.waitFor(() -> goods().getCount() > 0);
        return shop;
    }

    @Test
    public void goodsAreShelvedDeletedAndReordered() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        Store.Goods a = ShopFixtures.goods(u, "银镯", "1");
        Store.Goods b = ShopFixtures.goods(u, "木梳", "1");
        Store.Goods c = ShopFixtures.goods(u, "茶盏", "0");
        MyShopActivity shop = open();
        // Child 0 of the header is the all tab and child 1 the on-shelf tab, whose text carries
        // the on-shelf count.
        ViewGroup head = (ViewGroup) list.getAdapter().getView(0, null, list);
        TextView onShelf = (TextView) head.getChildAt(1);
        onShelf.performClick();
        TestServer.waitFor(() -> goods().getCount() == 2);
        // Only the two on-shelf goods remain, latest added first.
        assertEquals("木梳 橱窗,银镯 橱窗", row(0) + "," + row(1));
        assertEquals("上架(2)", onShelf.getText().toString());
        head.getChildAt(0).performClick();
        TestServer.waitFor(() -> goods().getCount() == 3);

        // Row 2 is the off-shelf 茶盏: item 1 shelves it and the count rises to 3; then row 0, 木梳,
        // is unshelved and the count drops back to 2.
        choose(2, 1);
        TestServer.waitFor(() -> onShelf.getText().toString().equals("上架(3)"));
        choose(0, 1);
        TestServer.waitFor(() -> onShelf.getText().toString().equals("上架(2)"));
        assertEquals("1 0", c.state + " " + b.state);
        // The unshelved goods moves to the end, tagged 下架.
        assertEquals("银镯 橱窗,茶盏 橱窗,木梳 下架", row(0) + "," + row(1) + "," + row(2));
        assertEquals("上架(2)", onShelf.getText().toString());

        shop.findViewById(R.id.actionBar_right_txt).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.goods_sort_btn).performClick();
        // In sort mode, moving row 0 down puts 银镯 below 茶盏; the right2 action then saves the
        // order, giving 茶盏 position 1 and 银镯 position 2 on the store.
        goods().getView(0, null, list).findViewById(R.id.item_down_btn).performClick();
        assertEquals("茶盏 橱窗,银镯 橱窗", row(0) + "," + row(1));
        shop.findViewById(R.id.actionBar_right2_txt).performClick();
        TestServer.waitFor(() -> c.position == 1);
        assertEquals(2, a.position);

        choose(0, 2); // an on-shelf goods: the count follows
        lastMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestServer.waitFor(() -> goods().getCount() == 2);
        assertTrue(c.deleted);
        assertEquals("上架(1)", onShelf.getText().toString());
    }

    @Test
    public void allGoodsListOnShelfFirstInTheShopsOrder() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        for (String[] g : new String[][]{{"甲", "1"}, {"乙", "1"}, {"丙", "1"}, {"丁", "0"}, {"戊", "1"}}) {
            ShopFixtures.goods(u, g[0], g[1]);
        }
        MyShopActivity shop = open();
        // On-shelf goods come first, latest added first, and only the first three carry 橱窗; the
        // off-shelf 丁 is last even though it was added fourth.
        assertEquals("戊 橱窗,丙 橱窗,乙 橱窗,甲 上架,丁 下架",
                row(0) + "," + row(1) + "," + row(2) + "," + row(3) + "," + row(4));

        // In sort mode an on-shelf goods cannot move below an off-shelf one, nor can this move.
        shop.findViewById(R.id.actionBar_right_txt).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.goods_sort_btn).performClick();
        assertEquals(View.INVISIBLE, goods().getView(3, null, list).findViewById(R.id.item_down_btn).getVisibility());
        assertEquals(View.INVISIBLE, goods().getView(4, null, list).findViewById(R.id.item_up_btn).getVisibility());
        assertEquals(View.VISIBLE, goods().getView(2, null, list).findViewById(R.id.item_down_btn).getVisibility());
    }

    @Test
    public void aRepliedSwitchOrDeleteActsOnTheChosenGoodsAfterTheRowsMoved() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        Store.Goods a = ShopFixtures.goods(u, "银镯", "1");
        Store.Goods b = ShopFixtures.goods(u, "木梳", "1");
        Store.Goods c = ShopFixtures.goods(u, "茶盏", "1");
        MyShopActivity shop = open();
        shop.findViewById(R.id.actionBar_right_txt).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.goods_sort_btn).performClick();

        // Each reply arrives after the chosen goods has been moved down a row.
        choose(0, 1);
        // Moving 茶盏 below 木梳 leaves 木梳 at row 0; the check below shows that 茶盏, not the row now at
        // 0, was unshelved.
        goods().getView(0, null, list).findViewById(R.id.item_down_btn).performClick();
        TestServer.waitFor(() -> row(2).endsWith("下架"));
        assertEquals("木梳 橱窗,银镯 橱窗,茶盏 下架", row(0) + "," + row(1) + "," + row(2));

        choose(0, 2);
        lastMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // 木梳 now moves below 银镯, yet the delete still removes 木梳, leaving 银镯 and the off-shelf 茶盏.
        goods().getView(0, null, list).findViewById(R.id.item_down_btn).performClick();
        TestServer.waitFor(() -> goods().getCount() == 2);
        assertTrue(b.deleted);
        assertEquals("银镯 橱窗,茶盏 下架", row(0) + "," + row(1));
    }

    @Test
    public void aPullUpAddsTheNextPageAndATabListsFromTheFirstAgain() throws Exception {
        Store.User u = ShopFixtures.artisan(app);
        for (int i = 1; i <= 12; i++) {
            ShopFixtures.goods(u, "好物" + i, "1");
        }
        MyShopActivity shop = open();
        // A bottom pull loads the next page, bringing the list to all 12 goods.
        shop.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestServer.waitFor(() -> goods().getCount() == 12);
        // Latest first: 好物12 to 好物10 carry 橱窗, and 好物9 onward carry 上架, down to 好物1 at row 11.
        assertEquals("好物12 橱窗,好物10 橱窗,好物9 上架,好物1 上架", row(0) + "," + row(2) + "," + row(3) + "," + row(11));

        shop.onRefresh(SwipyRefreshLayoutDirection.BOTTOM); // page 3 is empty: the list stays, the page steps back
        TestServer.waitFor(() -> ReflectionHelpers.getField(shop, "mPage").equals(2));
        assertEquals(12, goods().getCount());
        TextView onShelf = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1);
        onShelf.performClick();
        // The on-shelf tab lists from page one again, so the 12 loaded rows give way to 10, latest
        // first.
        TestServer.waitFor(() -> goods().getCount() == 10);
        assertEquals("好物12 橱窗", row(0));
        assertEquals("上架(10)", onShelf.getText().toString());
    }
}
