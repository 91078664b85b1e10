/*
 * Fills list_goods_item rows from a list of GoodsBean, one row per entry, finding each child view
 * through ViewHolder.get on a reused or newly inflated row. Every row shows the filled collect
 * icon, whatever the item's own flag or the login state.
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

public class GoodsLikeAdapter extends BaseItemAdapter {
	private List<GoodsBean> mResultList;

	public GoodsLikeAdapter(Context context, List<GoodsBean> result) {
		super(context);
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
			v = getItemLayout(R.layout.list_goods_item, parent);

		// Each bind sets every text field again, so a reused row never keeps the previous item's
		// text.
		GoodsBean data = mResultList.get(position);
		TextView collected = ViewHolder.get(v, R.id.item_collect_txt);
		ImageView pic = ViewHolder.get(v, R.id.item_pic_img);
		TextView name = ViewHolder.get(v, R.id.item_name_txt);
		TextView shopName = ViewHolder.get(v, R.id.item_shopName_txt);
		TextView price = ViewHolder.get(v, R.id.item_price_txt);

		name.setText(data.getGoodsname());
		shopName.setText(data.getJrname());
		price.setText("￥" + data.getPrice());
		collected.setText(data.getCollectnums());
		pic.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// Only the first entry of the comma-separated pics string is loaded, so "a.jpg,b.jpg"
		// shows a.jpg.
		if (!TextUtils.isEmpty(data.getPics())) {
			String picUrl = data.getPics().split(",")[0];
			pic.setImageURI(Uri.parse(picUrl));
		} else {
			pic.setImageResource(-1);
		}
		collected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collected, 0,
				0, 0);

		return v;
	}
}
