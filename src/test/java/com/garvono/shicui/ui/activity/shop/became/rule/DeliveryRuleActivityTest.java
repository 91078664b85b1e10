/*
 * Checks the seller's delivery rules, set one field at a time from the Me tab. They must be saved
 * on the store and then priced at checkout, where a buyer previews an order of one goods to three
 * addresses and each quote uses a different rate. Each rule edit must finish with a saved toast
 * before the next one starts.
 */
package com.garvono.shicui.ui.activity.shop.became.rule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.Fixtures;
import apiserver.ShopFixtures;
import apiserver.Store;

import com.garvono.shicui.R;
import com.garvono.shicui.TestServer;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.entity.goods.GoodsInfo;
import com.garvono.shicui.ui.activity.OrderPreviewActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.garvono.shicui.utils.UserDataUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRuleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserDataUtils.getInstance(app).logout();
    }

    private static void set(DeliveryRuleActivity rules, int row, int field, String value) throws Exception {
        rules.findViewById(row).performClick();
        // The edit screen is the activity the rules screen started on the row tap.
        Activity edit = TestServer.next(rules);
        ((EditText) edit.findViewById(field)).setText(value);
        edit.findViewById(R.id.actionBar_right_txt).performClick();
        // Waiting for the edit screen to finish ensures the server accepted this value before the
        // next one is set.
        TestServer.waitFor(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** The postage the checkout of one goods quotes for the address. */
    private String quote(Store.User seller, Store.Address address) throws Exception {
        // A minimal goods of the seller, priced 88, built through the app's own JSON parsing.
        GoodsInfo goods = GsonUtil.getInstance().getData("{\"customerid\":\"" + seller.id
                + "\",\"goodsname\":\"银镯\",\"price\":\"88\",\"jrname\":\"" + seller.jrname + "\"}", GoodsInfo.class);
        Intent intent = new Intent(app, OrderPreviewActivity.class).putExtra("is_base_design", true)
                .putExtra("goods_info", goods);
        OrderPreviewActivity preview = Robolectric.buildActivity(OrderPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.order_address_contain).performClick();
        Intent list = shadowOf(preview).getNextStartedActivity();
        // Round-trips the store's address through JSON to get the app's address type, then hands
        // it back as the address list's result, as a user's pick would.
        AddressResult picked = GsonUtil.getInstance().getData(new Gson().toJson(address), AddressResult.class);
        shadowOf(preview).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("address", picked));
        TextView postage = preview.findViewById(R.id.order_postPrice_txt);
        // The postage text appears once the quote arrives; the ￥ marks it as loaded.
        TestServer.waitFor(() -> postage.getText().toString().contains("￥"));
        return postage.getText().toString();
    }

    @Test
    public void theRulesSetThePostageOfTheCheckout() throws Exception {
        Store.User seller = ShopFixtures.artisan(app);
        Store.Shop shop = ShopFixtures.shop(seller);
        DeliveryRuleActivity rules = TestServer.fromMe(R.id.personal_rule_btn);
        set(rules, R.id.city_ll, R.id.common_edt, "6");
        set(rules, R.id.province_ll, R.id.common_edt, "10");
        set(rules, R.id.all_ll, R.id.common_edt, "20");
        set(rules, R.id.free_ll, R.id.common_edt, "300");
        set(rules, R.id.range_ll, R.id.range_edt, "新疆西藏不发货");
        // The five values land in the shop's city, province, country, free and info fields, in
        // that order.
        assertEquals("6 10 20 300 新疆西藏不发货", String.join(" ", shop.f.get("citypost"),
                shop.f.get("provincepost"), shop.f.get("countrypost"), shop.f.get("freepost"), shop.f.get("postinfo")));

        // The checkout runs as the buyer returned by the login fixture.
        Store.User buyer = Fixtures.login(app);
        String[] quotes = {quote(seller, Fixtures.address(buyer, "浙江省", "杭州市")),
            quote(seller, Fixtures.address(buyer, "浙江省", "宁波市")),
            quote(seller, Fixtures.address(buyer, "北京", "北京市"))};
        // The three addresses draw the city, province and country rates 6, 10 and 20; the 88 goods
        // is charged each time, with freepost at 300.
        assertEquals("运费：￥6 运费：￥10 运费：￥20", String.join(" ", quotes));
    }
}
