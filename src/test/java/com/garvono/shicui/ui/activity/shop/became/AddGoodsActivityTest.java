/*
 * Drives the add-goods flow for an artisan shop: picking a category, uploading a picture, filling
 * text and step screens, saving, editing the goods later, and finding it on the home feed and in
 * its category. Helpers answer gallery picks with real PNG files, fill and save child screens, and
 * pass their results back through TestServer.back or receiveResult. A second test saves after each
 * field is set and checks which missing item is named next, and a third walks the customisation
 * list and checks that its settings come back when it is reopened.
 */
package com.garvono.shicui.ui.activity.shop.became;

import static com.garvono.shicui.TestServer.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import apiserver.ShopFixtures;
import apiserver.Store;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.category.CategoryResult;
import com.garvono.shicui.entity.design.DesignEntity;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.activity.DesignShopActivity;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.shop.became.design.DoubleInputActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddGoodsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so each picture() file
     * lasts only for its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    private File picture() throws Exception {
        File png = tmp.newFile();
        // A real 9 by 5 PNG is written so the image can be read and uploaded; the first test later
        // compares its bytes with what the server stores.
        ImageIO.write(new BufferedImage(9, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        return png;
    }

    /** Answers the gallery pick the screen started with the file. */
    private static void pick(Activity screen, File file) {
        // The screen's gallery request is its latest started activity, and it is answered directly
        // with the file's URI.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Opens the row's screen, fills its fields and saves; its result comes back to the goods. */
    private static void set(AddGoodsActivity goods, int row, Object... fieldsAndTexts) throws Exception {
        goods.findViewById(row).performClick();
        Activity screen = next(goods);
        // The varargs alternate a view id and its text, so i goes up by two; an odd count would
        // throw on fieldsAndTexts[i + 1].
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        screen.findViewById(R.id.actionBar_right_txt).performClick();
        TestServer.back(goods, screen);
    }

    /** Opens the show or production steps, gives step 1 a picture and a text, and saves them once uploaded. */
    private void steps(AddGoodsActivity goods, int row, String text) throws Exception {
        goods.findViewById(row).performClick();
        Activity steps = next(goods);
        // The steps screen holds one group per step, and index 0 is step 1.
        ViewGroup first = (ViewGroup) ((ViewGroup) steps.findViewById(R.id.show_root_contain)).getChildAt(0);
        first.getChildAt(0).performClick();
        ViewGroup pictureAndText = (ViewGroup) first.getChildAt(1);
        ((ViewGroup) pictureAndText.getChildAt(0)).getChildAt(0).performClick();
        pick(steps, picture());
        ((EditText) pictureAndText.getChildAt(1)).setText(text);
        // Save is pressed again on each poll, because the screen finishes only once the picture
        // upload is done.
        TestServer.waitFor(() -> {
            steps.findViewById(R.id.actionBar_right_txt).performClick();
            return steps.isFinishing();
        });
        TestServer.back(goods, steps);
    }

    private static String save(AddGoodsActivity goods) {
        goods.findViewById(R.id.actionBar_right_txt).performClick();
        // Refusals are toasted synchronously, so the latest toast is the answer to this click;
        // after a successful save the caller waits instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aGoodsIsAddedAndEditedAndShowsOnTheHomeFeedAndInItsCategory() throws Exception {
        Store st = TestServer.start();
        ShopFixtures.artisan(app);
        File png = picture();
        // The shop is reached from the personal page, through the row the id names.
        MyShopActivity shop = TestServer.fromMe(R.id.personal_shop_btn);
        shop.findViewById(R.id.actionBar_right_txt).performClick();
        // The add button sits in a popup window, not the activity's views, so it is found through
        // the application's latest popup.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.goods_add_btn).performClick();
        CategoryActivity categories = next(shop);
        ListView list = categories.findViewById(R.id.category_item_list);
        // The categories load from the server; the test waits for four, and position 3 is the one
        // the goods screen then shows as "陶瓷".
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        AddGoodsActivity goods = next(categories);
        assertEquals("陶瓷", ((TextView) goods.findViewById(R.id.goods_category_txt)).getText().toString());
        // In each picture slot child 0 is the tap target, and child 3 becomes visible once the
        // upload has finished.
        ViewGroup slot = (ViewGroup) ((ViewGroup) goods.findViewById(R.id.good_pic_contain)).getChildAt(0);
        slot.getChildAt(0).performClick();
        pick(goods, png);
        TestServer.waitFor(() -> slot.getChildAt(3).getVisibility() == View.VISIBLE);
        ((EditText) goods.findViewById(R.id.goods_name_edt)).setText("青瓷茶盏");
        ((EditText) goods.findViewById(R.id.goods_price_edt)).setText("198");
        set(goods, R.id.goods_cpsjgn_contain, R.id.goods_designIdea_edt, "雨过天青");
        set(goods, R.id.goods_zzzq_contain, R.id.goods_time_edt, "15", R.id.goods_makeInfo_edt, "手工拉坯");
        set(goods, R.id.goods_cpgjz_contain, R.id.goods_key_edt, "青瓷 茶盏 手作");
        steps(goods, R.id.goods_cpzs_contain, "成品实拍");
        steps(goods, R.id.goods_zzzt_contain, "拉坯");
        save(goods);
        TestServer.waitFor(goods::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The goods is found by its name, as the store may hold other goods.
        Store.Goods g = st.goods.values().stream().filter(x -> "青瓷茶盏".equals(x.goodsname)).findFirst().get();
        // The stored pics URL must serve exactly the bytes of the picked PNG.
        assertArrayEquals(Files.readAllBytes(png.toPath()), new URL(g.pics).openStream().readAllBytes());
        // The joined fields put the category id "3" first, then the price, the texts typed in each
        // child screen, and the names of the first show and production steps.
        assertEquals("3 198 雨过天青 15 手工拉坯 青瓷 茶盏 手作 成品实拍 拉坯", String.join(" ", g.cate, g.price, g.designidea,
                g.makecycle, g.makeinfo, g.keywords, g.show.get(0).get("name"), g.lifecycle.get(0).get("name")));

        // Edited from the list of my goods, pulled down to show the new one.
        shop.onRefresh(SwipyRefreshLayoutDirection.TOP);
        ListView rows = shop.findViewById(R.id.shop_goodsItem_list);
        // The list adds header views, so the row is built from the wrapped adapter, whose position
        // 0 is the first goods row.
        TestServer.waitFor(() -> rows.getAdapter().getCount() == 2);
        ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows)
                .findViewById(R.id.item_contain).performClick();
        // Running the main looper lets the action dialog that the tap opened appear before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The first item in the action dialog opens the goods again for editing, as an
        // AddGoodsActivity.
        items.getChildAt(0).performClick();
        AddGoodsActivity edit = next(shop);
        EditText price = edit.findViewById(R.id.goods_price_edt);
        // The edit screen loads the goods from the server, so the old price must be shown before
        // it is replaced.
        TestServer.waitFor(() -> price.getText().toString().equals("198"));
        price.setText("168");
        save(edit);
        TestServer.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit changes the same store record found earlier, not a new one.
        assertEquals("168", g.price);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.main_item_list);
        TestServer.waitFor(() -> feed.getChildCount() > 1);
        // The new goods must be in the feed's second child; the earlier wait asks for more than
        // one child.
        assertEquals("青瓷茶盏", ((TextView) feed.getChildAt(1).findViewById(R.id.item_name_txt)).getText().toString());
        // The cateid "3" matches the category picked at position 3 above.
        Intent cate = new Intent(app, DesignShopActivity.class).putExtra("cateid", "3").putExtra("name", "陶瓷");
        DesignShopActivity category = Robolectric.buildActivity(DesignShopActivity.class, cate).setup().get();
        GridView grid = category.findViewById(R.id.design_item_list);
        TestServer.waitFor(() -> grid.getAdapter().getCount() > 2);
        // The grid must show more than two items, and the one at position 2 is the new goods.
        assertEquals("青瓷茶盏", ((GoodsBean) grid.getAdapter().getItem(2)).getGoodsname());
    }

    /** Taps the row and answers the screen it opened with these extras (key, value, ...). */
    private static void reply(AddGoodsActivity goods, int row, String... extras) {
        // Only an intent is started here; no activity is built, and the test answers as if the
        // screen had saved.
        goods.findViewById(row).performClick();
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // The extras are taken in key and value pairs, so "cycle_time", "" sets an empty cycle.
        shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    @Test
    public void savingNamesTheFirstUnsetItem() throws Exception {
        ShopFixtures.artisan(app);
        AddGoodsActivity goods = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        // Each save names the first unset item in a fixed order, so every step below sets that one
        // item and expects the next message.
        assertEquals("请设置商品图片", save(goods));
        // Any slot will do: slot index 2 is used here to show that the first slot doesn't have to
        // be filled.
        ViewGroup slot = (ViewGroup) ((ViewGroup) goods.findViewById(R.id.good_pic_contain)).getChildAt(2);
        slot.getChildAt(0).performClick();
        pick(goods, picture());
        TestServer.waitFor(() -> slot.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals("请设置商品名称", save(goods));
        ((EditText) goods.findViewById(R.id.goods_name_edt)).setText("银镯");
        assertEquals("请设置商品价格", save(goods));
        ((EditText) goods.findViewById(R.id.goods_price_edt)).setText("88");
        assertEquals("请选择类目", save(goods));
        CategoryResult cate = new CategoryResult();
        cate.setId("1");
        goods.findViewById(R.id.goods_category_txt).performClick();
        // The category arrives as the "category_data" extra holding a CategoryResult with only its
        // id set.
        shadowOf(goods).receiveResult(shadowOf(goods).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("category_data", cate));
        assertEquals("请设置产品设计理念", save(goods));
        reply(goods, R.id.goods_cpsjgn_contain, "design_idea", "素面");
        assertEquals("请设置制作说明", save(goods));
        reply(goods, R.id.goods_zzzq_contain, "make_info", "锻打", "cycle_time", "");
        // An empty cycle_time counts as unset, so the same row is answered again with "7".
        assertEquals("请设置制作周期", save(goods));
        reply(goods, R.id.goods_zzzq_contain, "make_info", "锻打", "cycle_time", "7");
        assertEquals("请设置关键字", save(goods));
        reply(goods, R.id.goods_cpgjz_contain, "key", "银 镯 手作");
        assertEquals("请设置产品展示", save(goods));
        // Each step is a JSON array of objects with a picture URL and a name; the same array
        // serves for both show and state.
        String step = "[{\"pic\":\"http://127.0.0.1/upload/a.png\",\"name\":\"正面\"}]";
        reply(goods, R.id.goods_cpzs_contain, "show", step);
        assertEquals("请设置制作状态", save(goods));
        reply(goods, R.id.goods_zzzt_contain, "state", step);
        save(goods);
        TestServer.waitFor(goods::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity that the opener started for a result, and hands its result back to the opener. */
    private static void answer(Activity opener, ShadowActivity.IntentForResult started, Activity screen) {
        // Passing both the code and the intent lets the opener read whatever the screen chose to
        // return.
        ShadowActivity s = shadowOf(screen);
        shadowOf(opener).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    @Test
    public void customisationListReturnsItsDesigns() {
        // No login or server is needed here; the customisation screens stay local.
        AddGoodsActivity goods = Robolectric.buildActivity(AddGoodsActivity.class).setup().get();
        goods.findViewById(R.id.goods_cpdz_contain).performClick();
        ShadowActivity.IntentForResult toDesign = shadowOf(goods).getNextStartedActivityForResult();
        ArtisanGoodsDesignActivity design = Robolectric.buildActivity(ArtisanGoodsDesignActivity.class, toDesign.intent).setup().get();

        // The card (type 12) is edited in DoubleInputActivity.
        ListView list = design.findViewById(R.id.design_item_list);
        // Row 11 holds the design of type 12, as the assert below confirms, and tapping it opens
        // DoubleInputActivity.
        list.getAdapter().getView(11, null, list).performClick();
        ShadowActivity.IntentForResult toCard = shadowOf(design).getNextStartedActivityForResult();
        assertEquals(DoubleInputActivity.class.getName(), toCard.intent.getComponent().getClassName());
        DoubleInputActivity card = Robolectric.buildActivity(DoubleInputActivity.class, toCard.intent).setup().get();
        ((EditText) card.findViewById(R.id.footer_chinese_edt)).setText("8");
        ((EditText) card.findViewById(R.id.footer_english_edt)).setText("16");
        card.findViewById(R.id.actionBar_right_txt).performClick();
        answer(design, toCard, card);

        design.findViewById(R.id.actionBar_right_txt).performClick();
        // Once the design list comes back, the goods screen marks customisation as set.
        answer(goods, toDesign, design);
        assertEquals("已设置", ((TextView) goods.findViewById(R.id.goods_designSet_txt)).getText().toString());

        // The list comes back to the customisation list when that is opened again, with the card set and checked.
        goods.findViewById(R.id.goods_cpdz_contain).performClick();
        // Reopening sends the saved list back as JSON in the "design" extra, which is decoded here
        // into DesignEntity objects.
        List<DesignEntity> designs = GsonUtil.getInstance().getDatas(shadowOf(goods).getNextStartedActivityForResult()
                .intent.getStringExtra("design"), new TypeToken<List<DesignEntity>>() {}.getType());
        assertEquals(12, designs.get(11).getType());
        assertTrue(designs.get(11).isCheck());
        // The two inputs are stored in detail as a JSON array holding "8" as chineseCount and "16"
        // as englishCount.
        assertEquals("[{\"chineseCount\":\"8\"},{\"englishCount\":\"16\"}]", designs.get(11).getDetail());
    }
}
