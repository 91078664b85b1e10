/*
 * Follows a home banner into the special-topic screens, replaying each started intent into the
 * next activity. MainFragment is hosted in a bare FragmentActivity, and one banner page is built
 * through the feed adapter's holder. SpecialActivity opens on the tapped album, and its card opens
 * SpecialDetailActivity. A swipe past the last picture then opens SpecialCarefullyActivity, whose
 * grid cell opens the goods detail. The goods fixture is created first so the featured grid has
 * the spoon to find.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.adapter.GoodsItemRecycleAdapter;
import com.garvono.shicui.ui.fragment.MainFragment;

import apiserver.Fixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest {

    @Test
    public void aHomeBannerOpensTheSpecialTopicItsDetailAndItsFeaturedGoods() throws Exception {
        TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller("专题匠人"), "胡桃木勺", "2", "手作 原创 礼物"); // the second album's category
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment home = new MainFragment();
        // commitNow attaches the fragment at once, so its view and the RecyclerView's adapter
        // exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        final GoodsItemRecycleAdapter adapter = (GoodsItemRecycleAdapter)
                ((RecyclerView) home.getView().findViewById(R.id.main_item_list)).getAdapter();
        // The home feed's albums become the banner; its second page is tapped (a tap before the
        // feed has arrived does nothing).
        final GoodsItemRecycleAdapter.LocalImageHolderView page = adapter.new LocalImageHolderView();
        // The holder is an inner class of the adapter, so it is built with adapter.new. createView
        // together with UpdateUI at position 1 stands up the second banner page.
        final View banner = page.createView(host);
        page.UpdateUI(host, 1, "cover");
        // The click is repeated inside the wait until some activity has been started.
        TestServer.waitFor(() -> {
            banner.performClick();
            return shadowOf(host).peekNextStartedActivity() != null;
        });
        Intent topic = shadowOf(host).getNextStartedActivity();

        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, topic).setup().get();
        ViewPager pager = special.findViewById(R.id.special_vp);
        // The pager opens on the tapped position, 1.
        assertEquals(1, pager.getCurrentItem());
        View shown = null;
        // The pager's children are not in page order, so the card is found by its title; shown
        // stays null if none matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.item_title_tv);
            if ("木作生活".equals(title.getText().toString())) shown = pager.getChildAt(i);
        }
        shown.performClick();
        Intent detail = shadowOf(special).getNextStartedActivity();
        assertEquals("2", ((BannerBean) detail.getParcelableExtra("special")).getId());
        // Across processes the topic goes through a Parcel.
        Parcel parcel = Parcel.obtain();
        ((BannerBean) detail.getParcelableExtra("special")).writeToParcel(parcel, 0);
        // Rewinding to 0 lets the bean be read back from the start of what writeToParcel wrote.
        // The check shows that the h-cover picture path survives the round trip.
        parcel.setDataPosition(0);
        assertTrue(BannerBean.CREATOR.createFromParcel(parcel).getHcoverpic().endsWith("/upload/data/album2h.png"));

        SpecialDetailActivity pictures = Robolectric.buildActivity(SpecialDetailActivity.class, detail).setup().get();
        ViewPager pics = pictures.findViewById(R.id.special_pic_banner);
        // There is only one picture, so any left swipe is already past the last one.
        assertEquals(1, pics.getAdapter().getCount());

        // A long swipe left past the last picture opens the topic's featured goods.
        long t = SystemClock.uptimeMillis();
        // Down at x 500, move to 420, up at 350 within 100 ms: a 150-pixel drag to the left.
        pics.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        pics.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 420, 100, 0));
        pics.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 350, 100, 0));
        Intent featured = shadowOf(pictures).getNextStartedActivity();
        SpecialCarefullyActivity goods = Robolectric.buildActivity(SpecialCarefullyActivity.class, featured).setup().get();
        GridView grid = goods.findViewById(R.id.special_item_list);
        TestServer.waitFor(() -> grid.getCount() > 0);
        // The grid may hold other goods, so the spoon's position is found by its gid; the loop
        // relies on it being present.
        int at = 0;
        while (!((GoodsBean) grid.getItemAtPosition(at)).getGid().equals(String.valueOf(gid))) at++;
        grid.performItemClick(null, at, 0);
        Intent detail2 = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail2.getComponent().getClassName());
        assertEquals("胡桃木勺", ((GoodsBean) detail2.getParcelableExtra("goods_info")).getGoodsname());
    }
}
