/*
 * Shows one picture full screen in a zoomable PhotoView. The picture is given as a URI string in
 * the PICTURE extra, and the title matches the production-status screen. The left action-bar view
 * closes it.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoView;

public class OrderMakePhotoActivity extends BaseActivity {

    private PhotoView mPhotoView;

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_make_photo);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("制作状态");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
        mPhotoView = findViewByIdToView(R.id.photoView);
        // The picture loads once when the view is built, using the shade display option with
        // argument 0.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(Constant.Key.PICTURE), mPhotoView, ShiCuiApplication.getDisplayImageShadeOption(0));
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionBar_left_txt:
                finish();
                break;
        }
    }

}
