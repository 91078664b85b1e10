/*
 * Shows the logged-in user's shop, read from the locally stored user data: its picture, the
 * artisan name, and its share page address built from the shop id. Nothing is loaded from the
 * server, and the only action is the back button.
 */
package com.garvono.shicui.ui.activity.shop.became.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.base.UserData;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.UserDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺二维码
 * The shop's card: its picture, its artisan name and the address of its page, the one an artisan share links to.
 */
public class ShopCodeActivity extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_code);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("店铺二维码");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        // Needs a stored user that has shop info. The address ends with "id=" and the shop's id,
        // so shop id 12 gives "id=12".
        UserData user = UserDataUtils.getInstance(this).getUserData();
        ImageLoader.getInstance().displayImage(user.getShopinfo().getSpic(), (ImageView) findViewByIdToView(R.id.shop_pic_img),
                ShiCuiApplication.getDisplayImageShadeOption(0));
        ((TextView) findViewByIdToView(R.id.shop_name_txt)).setText(user.getJrname());
        ((TextView) findViewByIdToView(R.id.shop_url_txt)).setText("http://share.example/Wechat/Jiangren/detail?id="
                + user.getShopinfo().getId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBar_left_txt) {
            finish();
        }
    }
}
