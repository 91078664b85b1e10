package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;

/**
 * Always shows four rows, whatever the data. Only the first row is marked and drawn red.
 */
public class OrderTraceAdapter extends BaseItemAdapter {

    private Context mContext;

    public OrderTraceAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at four and does not depend on any data.
        return 4;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row has a view type of its own, so its red view is never reused for another row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_order_trace, parent);
        }

        TextView mTraceMarkTv = (TextView) convertView.findViewById(R.id.trace_mark_tv);
        TextView mTraceStateTv = (TextView) convertView.findViewById(R.id.trace_state_tv);
        TextView mTraceTimeTv = (TextView) convertView.findViewById(R.id.trace_time_tv);

        // Only position 0 changes the mark and colors. The other positions never set them, and
        // never get position 0's view.
        if (position == 0) {
            mTraceMarkTv.setText("●");
            mTraceMarkTv.setTextColor(mContext.getResources().getColor(R.color.red));
            mTraceStateTv.setTextColor(mContext.getResources().getColor(R.color.red));
            mTraceTimeTv.setTextColor(mContext.getResources().getColor(R.color.red));
        }

        return convertView;
    }
}
