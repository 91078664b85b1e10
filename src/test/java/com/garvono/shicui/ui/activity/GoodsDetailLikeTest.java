/*
 * Tests the like heart on the goods detail screen against a fake server. A tap toggles the like
 * for the logged-in user, updates the count and icon, and is mirrored in the home feed, the
 * personal page's like count and the liked-goods grid. Helpers open a detail for a viewer, tap the
 * heart and wait for its toast, and read the heart's icon resource. The second test checks that
 * the heart's starting state comes from the server for each user.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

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

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailLikeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // Clears the stored login so the next test starts signed out.
        UserDataUtils.getInstance(app).logout();
    }

    private static GoodsDetailActivity detail(int gid, Store.User viewer) throws Exception {
        Intent intent = new Intent().putExtra("goods_info", Fixtures.bean(gid, viewer.id));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TestServer.waitFor(() -> detail.findViewById(R.id.goods_detail_contain).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps the heart and waits for the toast; returns the count shown. */
    private static String tapHeart(GoodsDetailActivity detail, String toast) throws Exception {
        // Clears earlier toasts so the wait below matches only this tap's toast.
        ShadowToast.reset();
        detail.findViewById(R.id.collect_ib).performClick();
        // Waiting for the toast means the count read afterwards reflects the server's answer.
        TestServer.waitFor(() -> ShadowToast.showedToast(toast));
        assertTrue(ShadowToast.showedToast(toast));
        return ((TextView) detail.findViewById(R.id.goods_collectCount_txt)).getText().toString();
    }

    private static int heart(GoodsDetailActivity detail) {
        // Resource id the heart's drawable was created from, compared against R.mipmap ids.
        return shadowOf(((ImageButton) detail.findViewById(R.id.collect_ib)).getDrawable()).getCreatedFromResId();
    }

    /** The like count shown on the home feed's newest goods. */
    private static String feedCount(RecyclerView feed) {
        // Position 1 is the first goods row; null is returned while that row is not laid out, and
        // callers compare with "1".equals, which is false on null rather than throwing.
        RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(1);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.item_collect_txt)).getText().toString();
    }

    @Test
    public void likeAndUnlikeMoveCountAndHeartAndTheHomeFeedAndMyLikesFollow() throws Exception {
        Store st = TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller(), "银手镯", "1", "");
        Store.User me = Fixtures.login(app);
        // The main screen stays alive through the test so its feed and personal page can show
        // changes made on the detail screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.main_item_list);
        TestServer.waitFor(() -> feed.getAdapter().getItemCount() > 1);
        // Opens the personal tab, whose like counter starts at 0.
        main.findViewById(R.id.main_personal_btn).performClick();
        TextView myLikes = main.findViewById(R.id.personal_like_btn);
        TestServer.waitFor(() -> myLikes.getText().toString().equals("我的喜欢（0）"));

        GoodsDetailActivity detail = detail(gid, me);
        assertEquals("1", tapHeart(detail, "喜欢成功"));
        assertEquals(R.mipmap.collected, heart(detail));
        // The store's like map for the goods now holds my id.
        assertTrue(st.goods.get(gid).likes.containsKey(me.id));
        TestServer.waitFor(() -> myLikes.getText().toString().equals("我的喜欢（1）"));
        assertEquals("我的喜欢（1）", myLikes.getText().toString());
        // Back on the main tab, the feed row's count must read 1.
        main.findViewById(R.id.main_main_btn).performClick();
        TestServer.waitFor(() -> "1".equals(feedCount(feed)));
        assertEquals("1", feedCount(feed));

        // With the liked grid showing one goods, unliking must empty it without reopening it.
        GoodsLikeActivity liked = Robolectric.buildActivity(GoodsLikeActivity.class).setup().get();
        GridView grid = liked.findViewById(R.id.goods_like_gv);
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("0", tapHeart(detail, "取消喜欢"));
        assertEquals(R.mipmap.uncollect, heart(detail));
        assertFalse(st.goods.get(gid).likes.containsKey(me.id));
        // Checked right after the toast, with no wait.
        assertEquals(0, grid.getAdapter().getCount());
        TestServer.waitFor(() -> "0".equals(feedCount(feed)));
        assertEquals("0", feedCount(feed));
    }

    @Test
    public void theLikeTogglesPerUserFromTheStateTheServerGives() throws Exception {
        Store st = TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller(), "木梳", "2", "");
        // Another user likes first, so the count starts at 1 and my like makes it 2.
        Store.User other = Fixtures.seller();
        Fixtures.post("goods/like", "cid", other.id, "gid", gid);
        Store.User me = Fixtures.login(app);

        GoodsDetailActivity first = detail(gid, me);
        // The other user's like does not light my heart.
        assertEquals(R.mipmap.uncollect, heart(first));
        assertEquals("2", tapHeart(first, "喜欢成功"));
        // A fresh detail for me shows the heart lit from the server's state, not from the first
        // screen.
        GoodsDetailActivity again = detail(gid, me);
        assertEquals(R.mipmap.collected, heart(again));
        assertEquals("2", ((TextView) again.findViewById(R.id.goods_collectCount_txt)).getText().toString());
        // Unliking from the second screen leaves only the other user's like in the store.
        assertEquals("1", tapHeart(again, "取消喜欢"));
        assertEquals(Set.of(other.id), st.goods.get(gid).likes.keySet());
    }
}
