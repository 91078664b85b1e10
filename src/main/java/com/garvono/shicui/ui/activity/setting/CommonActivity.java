/*
 * Shows a fixed layout of frequently asked questions under an action bar title; the left action
 * bar view is the only control, and it closes the screen.
 */
package com.garvono.shicui.ui.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * 常见问题
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common);
    }

    @Override
    public void initView() {
        super.initView();
        setTitle("常见问题");
        setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // BaseActivity registers this activity as the left view's listener, so clicks on that view
        // arrive here.
        if (v.getId() == R.id.actionBar_left_txt) {
            finish();
        }
    }
}
