/*
 * Lists system messages with a fixed icon, the title and a formatted time. Tapping a row builds a
 * Bundle with a web address and the title, then opens WebViewActivity with it. getCount reads the
 * list's size directly, so the list must be non-null.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.message.SystemMessageResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.TimeTurners;

import java.util.List;

public class SystemMsgAdapter extends BaseItemAdapter {

	List<SystemMessageResult> mDatas;

	public SystemMsgAdapter(Context context, List<SystemMessageResult> mDatas) {
		super(context);
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = getItemLayout(R.layout.list_message, parent);
		}
		LinearLayout mLayout = ViewHolder.get(convertView, R.id.item_system_layout);
		TextView title = ViewHolder.get(convertView, R.id.title_tv);
		TextView time = ViewHolder.get(convertView, R.id.time_tv);
		ImageView headImg = ViewHolder.get(convertView, R.id.common_bga_iv);
		// Every row gets the same icon resource.
		headImg.setImageResource(R.mipmap.shop_became_setting);
		title.setText(mDatas.get(position).getTitle());
		time.setText(TimeTurners.getTimeStr(mDatas.get(position).getCtime()));

		// The click reads mDatas by position when tapped, so it uses whatever item holds that
		// index at that moment.
		mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The address is a fixed prefix joined with the message's url, so url is expected
				// to be a path.
				bundle.putString(Constant.Key.WEB_URL, "http://app.example" + mDatas.get(position).getUrl());
				bundle.putString(Constant.Key.WEB_TITLE, mDatas.get(position).getTitle());
				openActivity(WebViewActivity.class, bundle);
			}
		});
		return convertView;
	}

}
