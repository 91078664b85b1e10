/*
 * Fills a list with material entries, each row showing a trimmed name above a picture loaded
 * through Universal Image Loader, with the name's background chosen by whether the entry is
 * checked. The adapter keeps the caller's list by reference, so callers change that list and then
 * notify the adapter.
 */
package com.garvono.shicui.ui.adapter.design;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.design.PictureTxtBean;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 设计图册所有材质
 */
public class DesignMaterialAdapter extends BaseItemAdapter{

	private List<PictureTxtBean> mDatas;
	public DesignMaterialAdapter(Context context, List<PictureTxtBean> datas) {
		super(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureTxtBean data = mDatas.get(position);
		if(convertView == null){
			// A row is inflated only when there is no recycled view; a recycled row is rebound by
			// the lines below.
			convertView = getItemLayout(R.layout.list_design_material, parent);
		}
		TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
		ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
		name.setText(data.getName().trim());
		ImageLoader.getInstance().displayImage(data.getPic(), pic, ShiCuiApplication.getDisplayImageShadeOption(0));
		if(data.isCheck()){
			name.setBackgroundResource(R.drawable.item_round_left);
		}else{
			name.setBackgroundResource(R.drawable.item_round_left2);
		}

		return convertView;
	}
}
