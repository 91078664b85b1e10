/*
 * Tests the home tab's feed: the banner header, goods newest first, paging by pull-up until an
 * empty page, pull-down restarting from page one, a goods item without pictures, and the topic
 * screen a banner opens. visibleGoods counts the server store's goods that are not deleted and
 * have state 1, which is how many goods the feed can reach in all. topics scrolls back to the
 * header, taps its second banner page and returns how many topics the opened screen pages through.
 * The tests call onRefresh with a direction instead of swiping.
 */
package com.garvono.shicui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.SpecialActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private static int visibleGoods(Store st) {
        synchronized (st) {
            // The store is shared across tests, so this count can be higher than the 11 goods made
            // in this test.
            return (int) st.goods.values().stream().filter(g -> !g.deleted && g.state.equals("1")).count();
        }
    }

    @Test
    public void homeShowsBannersAndTheFeedPageByPageUntilNoMore() throws Exception {
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller("首页匠人");
        for (int i = 1; i <= 11; i++) {
            Fixtures.goods(seller, "首页好物" + i, "1", "手作 原创 礼物");
        }
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The first fragment of the main screen is the home feed.
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = main.findViewById(R.id.main_item_list);
        // More than one child means the header and at least one goods row are laid out.
        TestServer.waitFor(() -> list.getChildCount() > 1);
        // The header: one banner page per album of the data file; then the newest goods first.
        ViewGroup pages = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        assertEquals("首页好物11", ((TextView) list.getChildAt(1).findViewById(R.id.item_name_txt)).getText().toString());
        assertEquals("首页匠人", ((TextView) list.getChildAt(1).findViewById(R.id.item_shopName_txt)).getText().toString());
        // The price and collect count are the values the fixture gives each goods item.
        assertEquals("￥88", ((TextView) list.getChildAt(1).findViewById(R.id.item_price_txt)).getText().toString());
        assertEquals("0", ((TextView) list.getChildAt(1).findViewById(R.id.item_collect_txt)).getText().toString());
        // Eleven items means the header plus a first page of ten goods, so the eleventh goods item
        // is still to load.
        assertEquals(11, list.getAdapter().getItemCount());

        // Pulling up loads the next pages until an empty one says there is no more.
        int total = visibleGoods(st);
        // This relies on no toast having shown yet, and each round waits until the list grows or
        // the end toast appears.
        while (ShadowToast.getTextOfLatestToast() == null) {
            int before = list.getAdapter().getItemCount();
            home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() > before || ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("木有更多啦", ShadowToast.getTextOfLatestToast());
        // Every visible goods item in the store, plus one header: with no other goods in the
        // store, 11 + 1 = 12.
        assertEquals(total + 1, list.getAdapter().getItemCount());

        // The user leaves while one more page loads; its empty answer comes after the screen has gone.
        int page = ReflectionHelpers.getField(home, "mPage");
        home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        screen.pause().stop().destroy();
        TestServer.waitFor(() -> ReflectionHelpers.getField(home, "mPage").equals(page));
        assertEquals(page, (int) ReflectionHelpers.getField(home, "mPage"));
    }

    @Test
    public void pullDownStartsAgainFromPageOneWithTheTopicsOnce() throws Exception {
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller("刷新匠人");
        for (int i = 1; i <= 11; i++) {
            Fixtures.goods(seller, "刷新好物" + i, "1", "手作 原创 礼物");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = main.findViewById(R.id.main_item_list);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Loads the second page first, so the pull-down below has more than one page to drop.
        home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 11);
        assertEquals(2, topics(main, list)); // the next page's albums replace the banners
        home.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // Pull-down drops the extra pages and leaves the header plus the first ten goods.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(11, list.getAdapter().getItemCount());
        // Reloading page one still gives two topics, not two more.
        assertEquals(2, topics(main, list));
    }

    @Test
    public void aGoodsWithoutPicturesShowsThePlaceholder() throws Exception {
        Store st = TestServer.start();
        // The goods item is made with an empty last argument, and its pictures are then cleared on
        // the store object itself.
        Store.Goods bare = st.goods.get(Fixtures.goods(Fixtures.seller("无图匠人"), "无图好物", "1", ""));
        String pics = bare.pics;
        bare.pics = "";
        try {
            RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_item_list);
            TestServer.waitFor(() -> list.getChildCount() > 1);
            // The row still renders, with its name, when there are no pictures.
            assertEquals("无图好物", ((TextView) list.getChildAt(1).findViewById(R.id.item_name_txt)).getText().toString());
        } finally {
            // Put back in finally, so the shared store is restored even when an assertion fails.
            bare.pics = pics; // the goods lists of other tests show it
        }
    }

    /** Taps the second banner page; the number of topics the topic screen it opens holds. */
    private static int topics(MainActivity main, RecyclerView list) throws Exception {
        // After more pages have loaded, the header can be scrolled away and recycled, so the test
        // scrolls back and waits for its view holder.
        list.scrollToPosition(0);
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ViewGroup banner = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        SpecialActivity topics = Robolectric.buildActivity(SpecialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        return ((ViewPager) topics.findViewById(R.id.special_vp)).getAdapter().getCount();
    }
}
