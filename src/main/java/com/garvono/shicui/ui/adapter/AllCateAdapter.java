/*
 * Binds category results to list_cates rows. Each row gets the item's picture, loaded by Universal
 * Image Loader with the shade display option, and the item's name as text.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.cates.CatesResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AllCateAdapter extends BaseItemAdapter {

	List<CatesResult> mDatas;
	Context context;
	public AllCateAdapter(Context context, List<CatesResult> mDatas) {
		super(context);
		this.context = context;
		this.mDatas = mDatas;
	}


	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is passed in.
			convertView = getItemLayout(R.layout.list_cates, parent );
		}
		ImageView mCatesImg = ViewHolder.get(convertView, R.id.item_cates_img);
		TextView mCates = ViewHolder.get(convertView, R.id.item_cates_txt);
		System.out.println("图片地址："+mDatas.get(position).getPic());
		// The picture URL comes from getPic and is loaded into the row's ImageView with the shade
		// option built from the value 1000.
		ImageLoader.getInstance().displayImage(mDatas.get(position).getPic(), mCatesImg, ShiCuiApplication.getDisplayImageShadeOption(1000));
		mCates.setText(mDatas.get(position).getName());
		return convertView;
	}

}
