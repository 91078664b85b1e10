/*
 * A Robolectric test that seeds the test API server with three goods from one seller, logs a user
 * in, and records likes for two of those goods. It then walks from the main screen's personal tab
 * to the likes grid and waits for the grid to hold exactly the liked goods. The names are compared
 * as a set, so the order the server returns them in does not matter. Finally it checks that
 * tapping a cell starts the goods detail screen with that cell's bean.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GoodsLikeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserDataUtils.getInstance(app).logout();
    }

    @Test
    public void myLikesListTheLikedGoodsAndOpenTheirDetail() throws Exception {
        TestServer.start();
        Store.User seller = Fixtures.seller();
        int ring = Fixtures.goods(seller, "银戒指", "1", "");
        int comb = Fixtures.goods(seller, "桃木梳", "2", "");
        // This third goods is never liked, so a count of exactly 2 proves that unliked goods are
        // kept out of the grid.
        Fixtures.goods(seller, "竹篮", "2", "");
        Store.User me = Fixtures.login(app);
        Fixtures.post("goods/like", "cid", me.id, "gid", ring);
        Fixtures.post("goods/like", "cid", me.id, "gid", comb);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_personal_btn).performClick();
        main.findViewById(R.id.personal_like_btn).performClick();
        // The likes button only queues an intent, so the screen is built from that intent and
        // starts with whatever extras MainActivity put in it.
        GoodsLikeActivity liked = Robolectric.buildActivity(GoodsLikeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = liked.findViewById(R.id.goods_like_gv);
        // The grid fills asynchronously from the test server, so the count is polled instead of
        // read once.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 2);
        GoodsBean first = (GoodsBean) grid.getAdapter().getItem(0);
        GoodsBean second = (GoodsBean) grid.getAdapter().getItem(1);
        assertEquals(Set.of("银戒指", "桃木梳"), Set.of(first.getGoodsname(), second.getGoodsname()));
        // Position 1 with id 1 clicks the cell holding `second`, and the last assertion checks its
        // gid.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(liked).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getGid(), ((GoodsBean) open.getParcelableExtra("goods_info")).getGid());
    }
}
