/*
 * Shows payment records in the balance-record layout: a row number from 1, a fixed payment label,
 * the summed amount and the date. The layout's state field is hidden because payments show no
 * state. Price, postage and ctime are all strings parsed on every bind.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.account.TradeEntity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.MoneyUtils;
import com.garvono.shicui.utils.TimeTurners;

import java.util.List;

public class TradeAdapter extends BaseItemAdapter {

	/**
	 * Must be non-null, since getCount reads its size directly.
	 */
	private List<TradeEntity.ResultEntity> mResultList;

	public TradeAdapter(Context context,List<TradeEntity.ResultEntity> mResultList) {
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

		//隐藏状态状态
		state.setVisibility(View.GONE);

		TradeEntity.ResultEntity entity = mResultList.get(position);

		// Numbers start at 1: position 0 shows "1".
		num.setText(String.valueOf(position+1));
		type.setText("付款");
		// The amount shown is price plus postage in money format. Example: "12.5" and "3" give
		// "15.50". A non-numeric string throws NumberFormatException.
		money.setText(MoneyUtils.formatMoney(Double.parseDouble(entity.getPrice())+Double.parseDouble(entity.getPostage())));
		// ctime must parse as a long and is shown with the year-month-day pattern.
		time.setText(TimeTurners.getTimeStr(Long.parseLong(entity.getCtime()), "yyyy-MM-dd"));

		return convertView;
	}
}
