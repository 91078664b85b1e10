/*
 * Shows withdrawal records in the same balance-record layout as payments: a row number from 1, a
 * fixed withdrawal label, the price text, the date and a review state. The state text is chosen
 * from the codes "0", "1" and "2".
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.account.WithDrawEntity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.TimeTurners;

import java.util.List;

public class WithDrawAdapter extends BaseItemAdapter {

	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private List<WithDrawEntity.ResultEntity> mResultList;

	public WithDrawAdapter(Context context,List<WithDrawEntity.ResultEntity> mResultList) {
		super(context);
		this.mResultList = mResultList;
	}

	@Override
	public int getCount() {
		return mResultList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getItemLayout(R.layout.list_balance_record, parent);
		}

		TextView num = ViewHolder.get(convertView, R.id.num_tv);
		TextView type = ViewHolder.get(convertView, R.id.type_tv);
		TextView money = ViewHolder.get(convertView, R.id.money_tv);
		TextView time = ViewHolder.get(convertView, R.id.time_tv);
		TextView state = ViewHolder.get(convertView, R.id.state_tv);

		WithDrawEntity.ResultEntity entity = mResultList.get(position);

		num.setText(String.valueOf(position+1));
		type.setText("提现");
		// The price string is shown as given, with no parsing or formatting.
		money.setText(entity.getPrice());
		time.setText(TimeTurners.getTimeStr(Long.parseLong(entity.getCtime()), "yyyy-MM-dd"));

		// getState must be non-null; any other code sets no text, leaving whatever the view last
		// showed.
		if(entity.getState().equals("0")){
			state.setText("未审核");
		}else if(entity.getState().equals("1")){
			state.setText("通过");
		}else if(entity.getState().equals("2")){
			state.setText("不通过");
		}

		return convertView;
	}
}
