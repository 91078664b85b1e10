/*
 * Checks category browsing. DesignFragment, hosted in a bare FragmentActivity, lists categories,
 * and a tap starts DesignShopActivity. That screen lists the category's goods in a grid under
 * three orderings chosen by header tabs, and a tap on a goods starts its detail screen. The fake
 * server's store is seeded through Fixtures and edited directly, so each ordering puts a different
 * goods first.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListAdapter;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.fragment.DesignFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesignShopActivityTest {

    @Test
    public void aCategoryListsItsGoodsByNewestMostLikedAndBestSelling() throws Exception {
        // The store is kept so the bowl's sales can be set directly below.
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller();
        int cup = Fixtures.goods(seller, "青瓷杯", "3", "");
        int bowl = Fixtures.goods(seller, "白瓷碗", "3", "");
        int vase = Fixtures.goods(seller, "粗陶瓶", "3", "");
        // Two like posts for the cup give it a like count of 2, which the liked ordering puts
        // first.
        for (int i = 0; i < 2; i++) {
            Fixtures.post("goods/like", "cid", Fixtures.seller().id, "gid", cup);
        }
        // Sets the bowl's sales in the store so it leads the best-selling ordering.
        st.goods.get(bowl).sold = 5;

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DesignFragment design = new DesignFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, design).commitNow();
        GridView cates = design.getView().findViewById(R.id.design_item_gridview);
        TestServer.waitFor(() -> cates.getAdapter().getCount() == 3);
        // Position 2 is the third category; its name travels in the started intent's extra.
        cates.performItemClick(null, 2, 2);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("陶瓷", open.getStringExtra("name"));

        DesignShopActivity shop = Robolectric.buildActivity(DesignShopActivity.class, open).setup().get();
        GridView grid = shop.findViewById(R.id.design_item_list);
        // In the default ordering the vase, created last, comes first.
        TestServer.waitFor(() -> names(grid).size() >= 3);
        assertEquals(List.of("粗陶瓶", "白瓷碗", "青瓷杯"), names(grid).subList(0, 3));
        shop.findViewById(R.id.head_hot_tab).performClick();
        TestServer.waitFor(() -> names(grid).get(0).equals("青瓷杯"));
        // Adapter position 2 is the first goods entry, here the cup with its 2 likes.
        assertEquals("2", ((GoodsBean) grid.getAdapter().getItem(2)).getCollectnums());
        shop.findViewById(R.id.head_more_tab).performClick();
        TestServer.waitFor(() -> names(grid).get(0).equals("白瓷碗"));
        assertEquals("白瓷碗", names(grid).get(0));

        // Position 2 is the first goods, the bowl under the best-selling ordering, so the detail
        // intent must carry the bowl's id.
        grid.performItemClick(null, 2, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(bowl), ((GoodsBean) detail.getParcelableExtra("goods_info")).getGid());
    }

    /** The goods names in the grid, after its header row. */
    private static List<String> names(GridView grid) {
        ListAdapter a = grid.getAdapter();
        List<String> out = new ArrayList<>();
        // Positions 0 and 1 are skipped because they are not goods entries; with a count of 5 this
        // yields three names.
        for (int i = 2; i < a.getCount(); i++) {
            out.add(((GoodsBean) a.getItem(i)).getGoodsname());
        }
        return out;
    }
}
