/*
 * Shows a share screen whose button opens a ShareListPopup at the bottom of the content container.
 * initView builds the popup from that container and must run before initListener and onClick use
 * the button and popup. The action-bar left item closes the screen.
 */
package com.garvono.shicui.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.activity.base.BaseActivity;
import com.garvono.shicui.ui.widget.ShareListPopup;

public class OrderShareActivity extends BaseActivity {
	private Button mShareBtn;
	private LinearLayout mContainLayout;
	private ShareListPopup mSharePopup;

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_share);
	}
	
	@Override
	public void initView() {
		super.initView();
		setTitle("分享");
		setFunctionView(getLeft(), null, R.mipmap.actionbar_return);
		mShareBtn=findViewByIdToView(R.id.share_btn);
		mContainLayout=findViewByIdToView(R.id.share_contain_ll);
		// Created once here and shown again on each tap.
		mSharePopup=new ShareListPopup(this, mContainLayout);
	}
	
	@Override
	public void initListener() {
		super.initListener();
		mShareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionBar_left_txt:
			finish();
			break;
		case R.id.share_btn:
			//分享
			mSharePopup.showAtLocation(mContainLayout, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}

	}

}
