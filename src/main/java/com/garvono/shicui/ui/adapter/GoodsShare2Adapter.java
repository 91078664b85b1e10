/*
 * Binds each GoodsBean into a list_goods_item row: name, shop, price with a ￥ prefix, collect
 * count and first picture, with the filled collect icon on every row. A row view passed back in is
 * reused and only rebound, so inflation happens once per recycled view.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;

import java.util.List;

public class GoodsShare2Adapter extends BaseItemAdapter {
	private List<GoodsBean> mResultList;

	public GoodsShare2Adapter(Context context, List<GoodsBean> result) {
		super(context);
		mResultList = result;
	}

	@Override
	public int getCount() {
		// Needs a non-null list; a null one throws here.
		return mResultList.size();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = getItemLayout(R.layout.list_goods_item, parent);

		GoodsBean data = mResultList.get(position);
		TextView collect = ViewHolder.get(v, R.id.item_collect_txt);
		ImageView pic = ViewHolder.get(v, R.id.item_pic_img);
		TextView name = ViewHolder.get(v, R.id.item_name_txt);
		TextView shopName = ViewHolder.get(v, R.id.item_shopName_txt);
		TextView price = ViewHolder.get(v, R.id.item_price_txt);

		name.setText(data.getGoodsname());
		shopName.setText(data.getJrname());
		price.setText("￥" + data.getPrice());
		collect.setText(data.getCollectnums());
		pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// pics holds comma-separated addresses and only index 0 is used, so "x,y" loads x.
		if (!TextUtils.isEmpty(data.getPics())) {
			String picUrl = data.getPics().split(",")[0];
			pic.setImageURI(Uri.parse(picUrl));
		} else {
			pic.setImageResource(-1);
		}
		collect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collected, 0,
				0, 0);

		return v;
	}

}
