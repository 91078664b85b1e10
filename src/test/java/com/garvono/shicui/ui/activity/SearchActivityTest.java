/*
 * Drives the search screen against the local test server. Each test reaches SearchActivity from a
 * main-screen tab by replaying the intent that tab started, types keywords, and checks either the
 * not-found toast or the result list. The artisans test comes in through the artisans tab's
 * action-bar left button, so the mode label starts as artisans. The other test enters a keyword on
 * the customise tab, where results load without tapping search, and then switches mode through the
 * popup drop-down. The two helpers share no state; search must be given the list whose visibility
 * shows that an answer arrived.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Opens a tab of the main screen and returns its view. */
    private static View tab(MainActivity main, int button) {
        // The tab button's click decides which fragment is shown. The scan below keeps the last
        // fragment that is not hidden, so at least one must be visible, or getView is called on
        // null.
        main.findViewById(button).performClick();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) shown = f;
        return shown.getView();
    }

    /** Types the keyword, taps 搜索 and waits for the answer: a list or a toast. */
    private static void search(SearchActivity s, String keyword, View list) throws Exception {
        // Clearing the last toast first keeps a toast from an earlier search from ending the wait
        // below at once.
        ShadowToast.reset();
        ((EditText) s.findViewById(R.id.search_key_edt)).setText(keyword);
        s.findViewById(R.id.search_start_btn).performClick();
        // The wait ends on either signal because a miss only toasts and a hit only shows the list.
        // When the list passed is not the one the current mode fills, only the toast can end it.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void artisansAreSearchedFromTheArtisansTab() throws Exception {
        // The seller must exist before searching, since its nickname is what the prefix search
        // below matches.
        TestServer.start();
        Store.User seller = Fixtures.seller("搜索银匠");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.main_artisan_btn).findViewById(R.id.actionBar_left_txt).performClick();
        // Replaying the intent MainActivity started gives SearchActivity the same extras the
        // artisans tab sent, which is why the mode label already reads artisans.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("匠人", ((TextView) s.findViewById(R.id.search_selectMode_btn)).getText().toString());
        ListView artisans = s.findViewById(R.id.search_artisanItem_list);

        search(s, "没有这个匠人", artisans);
        assertEquals("找不到相关匠人", ShadowToast.getTextOfLatestToast());
        // A prefix of the nickname is enough: the one seller created here is the single match.
        search(s, "搜索银", artisans);
        assertEquals(1, artisans.getAdapter().getCount());
        // Drawing row 0 straight from the adapter, with no convert view, gives a fresh row whose
        // click listener the test can fire.
        View row = artisans.getAdapter().getView(0, null, artisans);
        assertEquals("搜索银匠", ((TextView) row.findViewById(R.id.item_nickname_txt)).getText().toString());
        row.performClick();
        Intent page = shadowOf(s).getNextStartedActivity();
        assertEquals(ArtisanDetailActivity.class.getName(), page.getComponent().getClassName());
        // The detail intent carries the seller's id as a string extra.
        assertEquals(String.valueOf(seller.id), page.getStringExtra("id"));
    }

    @Test
    public void theCustomiseTabSearchesGoodsAtOnceAndTheDropDownSwitchesTheMode() throws Exception {
        TestServer.start();
        Fixtures.goods(Fixtures.seller("模式匠人"), "模式银镯", "1", "手作 原创 礼物");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View design = tab(main, R.id.main_design_btn);
        ((EditText) design.findViewById(R.id.search_key_edt)).setText("模式银镯");
        design.findViewById(R.id.design_search_btn).performClick();
        // The customise tab's search button starts SearchActivity with the keyword already set, so
        // goods load without another tap; hence the wait on the grid's count.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView goods = s.findViewById(R.id.search_goodsItem_list);
        ListView artisans = s.findViewById(R.id.search_artisanItem_list);
        TestServer.waitFor(() -> goods.getCount() > 0);
        assertEquals("商品", ((TextView) s.findViewById(R.id.search_selectMode_btn)).getText().toString());
        assertEquals(1, goods.getCount());
        // A null view with position 0 is enough here; the started intent carries the goods as a
        // parcelable extra.
        goods.performItemClick(null, 0, 0);
        assertEquals("模式银镯", ((GoodsBean) shadowOf(s).getNextStartedActivity().getParcelableExtra("goods_info")).getGoodsname());
        // In goods mode the artisans list stays hidden, so this wait ends on the not-found toast.
        search(s, "没有这个商品", artisans);
        assertEquals("找不到相关商品", ShadowToast.getTextOfLatestToast());

        // The drop-down switches to artisans: a goods' name finds no artisan, the artisan's name does.
        s.findViewById(R.id.search_selectMode_btn).performClick();
        // The mode menu is a PopupWindow, so its buttons are reached through the application
        // shadow's latest popup, not through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_artisan_btn).performClick();
        assertEquals("匠人", ((TextView) s.findViewById(R.id.search_selectMode_btn)).getText().toString());
        search(s, "模式银镯", artisans);
        assertEquals("找不到相关匠人", ShadowToast.getTextOfLatestToast());
        search(s, "模式匠人", artisans);
        // After the switch only the artisan list is visible and the goods grid is gone.
        assertEquals(View.VISIBLE, artisans.getVisibility());
        assertEquals(View.GONE, goods.getVisibility());
        assertEquals(1, artisans.getAdapter().getCount());
    }
}
