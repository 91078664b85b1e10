/*
 * Shows goods as share entries by reusing the list_message row layout: the title holds the goods
 * name, the info line holds the price with a ￥ prefix in red, and the time line is hidden. The
 * first picture is loaded through Universal Image Loader with a rounded display option whose
 * radius is 7 dp, converted to pixels for the device's density.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类名：分享商品adapter
 */
@SuppressWarnings("deprecation")
public class GoodsShareAdapter extends BaseItemAdapter {
	private List<GoodsBean> mResultList;
	/**
	 * Kept for the resource lookup of the red price color.
	 */
	private Context mContext;

	public GoodsShareAdapter(Context context, List<GoodsBean> result) {
		super(context);
		mContext = context;
		mResultList = result;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; a null one throws here.
		return mResultList.size();
	}

	@Override
	public Object getItem(int position) {
		return mResultList.get(position);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = getItemLayout(R.layout.list_message, parent);

		GoodsBean data = mResultList.get(position);
		TextView mTitleTv = ViewHolder.get(v, R.id.title_tv);
		TextView mInfoTv = ViewHolder.get(v, R.id.info_tv);
		TextView mTimeTv = ViewHolder.get(v, R.id.time_tv);
		BGABadgeImageView pic = ViewHolder.get(v, R.id.common_bga_iv);

		// The layout has a time line that share entries do not use, so it is hidden again on every
		// bind, reused rows included.
		mTimeTv.setVisibility(View.GONE);
		mInfoTv.setTextColor(mContext.getResources().getColor(R.color.red));
		mInfoTv.setText("￥" + data.getPrice());
		mTitleTv.setText(data.getGoodsname());
		pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Only the first comma-separated address is loaded, so "a.jpg,b.jpg" loads a.jpg.
		if (!TextUtils.isEmpty(data.getPics())) {
			String picArr[] = data.getPics().split(",");
			// dip2px turns 7 dp into pixels, for example 14 px at a density of 2.0, so the corner
			// radius keeps the same dp size across screen densities.
			ImageLoader.getInstance().displayImage(
					picArr[0],
					pic,
					ShiCuiApplication
							.getDisplayImageRoundOption(DensityUtil.dip2px(
									getContext(), 7.0F)));
		} else {
			pic.setImageResource(-1);
		}

		return v;
	}
}
