/*
 * Fills list_balance_record rows with fixed values and holds no data list. There are always five
 * rows, numbered from 1, each with type 付款, amount 100 and the same date.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;

/**
 * 余额
 */
public class BalanceRecordAdapter extends BaseItemAdapter {
    public BalanceRecordAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        // The row count is fixed, whatever the data.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_balance_record, parent);
        }
        TextView mNumTv = (TextView) convertView.findViewById(R.id.num_tv);
        TextView mTypeTv = (TextView) convertView.findViewById(R.id.type_tv);
        TextView mMoneyTv = (TextView) convertView.findViewById(R.id.money_tv);
        TextView mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
        // The expression is evaluated left to right, so position 0 gives 1 + 1 = 2 and then "2"
        // becomes... no: position 0 gives "1", because position + 1 is summed before it is turned
        // into text.
        mNumTv.setText(position+1+"");
        mTypeTv.setText("付款");
        mMoneyTv.setText("100");
        mTimeTv.setText("2015.12.11");
        return convertView;
    }
}
