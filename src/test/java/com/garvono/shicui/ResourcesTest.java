/*
 * Builds, under Robolectric, one each of a settings screen, the main screen's artisan tab, a
 * coupon list row, a drop-down popup and an error dialog, and checks that each shows the views or
 * texts its code fills in. The local API server is started first, so any request these screens
 * make goes to it.
 */
package com.garvono.shicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.ui.activity.MainActivity;
import com.garvono.shicui.ui.activity.setting.SuggestActivity;
import com.garvono.shicui.ui.adapter.CouponAdapter;
import com.garvono.shicui.ui.widget.ErrorDialog;
import com.garvono.shicui.ui.widget.GoodsDownPopup;
import com.garvono.shicui.utils.GsonUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The layouts of screens of each kind inflate with the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Casts the view found under the id to TextView, so a missing id fails with a
     * NullPointerException and a non-text view with a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anActivityAFragmentTabARowAPopupAndADialogShowTheirViews() throws Exception {
        // Must come before any screen is built, since the server's address is set as system
        // properties only on the first start.
        TestServer.start();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Looks the title up from the window's decor view, so the whole window is searched.
        assertEquals("给拾翠的建议", text(suggest.getWindow().getDecorView(), R.id.actionBar_title_txt));
        assertTrue(suggest.findViewById(R.id.actionBar_left_txt).isShown());
        assertTrue(suggest.findViewById(R.id.suggest_edt).isShown());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_artisan_btn).performClick();
        // Runs whatever the tab click posted to the main thread, so the artisan list exists before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.artisan_item_list).isShown());

        // Parsed as the server would send it: descmoney "10" is expected to show as "￥10", and
        // used "0" as 可使用.
        CouponResult coupon = GsonUtil.getInstance().getData(
                "{\"name\":\"新人券\",\"descmoney\":\"10\",\"ctime\":\"1700000000\",\"used\":\"0\"}", CouponResult.class);
        // A null convertView makes the adapter inflate a fresh row; the FrameLayout only serves as
        // its parent.
        View row = new CouponAdapter(main, Collections.singletonList(coupon)).getView(0, null, new FrameLayout(main));
        assertEquals("￥10", text(row, R.id.item_money_txt));
        assertEquals("可使用", text(row, R.id.item_state_txt));

        GoodsDownPopup popup = new GoodsDownPopup(main);
        popup.showAsDropDown(main.findViewById(R.id.main_fragment_contain));
        assertTrue(popup.getContentView().findViewById(R.id.goods_add_btn).isShown());
        assertTrue(popup.getContentView().findViewById(R.id.goods_sort_btn).isShown());

        ErrorDialog dialog = new ErrorDialog(main);
        dialog.show("密码错误");
        assertEquals("密码错误", text(dialog.getWindow().getDecorView(), R.id.message_tv));
    }
}
