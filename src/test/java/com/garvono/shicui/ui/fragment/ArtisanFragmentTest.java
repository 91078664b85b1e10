/*
 * Tests the Artisans tab against the test server: listing by newest or by popularity, the counts
 * each row shows, following and unfollowing, and a follow made on the artisan page showing up in
 * the list. artisans switches to the tab and waits for its first page. row finds an artisan by
 * rendering each row with getView and matching the nickname. text and icon read a rendered row's
 * text and the drawable resource of its follow button. Rows are rendered fresh from the adapter,
 * so they show the adapter's current data.
 */
package com.garvono.shicui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.ui.activity.ArtisanDetailActivity;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArtisanFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        UserDataUtils.getInstance(app).logout();
    }

    /** The Artisans tab's list, once its first page has arrived. */
    private static ListView artisans(MainActivity main) throws Exception {
        main.findViewById(R.id.main_artisan_btn).performClick();
        ListView list = main.findViewById(R.id.artisan_item_list);
        // The adapter's count includes the header row, so a count above 1 means at least one
        // artisan has arrived.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    /** The list position of the artisan's row, or -1. */
    private static int row(ListView list, String jrname) {
        // Starts after the headers, because positions in the list's adapter count the headers too.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.item_nickname_txt).equals(jrname)) return i;
        }
        // A caller that passes -1 on to getView fails there, so an artisan missing from the list
        // shows up as an error.
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Compares icons by the mipmap id the drawable was loaded from, for example
        // R.mipmap.correct once a shop is followed.
        return shadowOf(((ImageButton) row.findViewById(R.id.item_follow_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void artisansAreListedNewestOrHottestFirst() throws Exception {
        TestServer.start();
        Store.User hot = Fixtures.seller("人气匠人");
        Fixtures.goods(hot, "人气木碗", "2", "手作 原创 礼物");
        for (int i = 0; i < 2; i++) {
            // Two like posts give the popular artisan the fan count of 2 that its row shows below.
            Fixtures.post("shop/like", "cid", Fixtures.user().id, "sid", Fixtures.shop(hot));
        }
        // Created last, so it is the newest artisan.
        Fixtures.seller("新晋匠人");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = artisans(main);
        // Newest first puts it at position 1, straight after the header.
        assertEquals(1, row(list, "新晋匠人"));
        View row = list.getAdapter().getView(row(list, "人气匠人"), null, list);
        assertEquals("粉丝\t2", text(row, R.id.item_follow_txt));
        assertEquals("作品\t1", text(row, R.id.item_goodsCount_txt));
        assertEquals(View.GONE, row.findViewById(R.id.item_follow_btn).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the spinner of the first page goes
        main.findViewById(R.id.head_hot_tab).performClick();
        // The hot tab needs a new request, so the test waits until the popular artisan sorts above
        // the newer one.
        TestServer.waitFor(() -> row(list, "人气匠人") < row(list, "新晋匠人"));
        assertTrue(row(list, "人气匠人") < row(list, "新晋匠人"));

        list.getAdapter().getView(row(list, "人气匠人"), null, list).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArtisanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The artisan page gets the shop owner's user id as a string extra.
        assertEquals(String.valueOf(hot.id), detail.getStringExtra("id"));
    }

    @Test
    public void followAndUnfollowAShopMoveItsFansByOne() throws Exception {
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller("关注匠人");
        Store.User me = Fixtures.login(app);
        ListView list = artisans(Robolectric.buildActivity(MainActivity.class).setup().get());
        View row = list.getAdapter().getView(row(list, "关注匠人"), null, list);
        // The follow icon before the user has followed this shop.
        assertEquals(R.mipmap.artisan_follow, icon(row));

        row.findViewById(R.id.item_follow_btn).performClick();
        // The icon changes only after the server has answered.
        TestServer.waitFor(() -> icon(row) == R.mipmap.correct);
        assertEquals("粉丝\t1", text(row, R.id.item_follow_txt));
        // Reads the store under its own monitor, as the other tests do, since requests may still
        // be handled while the test reads.
        synchronized (st) {
            assertTrue(st.shops.get(Fixtures.shop(seller)).fans.containsKey(me.id));
        }
        row.findViewById(R.id.item_follow_btn).performClick();
        // A second click unfollows, so the icon and the fan count both go back.
        TestServer.waitFor(() -> icon(row) == R.mipmap.artisan_follow);
        assertEquals("粉丝\t0", text(row, R.id.item_follow_txt));
    }

    @Test
    public void followOnTheArtisanPageReachesTheArtisansList() throws Exception {
        TestServer.start();
        Store.User seller = Fixtures.seller("详情关注匠人");
        Fixtures.login(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = artisans(main);
        list.getAdapter().getView(row(list, "详情关注匠人"), null, list).performClick();
        ArtisanDetailActivity page = Robolectric.buildActivity(ArtisanDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TextView fans = page.findViewById(R.id.item_follow_txt);
        // Waits for the page to load before following, so the click acts on loaded data.
        TestServer.waitFor(() -> fans.getText().length() > 0);
        page.findViewById(R.id.item_follow_btn).performClick();
        TestServer.waitFor(() -> fans.getText().toString().equals("粉丝\t1"));
        assertEquals("粉丝\t1", fans.getText().toString());
        // The icon helper searches the whole window for the follow button, so it works for the
        // page as well as for a row.
        assertEquals(R.mipmap.correct, icon(page.getWindow().getDecorView()));

        // The row is rendered again after the page's follow and shows 1 fan and the followed icon,
        // although the test never reloads the list.
        View row = list.getAdapter().getView(row(list, "详情关注匠人"), null, list);
        assertEquals("粉丝\t1", text(row, R.id.item_follow_txt));
        assertEquals(R.mipmap.correct, icon(row));
    }
}
