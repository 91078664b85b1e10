package com.garvono.shicui.ui.activity;

import static com.garvono.shicui.ui.activity.OrderConfirmActivityTest.answer;
import static com.garvono.shicui.ui.activity.OrderConfirmActivityTest.chooseAddress;
import static com.garvono.shicui.ui.activity.OrderConfirmActivityTest.payScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.utils.UserDataUtils;
import com.garvono.shicui.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderPreviewActivityTest {
    private Store.User buyer;

    @After
    public void logOut() {
        WXPayEntryActivity.payResult = "fail";
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The goods' detail page, opened from a goods grid and loaded. */
    static GoodsDetailActivity detail(Store.Goods g) throws Exception {
        GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                        .putExtra("goods_info", Fixtures.bean(g))).setup().get();
        TextView price = d.findViewById(R.id.goods_price_txt);
        TestServer.waitFor(() -> price.getText().toString().equals("￥" + g.price));
        return d;
    }

    /** Opens the next screen the activity started. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Store.Goods goods(String... defined) throws Exception {
        buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        Fixtures.address(buyer, "浙江", "宁波");
        return Fixtures.goods(Fixtures.shop("5", "8", "12", "200"), "银戒指", "12.5", defined);
    }

    @Test
    public void buyOneGoodsNowWithItsQuantityAndACoupon() throws Exception {
        Store.Goods g = goods();
        Fixtures.post("activity/getcoupon", "cid", "" + buyer.id, "code", "WELCOME10");
        GoodsDetailActivity d = detail(g);
        d.findViewById(R.id.goods_goBase_btn).performClick();
        OrderPreviewActivity preview = next(d, OrderPreviewActivity.class);
        preview.findViewById(R.id.goods_add_btn).performClick();
        assertEquals("共计2件商品\t\t合计：", text(preview, R.id.goods_count2_txt));
        chooseAddress(preview, R.id.order_address_contain);
        TestServer.waitFor(() -> text(preview, R.id.order_postPrice_txt).equals("运费：￥8"));
        assertEquals("33.0", text(preview, R.id.order_price2_txt));

        preview.findViewById(R.id.order_commit_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("33.0元", ((TextView) popup.findViewById(R.id.popup_money_txt)).getText().toString());
        popup.findViewById(R.id.popup_coupon_contain).performClick();
        ListView coupons = popup.findViewById(R.id.coupon_item_list);
        coupons.performItemClick(null, 0, 0);
        assertEquals("23.0元", ((TextView) popup.findViewById(R.id.popup_money_txt)).getText().toString());
        popup.findViewById(R.id.popup_pay_btn).performClick(); // no channel yet: the channel page
        popup.findViewById(R.id.wxpay_ll).performClick();
        popup.findViewById(R.id.popup_pay_btn).performClick();

        ShadowActivity.IntentForResult pay = payScreen(preview);
        answer(preview, pay, "fail");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Store.Order o = Fixtures.server().orders.values().stream().filter(x -> x.cid == buyer.id).findFirst().get();
        assertEquals(1, o.state);
        assertEquals(2, o.goods.get(0).nums);
        assertEquals(8, o.postage, 0);
        assertEquals(10, o.couponprice, 0);

        answer(preview, pay, "success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, o.state);
        PayFinishActivity done = next(preview, PayFinishActivity.class);
        assertEquals("实付款:33.0", text(done, R.id.order_price_txt));
    }

    @Test
    public void customiseAGoodsPageByPageThenBuyIt() throws Exception {
        Store.Goods g = goods("1", "材质", "[{\"name\":\"银\",\"pic\":\"\"},{\"name\":\"金\",\"pic\":\"\"}]", "11", "刻字", "");
        GoodsDetailActivity d = detail(g);
        d.findViewById(R.id.goods_goDesign_btn).performClick();
        DesignActivity design = next(d, DesignActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        design.findViewById(R.id.design_next_btn).performClick();
        design.findViewById(R.id.design_next_btn).performClick();
        assertEquals("制作周期", text(design, R.id.design_title_txt));
        assertEquals("15天", text(design, R.id.design_makeCycle_txt));
        design.findViewById(R.id.design_next_btn).performClick();
        assertEquals("请完成材质定制", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_tv)).getText().toString());

        ((ListView) design.findViewById(R.id.material_item_list)).performItemClick(null, 1, 0);
        ((EditText) design.findViewById(R.id.design_input_edt)).setText("平安");
        design.findViewById(R.id.design_next_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        OrderPreviewActivity preview = next(design, OrderPreviewActivity.class);
        ViewGroup choices = preview.findViewById(R.id.goods_designPreview_contain);
        assertEquals("1.材质", ((TextView) choices.getChildAt(0)).getText().toString());
        assertEquals("金", ((TextView) choices.getChildAt(1).findViewById(R.id.item_name_txt)).getText().toString());
        assertEquals("2.刻字", ((TextView) choices.getChildAt(2)).getText().toString());
        assertEquals("平安", ((TextView) ((ViewGroup) choices.getChildAt(3)).getChildAt(0)).getText().toString());

        chooseAddress(preview, R.id.order_address_contain);
        preview.findViewById(R.id.order_commit_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.popup_payChannel_contain).performClick();
        popup.findViewById(R.id.alipay_ll).performClick();
        popup.findViewById(R.id.popup_pay_btn).performClick();
        answer(preview, payScreen(preview), "fail");
        Store.Order o = Fixtures.server().orders.values().stream().filter(x -> x.cid == buyer.id).findFirst().get();
        assertEquals("alipay", o.payway);
        assertTrue(o.defined, o.defined.contains("\"option\":\"金\"") && o.defined.contains("\"option\":\"平安\""));
    }
}
