/*
 * Shows each category result's name in a list_category row. The list is held by reference, so
 * edits to it show up once the adapter is told its data changed.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.category.CategoryResult;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;

import java.util.List;

/**
 * @category : 分类Adapter
 */
public class CategoryAdapter extends BaseItemAdapter {
	
	private List<CategoryResult> mDatas;

	public CategoryAdapter(Context context, List<CategoryResult> datas) {
		super(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the row is inflated or recycled. Only its name is bound.
		CategoryResult data = mDatas.get(position);
		if (convertView == null) {
			convertView = getItemLayout(R.layout.list_category, parent);
		}
		TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
		name.setText(data.getName());
		return convertView;
	}

}
