package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * 订单说明
 * What the states of an order mean and what the buyer can do in each; opened from the order detail.
 */
public class OrderInfoActivity extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_info);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("订单说明");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.actionBar_left_txt) {
            finish();
        }
    }
}
