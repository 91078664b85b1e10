/*
 * Binds a list of address results to rows of the list_address_list layout. Each row shows the
 * name, the phone, one joined province/city/area line and the detail address. The list given to
 * the constructor is held by reference and read on every getCount and getView call.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.address.AddressResult;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;

import java.util.List;

/**
 * @category : 地址Adapter
 */
public class AddressListAdapter extends BaseItemAdapter {

	private List<AddressResult> mDatas;

	public AddressListAdapter(Context context, List<AddressResult> datas) {
		super(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list has none to recycle. A recycled row keeps its
			// old views and is overwritten below.
			convertView = getItemLayout(R.layout.list_address_list, parent);
		}
		AddressResult data = mDatas.get(position);
		TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
		TextView phone = ViewHolder.get(convertView, R.id.item_phone_txt);
		TextView pca = ViewHolder.get(convertView, R.id.item_pca_txt);
		TextView detail = ViewHolder.get(convertView, R.id.item_detail_txt);

		name.setText(data.getName());
		phone.setText(data.getPhone());
		// Province, city and area are joined with two tabs each, and the city is left empty when
		// it equals the province. For example, province "X", city "X" and area "Y" give
		// "X\t\t\t\tY".
		String str = new StringBuilder().append(data.getProvince()).append("\t\t")
				.append(data.getCity().equals(data.getProvince()) ? "" : data.getCity()).append("\t\t")
				.append(data.getArea()).toString();
		pca.setText(str);
		detail.setText(data.getAddressdetail());

		return convertView;
	}

}
