/*
 * Tests the goods detail screen against a fake server whose store is seeded through fixtures and
 * direct edits. One test checks what the loaded detail shows: folding of a long brand summary and
 * its reset on pull-to-refresh, the web page tab, and the paged comment list. The other checks how
 * a shop's rest flag and rest days enable or disable the buy buttons and the notice. Each detail
 * is opened from a goods bean and used only once its content container is visible.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    private static GoodsDetailActivity open(int gid) throws Exception {
        Intent intent = new Intent().putExtra("goods_info", Fixtures.bean(gid, 0));
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        // A visible content container is what the tests take as the detail having loaded.
        TestServer.waitFor(() -> detail.findViewById(R.id.goods_detail_contain).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsPicturesPriceKeywordsBrandWebTabAndComments() throws Exception {
        Store st = TestServer.start();
        Store.User seller = Fixtures.seller();
        // Sets the shop's brand name; the next post sets a 2000-character summary (4 characters ×
        // 500), long enough that the introduce text is cut to 4 lines behind a more toggle.
        Fixtures.post("Shop/editOtherInfo", "id", Fixtures.shop(seller), "key", "ppname", "value", "青瓷坊");
        Fixtures.post("Shop/editOtherInfo", "id", Fixtures.shop(seller), "key", "ppsummary", "value", "青瓷手作".repeat(500));
        int gid = Fixtures.goods(seller, "青瓷杯", "3", "青瓷 茶具 手作 礼物");
        // Ten reviews without content plus one rated review make eleven, one more than the first
        // page's 10. A bottom pull then brings the last one, and another finds none.
        for (int i = 0; i < 10; i++) {
            Store.Review older = new Store.Review();
            older.gid = gid;
            older.uid = seller.id;
            older.content = "";
            older.pic = "";
            st.reviews.add(older);
        }
        Store.Review review = new Store.Review();
        review.gid = gid;
        review.uid = Fixtures.seller().id;
        review.star = 4;
        review.content = "很好看";
        review.pic = "a.png,b.png,c.png,d.png,e.png";
        st.reviews.add(review);

        GoodsDetailActivity detail = open(gid);
        assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.goods_top_banner)).getChildAt(0)).getChildCount());
        assertEquals("青瓷杯", text(detail, R.id.goods_name_txt));
        assertEquals("￥88", text(detail, R.id.goods_price_txt));
        // Each of the first three keywords goes to its own text view.
        assertEquals("青瓷 茶具 手作", text(detail, R.id.goods_keyWord1_txt) + " " + text(detail, R.id.goods_keyWord2_txt)
                + " " + text(detail, R.id.goods_keyWord3_txt));
        assertEquals("青瓷坊", text(detail, R.id.goods_brand_txt));
        assertEquals("匠人" + seller.id, text(detail, R.id.goods_shopName_txt));
        // The goods has no design modules here, so the notice offers only the base version.
        assertEquals("本款商品暂未推出定制款，请购买基本款", text(detail, R.id.goods_notify_txt));
        assertEquals(4, ((TextView) detail.findViewById(R.id.goods_introduce_txt)).getMaxLines());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.goods_moreDescribe_txt).getVisibility());
        // Opened, then pulled down: the reload folds it again under "more".
        detail.findViewById(R.id.goods_moreDescribe_txt).performClick();
        assertEquals("收起", text(detail, R.id.goods_moreDescribe_txt));
        // The refresh listener is taken from the layout's private field so pulls can be simulated
        // without touch events.
        SwipyRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(detail.findViewById(R.id.MySwipeRefreshLayout), "mListener");
        pull.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // After a top pull the toggle reads more again, and the text is back to 4 lines.
        TestServer.waitFor(() -> text(detail, R.id.goods_moreDescribe_txt).equals("more"));
        assertEquals("more 4", text(detail, R.id.goods_moreDescribe_txt) + " " + ((TextView) detail.findViewById(R.id.goods_introduce_txt)).getMaxLines());
        // The web tab loads the goods' show page, named by its id.
        String page = shadowOf((WebView) detail.findViewById(R.id.web_wv)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/upload/show/" + gid + ".html"));

        detail.findViewById(R.id.goods_comment_btn).performClick();
        ListView comments = detail.findViewById(R.id.comment_item_list);
        // The first comment page holds 10 entries, and the tab title shows that count.
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 10);
        assertEquals("评论(10)", text(detail, R.id.goods_comment_btn));
        // Checks that all 10 entries are actually shown in the laid-out list, not just held by the
        // adapter.
        assertEquals(10, TestServer.shownRows(((ViewGroup) detail.findViewById(R.id.goods_detail_contain)).getChildAt(0), R.id.comment_item_list));
        ViewGroup row = (ViewGroup) comments.getAdapter().getView(0, null, comments);
        ViewGroup stars = row.findViewById(R.id.item_rating_contain);
        int lit = 0;
        // Counts selected star views, so a 4-star review gives 4.
        for (int i = 0; i < stars.getChildCount(); i++) lit += stars.getChildAt(i).isSelected() ? 1 : 0;
        // Row 0 is the rated review; its five comma-separated picture names match the 5 rows
        // counted in the picture grid.
        assertEquals("用户" + review.uid + " 很好看 4 5", ((TextView) row.findViewById(R.id.item_name_txt)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_content_txt)).getText() + " " + lit + " "
                + TestServer.shownRows(row, R.id.comment_pic_grid));

        // Pulled up on the comment tab: the next page, then the end.
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        // A bottom pull on the comment tab loads the next page, adding the eleventh review.
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 11);
        assertEquals("评论(11)", text(detail, R.id.goods_comment_btn));
        // A further bottom pull finds nothing more and shows the end toast.
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        TestServer.waitFor(() -> ShadowToast.showedToast("木有更多啦"));
        assertTrue(ShadowToast.showedToast("木有更多啦"));
    }

    @Test
    public void aRestingShopOrARestDayDisablesBuying() throws Exception {
        TestServer.start();
        Store.User seller = Fixtures.seller();
        int shop = Fixtures.shop(seller);
        Fixtures.post("Shop/editOtherInfo", "id", shop, "key", "ppsummary", "value", "手作木勺");
        // A 刻字 module gives the goods a design option, so both buy buttons are checked.
        int gid = Fixtures.goods(seller, "木勺", "2", "", "defined[0][name]", "刻字", "defined[0][gsid]", 11);
        // Today's ISO day number, 1 for Monday to 7 for Sunday, taken in the Asia/Shanghai zone.
        int today = LocalDate.now(ZoneId.of("Asia/Shanghai")).getDayOfWeek().getValue();
        // The cases are: rest flag on with no days; flag off with only tomorrow listed (today 7
        // gives 7 % 7 + 1 = 1); flag off with Monday and today listed. Only the middle case allows
        // buying.
        String[][] cases = {{"1", ""}, {"0", today % 7 + 1 + ""}, {"0", "1," + today}};
        boolean[] canBuy = {false, true, false};
        for (int i = 0; i < cases.length; i++) {
            String days = cases[i][1];
            Fixtures.post("Shop/editRestTime", "id", shop, "rest", cases[i][0], "restday", days);
            GoodsDetailActivity detail = open(gid);
            // The rest-days string is the assertion message, so a failure names the case.
            assertEquals(days, canBuy[i], detail.findViewById(R.id.goods_goBase_btn).isEnabled());
            assertEquals(days, canBuy[i], detail.findViewById(R.id.goods_goDesign_btn).isEnabled());
            View notify = detail.findViewById(R.id.goods_notify_txt);
            assertEquals(days, canBuy[i] ? View.GONE : View.VISIBLE, notify.getVisibility());
            if (!canBuy[i]) assertEquals("由于最近订单过多，店家暂不接单", text(detail, R.id.goods_notify_txt));
            // With a four-character summary the more toggle stays hidden in every case.
            assertEquals(View.GONE, detail.findViewById(R.id.goods_moreDescribe_txt).getVisibility());
        }
    }
}
