/*
 * Seeds a seller with 11 goods and opens the artisan page the way an artisan row does, by passing
 * the seller id. It checks the header texts and a first page of 10 works. A pull from the bottom
 * must load the 11th work. A second pull must only toast that there is no more. Tapping the last
 * cell must start the goods detail screen with that goods.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtisanDetailActivityTest {

    private static String text(ArtisanDetailActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void artisanPageShowsTheArtisanAndItsWorksPageByPage() throws Exception {
        TestServer.start();
        Store.User seller = Fixtures.seller("作品匠人");
        for (int i = 1; i <= 11; i++) {
            Fixtures.goods(seller, "作品" + i, "3", "手作 原创 礼物");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ArtisanDetailActivity.class)
                .putExtra("id", String.valueOf(seller.id)); // as an Artisans row opens it
        ArtisanDetailActivity page = Robolectric.buildActivity(ArtisanDetailActivity.class, open).setup().get();
        GridView works = page.findViewById(R.id.artisan_pic_grid);
        TestServer.waitFor(() -> works.getCount() > 0);
        assertEquals("作品匠人", text(page, R.id.item_nickname_txt));
        // Label and count are separated by a tab.
        assertEquals("作品\t11", text(page, R.id.item_goodsCount_txt));
        assertEquals("粉丝\t0", text(page, R.id.item_follow_txt));
        assertEquals("暂无匠人介绍", text(page, R.id.artisan_introduce_txt));
        // Only the first page arrives at first: 10 of the 11 works.
        assertEquals(10, works.getCount());

        page.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The next page holds the single remaining work, so the count goes from 10 to 11.
        TestServer.waitFor(() -> works.getCount() > 10);
        assertEquals(11, works.getCount());
        page.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // The empty page is answered asynchronously, so the toast is waited for rather than read
        // at once.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("木有更多啦", ShadowToast.getTextOfLatestToast());
        assertEquals(11, works.getCount());

        // Position 10 is the last cell, and it holds 作品1, the first goods seeded.
        works.performItemClick(null, 10, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("作品1", ((GoodsBean) detail.getParcelableExtra("goods_info")).getGoodsname());
    }
}
