/*
 * Runs the review path end to end against the test server. It goes from a received order's detail
 * screen to the review screen, through the star, text and photo inputs, and finally to the goods
 * page's comment list, where the review must appear. Each screen is built from the intent the
 * previous one recorded. TestServer.waitFor lets uploads and loads finish before anything is
 * asserted.
 */
package com.garvono.shicui.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderEvaluateActivityTest {
    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void reviewWithStarsTextAndPhotoShowsInTheGoodsComments() throws Exception {
        // A one-element array lets the lambda below store the goods it creates, because a lambda
        // may only assign to elements of an effectively final local.
        Store.Goods[] goods = new Store.Goods[1];
        // The order is in state 8, and its first line points at a newly made goods. This gives the
        // review a goods to attach to and gives that goods a page that can list the review.
        String order = Fixtures.order(Fixtures.login(RuntimeEnvironment.getApplication()), 8,
                o -> o.goods.get(0).gid = (goods[0] = Fixtures.goods(o.sid)).id);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_info", order)).setup().get();
        ListView lines = detail.findViewById(R.id.order_goodsItem_list);
        // Clicking a goods row of a received order starts the review screen, which is then built
        // from the recorded intent.
        lines.getAdapter().getView(0, null, lines).performClick();
        OrderEvaluateActivity review = Robolectric.buildActivity(OrderEvaluateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("手作茶杯", ((TextView) review.findViewById(R.id.goods_name_tv)).getText().toString());

        // Submitting with no star chosen is refused with a dialog.
        review.findViewById(R.id.evaluate_btn).performClick();
        assertEquals("至少评价一颗星", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());

        // star4_iv gives a four-star rating, which is checked later as the fourth star lit and the
        // fifth not.
        review.findViewById(R.id.star4_iv).performClick();
        ((EditText) review.findViewById(R.id.evaluate_content)).setText("做工很细");
        review.findViewById(R.id.evaluate_addPic_btn).performClick();
        // The add-picture button asks for an image with ACTION_PICK. The test answers with a file
        // URI in place of a real picker.
        ShadowActivity.IntentForResult pick = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        shadowOf(review).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The thumbnail's add mark and progress bar are both hidden once the upload has finished.
        ViewGroup thumb = (ViewGroup) ((ViewGroup) review.findViewById(R.id.evaluate_img_content)).getChildAt(0);
        TestServer.waitFor(() -> thumb.getChildAt(1).getVisibility() == View.GONE && thumb.getChildAt(2).getVisibility() == View.GONE);
        // The review is submitted only after the upload has finished, so it carries the photo.
        review.findViewById(R.id.evaluate_btn).performClick();
        TestServer.waitFor(review::isFinishing);
        assertTrue(review.isFinishing());

        // The goods page needs only the goods id and shop id, so a GoodsBean is parsed from a
        // two-field JSON string.
        GoodsBean bean = GsonUtil.getInstance().getData("{\"gid\":\"" + goods[0].id + "\",\"shopid\":\"" + goods[0].shopId + "\"}", GoodsBean.class);
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_info", bean)).setup().get();
        TextView price = page.findViewById(R.id.goods_price_txt);
        // A filled price shows the goods page has loaded before the comments tab is opened.
        TestServer.waitFor(() -> price.getText().length() > 0);
        page.findViewById(R.id.goods_comment_btn).performClick();
        ListView comments = page.findViewById(R.id.comment_item_list);
        TestServer.waitFor(() -> comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("做工很细", ((TextView) row.findViewById(R.id.item_content_txt)).getText().toString());
        ViewGroup stars = row.findViewById(R.id.item_rating_contain);
        // Star children are indexed from 0, so child 3 lit and child 4 dark means the four stars
        // given above.
        assertTrue(stars.getChildAt(3).isSelected() && !stars.getChildAt(4).isSelected());
        // The single picture in the grid is the uploaded photo.
        assertEquals(1, ((GridView) row.findViewById(R.id.comment_pic_grid)).getAdapter().getCount());
    }
}
