/*
 * Drives the custom-design purchase flow under Robolectric. A seller's goods with design modules
 * is opened in the detail screen, and its design pages are stepped through with the next button.
 * The test then checks the order preview and the order saved in the fake server. Each screen is
 * built from the intent the previous one started, through the Checkout helpers. The main looper is
 * idled so posted work runs before views are read, and the shared login in UserDataUtils is
 * cleared after each test.
 */
package com.garvono.shicui.ui.activity;

import static com.garvono.shicui.ui.activity.Checkout.chooseAddress;
import static com.garvono.shicui.ui.activity.Checkout.commitUnpaid;
import static com.garvono.shicui.ui.activity.Checkout.next;
import static com.garvono.shicui.ui.activity.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.fragment.design.DoubleInputFragment;
import com.garvono.shicui.ui.fragment.design.PictureTextInputFragment;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class DesignActivityTest {

    /**
     * Clears the login stored in UserDataUtils so the next test in this process starts without a
     * user.
     */
    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    @Test
    public void customiseAGoodsPageByPageThenBuyIt() throws Exception {
        // The buyer's id is kept to find this buyer's order in the server store at the end.
        Store.User buyer = Checkout.buyer();
        // A picture+text module (材质) and a free text one (刻字), as the seller set them.
        GoodsDetailActivity d = Checkout.detail(Checkout.goods(Checkout.seller(), "银戒指", "12.5",
                "defined[0][gsid]", "1", "defined[0][name]", "材质",
                "defined[0][detail]", "[{\"name\":\"银\",\"pic\":\"\"},{\"name\":\"金\",\"pic\":\"\"}]",
                "defined[1][gsid]", "11", "defined[1][name]", "刻字", "defined[1][detail]", ""));
        // Opens the design screen; next builds it from the intent the detail screen started.
        d.findViewById(R.id.goods_goDesign_btn).performClick();
        DesignActivity design = next(d, DesignActivity.class);
        // Lets work posted to the main looper while the design screen set itself up run before any
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Two presses reach the page titled 制作周期, which shows the 7天 cycle checked below.
        design.findViewById(R.id.design_next_btn).performClick();
        design.findViewById(R.id.design_next_btn).performClick();
        assertEquals("制作周期", text(design, R.id.design_title_txt));
        assertEquals("7天", text(design, R.id.design_makeCycle_txt));
        // Pressed with no option picked for 材质, next shows a dialog naming that module, which is
        // read from its message view.
        design.findViewById(R.id.design_next_btn).performClick();
        assertEquals("请完成材质定制", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());

        ((ListView) design.findViewById(R.id.material_item_list)).performItemClick(null, 1, 0);
        ((EditText) design.findViewById(R.id.design_input_edt)).setText("平安");
        // With position 1 (金) picked and 平安 typed, next is pressed again; the looper clock then
        // moves 500 ms so work posted with a delay up to that long runs before the preview intent
        // is read.
        design.findViewById(R.id.design_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        OrderPreviewActivity preview = next(design, OrderPreviewActivity.class);
        // The preview lists each module as a numbered title view followed by a view with its
        // choice, so children 0 to 3 are title, option, title, typed text.
        ViewGroup choices = preview.findViewById(R.id.goods_designPreview_contain);
        assertEquals("1.材质", ((TextView) choices.getChildAt(0)).getText().toString());
        assertEquals("金", ((TextView) choices.getChildAt(1).findViewById(R.id.item_name_txt)).getText().toString());
        assertEquals("2.刻字", ((TextView) choices.getChildAt(2)).getText().toString());
        assertEquals("平安", ((TextView) ((ViewGroup) choices.getChildAt(3)).getChildAt(0)).getText().toString());

        chooseAddress(preview, 0);
        commitUnpaid(preview);
        // Picks the order whose cid is this buyer's id; get throws if commitUnpaid stored none.
        Store.Order o = Fixtures.server().orders.values().stream().filter(x -> x.cid == buyer.id).findFirst().get();
        // The stored defined string is the assertion message, so a failure shows what was saved;
        // both the picked option and the typed text must appear as option values.
        assertTrue(o.defined, o.defined.contains("\"option\":\"金\"") && o.defined.contains("\"option\":\"平安\""));
    }

    @Test
    public void pastedTextIsCutToTheModulesLimit() throws Exception {
        // A buyer is set up, but the returned user is not needed in this test.
        Checkout.buyer();
        // A picture+text+input module and a card, each allowing two Chinese characters.
        GoodsDetailActivity d = Checkout.detail(Checkout.goods(Checkout.seller(), "银牌", "20",
                "defined[0][gsid]", "6", "defined[0][name]", "图案",
                "defined[0][detail]", "[{\"name\":\"银\",\"pic\":\"\"},{\"chineseCount\":\"2\"},{\"englishCount\":\"4\"}]",
                "defined[1][gsid]", "12", "defined[1][name]", "卡片",
                "defined[1][detail]", "[{\"chineseCount\":\"2\",\"englishCount\":\"4\"}]"));
        d.findViewById(R.id.goods_goDesign_btn).performClick();
        DesignActivity design = next(d, DesignActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Fills the Chinese input of every page of either input kind through its private field,
        // with four characters against a limit of two, so the cut has to happen after input rather
        // than while typing.
        for (Fragment page : design.getSupportFragmentManager().getFragments()) {
            if (page instanceof PictureTextInputFragment || page instanceof DoubleInputFragment) {
                ((EditText) ReflectionHelpers.getField(page, "mChineseEdt")).setText("平安喜乐");
            }
        }
        // Three presses walk through the pages to the preview.
        for (int i = 0; i < 3; i++) {
            design.findViewById(R.id.design_next_btn).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // design_info carries the chosen options as JSON text.
        String chosen = next(design, OrderPreviewActivity.class).getIntent().getStringExtra("design_info");
        // Counts matches by splitting with limit -1, which keeps trailing empty pieces, so n
        // matches give n+1 pieces; two matches give 3 pieces and a count of 2. Both modules must
        // hold only the first two characters, 平安.
        assertEquals(2, chosen.split("\"chinese\":\"平安\"", -1).length - 1);
    }
}
