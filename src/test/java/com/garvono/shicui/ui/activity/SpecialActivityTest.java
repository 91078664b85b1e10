package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.ui.adapter.GoodsItemRecycleAdapter;
import com.garvono.shicui.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest {

    @Test
    public void aHomeBannerOpensTheSpecialTopicAndItsDetail() throws Exception {
        TestServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment home = new MainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        final GoodsItemRecycleAdapter adapter = (GoodsItemRecycleAdapter)
                ((RecyclerView) home.getView().findViewById(R.id.main_item_list)).getAdapter();
        // The home feed's albums become the banner; its second page is tapped (a tap before the
        // feed has arrived does nothing).
        final GoodsItemRecycleAdapter.LocalImageHolderView page = adapter.new LocalImageHolderView();
        final View banner = page.createView(host);
        page.UpdateUI(host, 1, "cover");
        TestServer.waitFor(() -> {
            banner.performClick();
            return shadowOf(host).peekNextStartedActivity() != null;
        });
        Intent topic = shadowOf(host).getNextStartedActivity();

        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, topic).setup().get();
        ViewPager pager = special.findViewById(R.id.special_vp);
        assertEquals(1, pager.getCurrentItem());
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.item_title_tv);
            if ("木作生活".equals(title.getText().toString())) shown = pager.getChildAt(i);
        }
        shown.performClick();
        Intent detail = shadowOf(special).getNextStartedActivity();
        assertEquals("2", ((BannerBean) detail.getParcelableExtra("special")).getId());

        SpecialDetailActivity pictures = Robolectric.buildActivity(SpecialDetailActivity.class, detail).setup().get();
        assertEquals(1, ((ViewPager) pictures.findViewById(R.id.special_pic_banner)).getAdapter().getCount());
    }
}
