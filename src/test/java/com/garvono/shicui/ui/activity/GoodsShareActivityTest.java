/*
 * Tests that sharing from the goods, topic and artisan detail screens reaches the server as share
 * records, and that the "my shares" list shows one row and opens it. Every share goes through
 * share(), which waits for the screen's loaded view, clears earlier toasts, taps, and expects the
 * success toast. The Store returned by TestServer.start() is read directly to check each record's
 * type and target in order. The second test holds the Store's monitor so that a tap lands before
 * the detail answer, then shares again once the answer has arrived.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.BannerBean;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserDataUtils.getInstance(app).logout();
    }

    /** Taps the share button once the screen has loaded (its view is visible) and waits for the toast. */
    private static void share(Activity screen, int loaded, int button) throws Exception {
        TestServer.waitFor(() -> screen.findViewById(loaded).getVisibility() == View.VISIBLE);
        // Without the reset, the wait below could be satisfied by a toast left over from an
        // earlier share.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingGoodsATopicAndAnArtisanIsRecordedAndListedInMyShares() throws Exception {
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller();
        int gid = Fixtures.goods(seller, "錾刻银杯", "1", "");
        Store.User me = Fixtures.login(app);

        // Fixtures.bean builds the goods bean the detail screen reads from "goods_info".
        Intent goods = new Intent().putExtra("goods_info", Fixtures.bean(gid, me.id));
        share(Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get(), R.id.goods_detail_contain,
                R.id.actionBar_right2_txt);
        // The topic is parsed from JSON into a BannerBean; its id "2" is the target expected in
        // the record "2:2".
        BannerBean topic = GsonUtil.getInstance().getData(
                "{\"id\":\"2\",\"title\":\"木作生活\",\"coverpic\":\"c.png\",\"detailpic\":\"d.png\"}", BannerBean.class);
        // The topic screen has no separate content view to wait on, so the share button itself is
        // the view share() waits to see visible.
        share(Robolectric.buildActivity(SpecialDetailActivity.class, new Intent().putExtra("special", topic)).setup()
                .get(), R.id.special_share_btn, R.id.special_share_btn);
        Intent artisan = new Intent().putExtra("id", String.valueOf(seller.id));
        share(Robolectric.buildActivity(ArtisanDetailActivity.class, artisan).setup().get(),
                R.id.artisan_scroll_contain, R.id.item_share_btn);
        List<String> shares = new ArrayList<>();
        // Records are filtered by uid because the store holds other users' records too; each one
        // becomes "type:target", for example "1:" followed by the goods id.
        st.records.stream().filter(r -> r.uid == me.id).forEach(r -> shares.add(r.type + ":" + r.target));
        // The artisan record targets the seller's shop id from Fixtures.shop, not the seller's
        // user id used in the intent above.
        assertEquals(List.of("1:" + gid, "2:2", "3:" + Fixtures.shop(seller)), shares);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        main.findViewById(R.id.personal_share_btn).performClick();
        GoodsShareActivity mine = Robolectric.buildActivity(GoodsShareActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = mine.findViewById(R.id.goods_share_lv);
        // The adapter is set only once the list has loaded, so the wait is on the adapter
        // existing; the count is then checked as 1 even though three shares were recorded.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        // The row's intent carries a GoodsBean whose gid is the shared goods' id as a string.
        assertEquals(String.valueOf(gid), ((GoodsBean) open.getParcelableExtra("goods_info")).getGid());
    }

    @Test
    public void aGoodsWithoutPicturesSharesOnceItsDetailHasLoaded() throws Exception {
        Store st = TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller(), "素面木碗", "2", "");
        Intent goods = new Intent().putExtra("goods_info", Fixtures.bean(gid, Fixtures.login(app).id));
        // The original pics are kept so the last line can restore them for other tests.
        String pics = st.goods.get(gid).pics;
        GoodsDetailActivity detail;
        // Both the emptied pics and the early tap happen while the store is locked, so the tap
        // reaches the screen before any detail data has.
        synchronized (st) { // the detail's answer waits for the tap
            st.goods.get(gid).pics = "";
            detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
            detail.findViewById(R.id.actionBar_right2_txt).performClick();
        }
        // The early tap produces the loading toast instead of a share.
        assertTrue(ShadowToast.showedToast("信息正在加载"));
        // After the lock is released the detail loads with empty pics, and share() proves the
        // goods can still be shared.
        share(detail, R.id.goods_detail_contain, R.id.actionBar_right2_txt);
        st.goods.get(gid).pics = pics; // the goods lists of other tests show it
    }
}
