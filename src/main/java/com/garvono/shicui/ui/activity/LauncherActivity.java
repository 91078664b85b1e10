package com.garvono.shicui.ui.activity;

import android.os.Bundle;

import com.garvono.shicui.ui.activity.base.BaseActivity;

/**
 * Entered from StartActivity on every launch after the guide; it takes the user on to the main tabs.
 */
public class LauncherActivity extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        openActivity(MainActivity.class);
        finish();
    }
}
