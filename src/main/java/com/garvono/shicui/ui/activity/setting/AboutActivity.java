/*
 * Shows the about screen. On load it posts a request whose result supplies an app logo URL and a
 * customer-service number; the logo is shown through ImageLoader and the number is written into a
 * text view. Tapping the intro text opens a WebViewActivity with a fixed URL and title. Tapping
 * the service row opens the phone dialer with whatever number the request filled in.
 */
package com.garvono.shicui.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.about.AboutEntity;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.net.PostHandler;
import com.garvono.shicui.net.Requester;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.utils.GsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AboutActivity extends BaseActivity {
    private TextView mIntroTv;
    private ImageView mAppIv;
    private LinearLayout mServicePhoneLl;
    private TextView mKefuNumTv;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("关于拾翠");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);

        mIntroTv = findViewByIdToView(R.id.intro_tv);

        mServicePhoneLl = findViewByIdToView(R.id.shop_service_phone_ll);

        mAppIv = findViewByIdToView(R.id.app_logo_iv);

        mKefuNumTv = findViewByIdToView(R.id.kefu_tv);
    }

    @Override
    public void initListener() {
        super.initListener();

        mIntroTv.setOnClickListener(this);

        mServicePhoneLl.setOnClickListener(this);
    }

    @Override
    public void initLoad() {
        super.initLoad();

        // The logo and the service number stay empty until this request succeeds.
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle;
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
            case R.id.intro_tv:

                bundle = new Bundle();
                bundle.putString(Constant.Key.WEB_URL, "http://app.example/m/app/about?key=shicuicontent");
                bundle.putString(Constant.Key.WEB_TITLE, "拾翠介绍");
                openActivity(WebViewActivity.class, bundle);

                break;
            case R.id.shop_service_phone_ll:
                // The number is set only by a successful getData response. Before that, or after a
                // non-200 reply, the text is empty and tapping the row does nothing.
                if (!TextUtils.isEmpty(mKefuNumTv.getText()))
                {
                    // ACTION_DIAL only pre-fills the dialer and the user still places the call, so
                    // no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mKefuNumTv.getText().toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }

                break;
        }
    }

    private void getData() {
        PostHandler mHandler = new PostHandler(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);

                AboutEntity aboutEntity = GsonUtil.getInstance().getData(data, AboutEntity.class);
                // On code 200 both views are filled from the result. Otherwise the server message
                // is toasted and the service number stays empty, which keeps the dial row inert.
                if (aboutEntity.getCode() == 200) {
                    ImageLoader.getInstance().displayImage(aboutEntity.getResult().getShicuiimg(), mAppIv, ShiCuiApplication.getDisplayImageShadeOption(0));

                    mKefuNumTv.setText(aboutEntity.getResult().getKefu());
                } else {
                    showShortToast(aboutEntity.getMsg());
                }
            }
        };
        Requester.getInstance().post(this, "index/about", null, mHandler);

    }


}
