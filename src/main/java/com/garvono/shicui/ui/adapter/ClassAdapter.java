/*
 * Shows courses in list_class rows, each with a rounded background picture, a name and a category.
 * The category header is visible only on the first row of each category. filter() maps each
 * category to the index of its first row. It runs in the constructor and again on each
 * notifyDataSetChanged, before the list redraws, so getView always reads an up-to-date map.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.offline.OfflineDetailResult;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.easemob.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @category : 课程Adapter
 */
public class ClassAdapter extends BaseItemAdapter {

	private List<OfflineDetailResult> mDatas;
	/**
	 * This maps each category to its first row index, stored as a string. For example, categories
	 * [A, A, B] give {A: "0", B: "2"}, so only rows 0 and 2 show the header.
	 */
	private HashMap<String, String> mMap;

	public ClassAdapter(Context context, List<OfflineDetailResult> datas) {
		super(context);
		mDatas = datas;
		// The map must exist before filter() runs, because filter() does nothing while the map is
		// null.
		mMap = new HashMap<>();
		//过滤分类
		filter();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineDetailResult data = mDatas.get(position);
		if (convertView == null){
			convertView = getItemLayout(R.layout.list_class, parent);
		}
		ImageView bg = ViewHolder.get(convertView, R.id.item_bg_img);
		TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
		TextView category = ViewHolder.get(convertView, R.id.item_category_txt);
		RelativeLayout categoryContain = ViewHolder.get(convertView, R.id.item_category_contain);
		//设置分类显示
		String firstIndex = mMap.get(mDatas.get(position).getCategory());
		// The index is compared as text with position + "". A row whose category is missing from
		// the map hides the header.
		if (firstIndex != null && firstIndex.equals(position + "")){
			categoryContain.setVisibility(View.VISIBLE);
		}else {
			categoryContain.setVisibility(View.GONE);
		}

		bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		name.setText(data.getName());
		category.setText(data.getCategory());
		// The corner radius is 7 dp converted to pixels, with light grey as the color option.
		ImageLoader.getInstance().displayImage(data.getPic(), bg,
				ShiCuiApplication.getDisplayImageRoundOption(DensityUtil.dip2px(getContext(), 7), R.color.light_grey));
		return convertView;
	}


	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before the superclass call, so the redraw that follows sees header
		// positions for the changed list.
		filter();
		super.notifyDataSetChanged();
	}


	private void filter(){
		if (mMap != null){
			mMap.clear();
			for (int i = 0; i < mDatas.size(); i++) {
				// Only the first index of each category is kept, because later rows with the same
				// category fail the containsKey check.
				if (!mMap.containsKey(mDatas.get(i).getCategory())){
					mMap.put(mDatas.get(i).getCategory(), i+"");
				}
			}
			Set<String> set = mMap.keySet();
			for (String key : set){
			}
		}
	}

}
