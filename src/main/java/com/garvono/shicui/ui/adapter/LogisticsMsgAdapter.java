/*
 * Lists shipping notices: each row shows the first goods item's picture, the send time formatted
 * by TimeTurners, and a message naming that item and its tracking number. Tapping the detail view
 * opens WebViewActivity on an express tracking page built from the notice's carrier type and
 * tracking number. Every notice is read through getGoods().get(0), so each one must carry at least
 * one goods entry or binding throws.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.message.LogisticsMessageResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.WebViewActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.TimeTurners;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LogisticsMsgAdapter extends BaseItemAdapter {
	/**
	 * Read by each row's click handler at tap time, so the list must still hold the row's notice
	 * when the tap happens.
	 */
	List<LogisticsMessageResult> mDatas;

	public LogisticsMsgAdapter(Context context,
			List<LogisticsMessageResult> datas) {
		super(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; a null one throws here.
		return mDatas.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null)
			v = getItemLayout(R.layout.list_logistics_msg, parent);

		ImageView pic = ViewHolder.get(v, R.id.item_pic_img);
		TextView time = ViewHolder.get(v, R.id.item_logistics_time);
		TextView msg = ViewHolder.get(v, R.id.item_logistics_msg);
		TextView detail = ViewHolder.get(v, R.id.item_logistics_detail);

		pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// When the first goods entry has no pics, the row's picture and any load still pending for it
		// are cleared.
		if (!TextUtils
				.isEmpty(mDatas.get(position).getGoods().get(0).getPics())) {
			String picArr[] = mDatas.get(position).getGoods().get(0).getPics()
					.split(",");
			ImageLoader.getInstance().displayImage(picArr[0], pic,
					ShiCuiApplication.getBaseDisplayImageOption(-1).build());
		} else {
			ImageLoader.getInstance().displayImage(null, pic,
					ShiCuiApplication.getBaseDisplayImageOption(-1).build());
		}
		time.setText(TimeTurners.getTimeStr(mDatas.get(position).getSendtime()));
		// The message takes two lines: the goods name with a shipped notice, then the tracking
		// number after the newline.
		msg.setText("您购买的"
				+ mDatas.get(position).getGoods().get(0).getGoodsname() + "已发货\n快递单号："
				+ mDatas.get(position).getPostid());

		// A new listener replaces the old one on every bind and captures the final position, so a
		// recycled row opens tracking for the notice it now shows.
		detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The query carries posttype as the carrier type and the trimmed postid, so stray
				// spaces around the tracking number do not reach the page.
				bundle.putString(
						Constant.Key.WEB_URL,
						"http://m.kuaidi100.com/index_all.html?type="
								+ mDatas.get(position).getPosttype() + "&postid="
								+ mDatas.get(position).getPostid().trim());
				bundle.putString(Constant.Key.WEB_TITLE, "物流详情");
				openActivity(WebViewActivity.class, bundle);
			}
		});

		return v;
	}
}
