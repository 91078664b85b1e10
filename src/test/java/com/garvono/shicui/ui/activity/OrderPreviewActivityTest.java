/*
 * Drives the buy-now checkout from a goods page, using the shared Checkout helpers. On the order
 * preview it sets quantity, address and postage, then goes through the payment popup, coupon,
 * channel and pay-screen answer. Amounts are checked both on screen and on the test server's
 * stored orders, so client and server totals must agree. Checkout sets up sellers, goods,
 * addresses and the pay screen, and the tests chain those steps and check the numbers between
 * them.
 */
package com.garvono.shicui.ui.activity;

import static com.garvono.shicui.ui.activity.Checkout.answer;
import static com.garvono.shicui.ui.activity.Checkout.charge;
import static com.garvono.shicui.ui.activity.Checkout.chooseAddress;
import static com.garvono.shicui.ui.activity.Checkout.commitUnpaid;
import static com.garvono.shicui.ui.activity.Checkout.next;
import static com.garvono.shicui.ui.activity.Checkout.payScreen;
import static com.garvono.shicui.ui.activity.Checkout.text;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.utils.UserDataUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.Fixtures;
import apiserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderPreviewActivityTest {

    @After
    public void logOut() {
        UserDataUtils.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    /** The buy-now preview of the goods, from its detail page. */
    static OrderPreviewActivity preview(int g) throws Exception {
        GoodsDetailActivity d = Checkout.detail(g);
        d.findViewById(R.id.goods_goBase_btn).performClick();
        return next(d, OrderPreviewActivity.class);
    }

    @Test
    public void buyOneGoodsNowWithItsQuantity() throws Exception {
        Store.User buyer = Checkout.buyer();
        // Claims a coupon for the buyer before the preview opens. In the popup it takes 33.0 down
        // to 23.0, so it is worth 10 here.
        Fixtures.post("activity/getCoupon", "cid", buyer.id, "code", "WELCOME10");
        OrderPreviewActivity preview = preview(Checkout.goods(Checkout.seller(), "银戒指", "12.5"));
        // Across processes the goods goes through a Parcel.
        Parcel parcel = Parcel.obtain();
        ((GoodsInfo) preview.getIntent().getParcelableExtra("goods_info")).writeToParcel(parcel, 0);
        // Reading back must start at position 0, where the write began. The round trip must keep
        // the design idea and category fields.
        parcel.setDataPosition(0);
        GoodsInfo info = GoodsInfo.CREATOR.createFromParcel(parcel);
        assertEquals("手工制作 首饰", info.getDesignidea() + " " + info.getCatename());
        // One press of the add button takes the quantity from 1 to 2.
        preview.findViewById(R.id.goods_add_btn).performClick();
        assertEquals("共计2件商品\t\t合计：", text(preview, R.id.goods_count2_txt));
        chooseAddress(preview, 0);
        TestServer.waitFor(() -> text(preview, R.id.order_postPrice_txt).equals("运费：￥8"));
        // 2 x 12.5 plus 8 postage for address 0 gives 33.0.
        assertEquals("33.0", text(preview, R.id.order_price2_txt));

        preview.findViewById(R.id.order_commit_btn).performClick();
        View popup = Checkout.popup();
        assertEquals("33.0元", ((TextView) popup.findViewById(R.id.popup_money_txt)).getText().toString());
        popup.findViewById(R.id.popup_coupon_contain).performClick();
        ((ListView) popup.findViewById(R.id.coupon_item_list)).performItemClick(null, 0, 0);
        assertEquals("23.0元", ((TextView) popup.findViewById(R.id.popup_money_txt)).getText().toString());
        popup.findViewById(R.id.popup_pay_btn).performClick(); // no channel yet: the channel page
        popup.findViewById(R.id.wxpay_ll).performClick();
        popup.findViewById(R.id.popup_pay_btn).performClick();
        ShadowActivity.IntentForResult pay = payScreen(preview);
        // A failed payment answer leaves the order unpaid on the server.
        answer(preview, pay, "fail");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order is found by buyer id. It is the stored object itself, so the state check after
        // success reads the server's update to it.
        Store.Order o = Fixtures.server().orders.values().stream().filter(x -> x.cid == buyer.id).findFirst().get();
        assertEquals(1, o.state);
        assertEquals(2, o.goods.get(0).nums);
        assertEquals(8, o.postage, 0);

        // Answering the same pay screen again with success moves the order to state 2. It also
        // opens the finish screen, which shows the amount after the coupon.
        answer(preview, pay, "success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, o.state);
        assertEquals("实付款:￥23.0", text(next(preview, PayFinishActivity.class), R.id.order_price_txt));
    }

    @Test
    public void postageBySameCityProvinceOrCountryAndNoneFromTheShopsFreeCondition() throws Exception {
        Store.User buyer = Fixtures.login(RuntimeEnvironment.getApplication());
        // Addresses are added in the order the loop below chooses them, indexes 0 to 2.
        for (String[] a : new String[][] {{"浙江省", "杭州市"}, {"浙江省", "宁波市"}, {"江苏省", "南京市"}}) {
            Fixtures.address(buyer, a[0], a[1]);
        }
        OrderPreviewActivity preview = preview(Checkout.goods(Checkout.seller(), "木碗", "100"));
        String[] fees = {"运费：￥5", "运费：￥8", "运费：￥12"};
        // Each address choice refetches the postage, so the test waits for the new fee before
        // asserting it. The fees are 5, 8 and 12, matching the test name's same city, same
        // province and country.
        for (int i = 0; i < fees.length; i++) {
            chooseAddress(preview, i);
            String fee = fees[i];
            TestServer.waitFor(() -> text(preview, R.id.order_postPrice_txt).equals(fee));
            assertEquals(fee, text(preview, R.id.order_postPrice_txt));
        }
        // The total is 100 for the goods plus 12 postage for the last address.
        assertEquals("112.0", text(preview, R.id.order_price2_txt));
        // Goods of 100 pay the nationwide rate; goods of 200 reach the free-postage condition.
        assertEquals("11200", charge(commitUnpaid(preview), "amount"));
        // charge reads the amount field in hundredths, so 112.0 gave 11200. A second unit lifts
        // the goods to 200, which meets the shop's free-postage condition, so the amount is 20000
        // with no postage.
        preview.findViewById(R.id.goods_add_btn).performClick();
        assertEquals("20000", charge(commitUnpaid(preview), "amount"));
        // Two unpaid orders were committed, and their stored postage is 12 and 0, listed in the
        // order the server's map yields them.
        assertEquals("[12.0, 0.0]", Fixtures.server().orders.values().stream().filter(o -> o.cid == buyer.id)
                .map(o -> o.postage).toList().toString());
    }
}
