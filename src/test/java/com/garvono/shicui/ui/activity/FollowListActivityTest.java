/*
 * Tests the likers list of a goods and the follow button on its rows and on a user's profile page,
 * each against a fake server started per test. Helpers build a goods liked first by another user
 * and then by the logged-in user, open the activity most recently started, and read texts and icon
 * resources. Two tests hold the store's monitor while a screen is built, so its server reply waits
 * until after a tap; these cover taps made before data arrives. Follows are checked both on screen
 * and in the store's user objects.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.adapter.GoodsShare2Adapter;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowListActivityTest {
    /**
     * UserDataUtils keeps the login for this application, which Fixtures.login and the logout
     * below both use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged-in user, set by likedGoods or by a test, whose follows are checked in the store.
     */
    private Store.User me;

    @After
    public void logout() {
        // Clears the stored login so later tests start logged out.
        UserDataUtils.getInstance(app).logout();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the button's drawable was created from, through Robolectric's
     * shadow, so icons compare against R.mipmap ids.
     */
    private static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds and sets up the activity the given one most recently started; getNextStartedActivity
     * removes that intent from the queue, so each started screen is built once.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A goods liked by another user and then by me (logged in); returns the other user. */
    private Store.User likedGoods(int gid) throws Exception {
        Store.User other = Fixtures.user();
        Fixtures.post("goods/like", "cid", other.id, "gid", gid);
        // Logs in before my like, so the app's stored user is the one who likes.
        me = Fixtures.login(app);
        Fixtures.post("goods/like", "cid", me.id, "gid", gid);
        return other;
    }

    /** The likers list opened with the goods' id; the newest liker (me) is row 1, the other row 2. */
    private static ListView likers(FollowListActivity likers) throws Exception {
        // Waits for 3 adapter entries: row 0 is not a liker, and rows 1 and 2 are the two likers.
        ListView list = likers.findViewById(R.id.follow_item_list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    @Test
    public void whoLikedAGoodsFollowALikerAndSeeTheirLikesAndShares() throws Exception {
        TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller("喜欢匠人"), "喜欢银杯", "1", "手作 银器 礼物");
        Store.User other = likedGoods(gid);
        // A share by the other user gives their profile one entry on the shares tab.
        Fixtures.post("index/share", "cid", other.id, "type", 1, "gid", gid);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(app,
                GoodsDetailActivity.class).putExtra("goods_info", Fixtures.bean(gid, me.id))).setup().get();
        TextView count = detail.findViewById(R.id.goods_collectCount_txt);
        // Waits for the like count of 2 before tapping it, so the list opens with both likers
        // already stored.
        TestServer.waitFor(() -> count.getText().toString().equals("2"));
        count.performClick();
        FollowListActivity likers = next(detail, FollowListActivity.class);
        ListView list = likers(likers);

        // Row 1 is me, and a follow of myself is refused with a dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.imageButton).performClick();
        assertEquals("无法关注自己", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message_tv));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals(other.nickname, text(row, R.id.name_tv));
        assertEquals("关注\t0，粉丝\t0", text(row, R.id.follow_fans_tv));
        // Following the other user raises their fan count from 0 to 1 and changes the row's button
        // icon.
        row.findViewById(R.id.imageButton).performClick();
        TestServer.waitFor(() -> text(row, R.id.follow_fans_tv).endsWith("1"));
        assertEquals("关注\t0，粉丝\t1", text(row, R.id.follow_fans_tv));
        assertEquals(R.mipmap.correct, icon(row.findViewById(R.id.imageButton)));
        // The follow is saved on my user object in the store.
        assertTrue(me.follows.contains(other.id));

        // Tapping the row's user area opens that user's profile.
        row.findViewById(R.id.item_fans_layout).performClick();
        PersonalActivity person = next(likers, PersonalActivity.class);
        GridView grid = person.findViewById(R.id.personla_pic_grid);
        TestServer.waitFor(() -> grid.getAdapter() != null);
        // The profile opens on the likes tab, with the one goods the other user likes.
        assertEquals(1, grid.getAdapter().getCount());
        View page = person.getWindow().getDecorView();
        assertEquals("关注\t0 粉丝\t1", text(page, R.id.item_goodsCount_txt) + " " + text(page, R.id.item_follow_txt));
        assertEquals(R.mipmap.correct, icon(person.findViewById(R.id.item_follow_btn)));
        // The shares tab swaps in a GoodsShare2Adapter, so waiting on the adapter type shows the
        // shares have arrived.
        person.findViewById(R.id.head_share_tab).performClick();
        TestServer.waitFor(() -> grid.getAdapter() instanceof GoodsShare2Adapter);
        assertEquals(1, grid.getAdapter().getCount());
        Fixtures.post("goods/like", "cid", other.id, "gid", gid); // taken back: the likes tab is empty
        person.findViewById(R.id.head_love_tab).performClick();
        // An empty likes answer leaves the grid with no adapter rather than an empty one.
        TestServer.waitFor(() -> grid.getAdapter() == null);
        assertNull(grid.getAdapter());
    }

    @Test
    public void theLikersOpenFromTheCountBeforeTheDetailHasLoaded() throws Exception {
        Store st = TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller("早到匠人"), "早到木杯", "2", "");
        likedGoods(gid);
        Intent goods = new Intent(app, GoodsDetailActivity.class).putExtra("goods_info", Fixtures.bean(gid, me.id));
        GoodsDetailActivity detail;
        synchronized (st) { // the detail's answer waits for the tap
            detail = Robolectric.buildActivity(GoodsDetailActivity.class, goods).setup().get();
            detail.findViewById(R.id.goods_collectCount_txt).performClick();
        }
        // The likers list still loads both users from the goods id, so the tap works before the
        // detail's data has arrived.
        assertEquals(3, likers(next(detail, FollowListActivity.class)).getAdapter().getCount());
    }

    @Test
    public void aUserWithNoLikesShowsTheCountsAndFollowWaitsForThem() throws Exception {
        Store st = TestServer.start();
        me = Fixtures.login(app);
        Store.User other = Fixtures.user();
        // The profile is opened with only the user id, as a string, and the name.
        Intent page = new Intent(app, PersonalActivity.class).putExtra("userid", String.valueOf(other.id))
                .putExtra("name", other.nickname);
        PersonalActivity person;
        synchronized (st) { // the profile's answer waits for the tap
            person = Robolectric.buildActivity(PersonalActivity.class, page).setup().get();
            // Tapped while the profile's reply is held back; the app shows a loading toast instead
            // of following.
            person.findViewById(R.id.item_follow_btn).performClick();
        }
        assertTrue(ShadowToast.showedToast("信息正在加载"));
        TextView fans = person.findViewById(R.id.item_follow_txt);
        // After the lock is released, the held reply fills the fans text with 0, and no follow was
        // stored.
        TestServer.waitFor(() -> fans.getText().length() > 0);
        assertEquals("粉丝\t0", fans.getText().toString());
        assertFalse(me.follows.contains(other.id));
    }

    @Test
    public void followOnAUserPageTogglesTheFansAndTheLikersRow() throws Exception {
        TestServer.start();
        int gid = Fixtures.goods(Fixtures.seller("粉丝匠人"), "粉丝木盒", "2", "手作 银器 礼物");
        likedGoods(gid);
        // Opened directly with the goods id as a string extra, rather than from the detail's
        // count.
        FollowListActivity likers = Robolectric.buildActivity(FollowListActivity.class,
                new Intent(app, FollowListActivity.class).putExtra("goodsId", String.valueOf(gid))).setup().get();
        ListView list = likers(likers);
        // Row 2 is the other user; its user area opens their profile.
        list.getAdapter().getView(2, null, list).findViewById(R.id.item_fans_layout).performClick();
        PersonalActivity person = next(likers, PersonalActivity.class);
        TextView fans = person.findViewById(R.id.item_follow_txt);
        TestServer.waitFor(() -> fans.getText().length() > 0);
        assertEquals("粉丝\t0", fans.getText().toString());

        // The first tap follows and the second unfollows; each changes the fan count and the icon
        // on the profile.
        person.findViewById(R.id.item_follow_btn).performClick();
        TestServer.waitFor(() -> fans.getText().toString().equals("粉丝\t1"));
        assertEquals(R.mipmap.correct, icon(person.findViewById(R.id.item_follow_btn)));
        // A row built afresh from the likers adapter shows the same count, so the list's data
        // follows the change made on the profile.
        assertEquals("关注\t0，粉丝\t1", text(list.getAdapter().getView(2, null, list), R.id.follow_fans_tv));
        person.findViewById(R.id.item_follow_btn).performClick();
        TestServer.waitFor(() -> fans.getText().toString().equals("粉丝\t0"));
        assertEquals(R.mipmap.artisan_follow, icon(person.findViewById(R.id.item_follow_btn)));
        assertEquals("关注\t0，粉丝\t0", text(list.getAdapter().getView(2, null, list), R.id.follow_fans_tv));
    }
}
