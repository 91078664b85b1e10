/*
 * Binds each MakeResult in the given list to one recycled list_order_make row: its picture, its
 * name and, when the item carries a time, that time with a highlighted mark. Rows with a time are
 * drawn red with a filled mark. Rows without one are drawn in the normal text color with a hollow
 * mark and no time. Tapping a row's picture opens OrderMakePhotoActivity with that item's picture
 * value in the extras.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.make.MakeResult;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.OrderMakePhotoActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.TimeTurners;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderMakeAdapter extends BaseItemAdapter {

    /**
     * Held by reference as passed in, and may be null, which getCount treats as an empty list.
     */
    private List<MakeResult> mDatas;

    public OrderMakeAdapter(Context context, List<MakeResult> datas) {
        super(context);
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MakeResult data = mDatas.get(position);

        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_order_make, parent);
        }

        TextView mTraceMarkTv = (TextView) convertView.findViewById(R.id.trace_mark_tv);
        TextView mTraceStateTv = (TextView) convertView.findViewById(R.id.trace_state_tv);
        TextView mTraceTimeTv = (TextView) convertView.findViewById(R.id.trace_time_tv);
        ImageView mMakeIv = ViewHolder.get(convertView, R.id.item_pic_img);

        mMakeIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(data.getPic(), mMakeIv, ShiCuiApplication.getBaseDisplayImageOption(-1).build());
        mTraceStateTv.setText(data.getName());
        // Each branch sets the time visibility, the mark and all three colors, so a recycled row
        // never keeps the look of the item it showed before.
        if (!TextUtils.isEmpty(data.getFtime())) {
            mTraceTimeTv.setVisibility(View.VISIBLE);
            // Ftime must hold a decimal long here, or Long.parseLong throws NumberFormatException.
            mTraceTimeTv.setText(TimeTurners.getTimeStr(Long.parseLong(data.getFtime())));
            mTraceMarkTv.setText("●");
            mTraceMarkTv.setTextColor(getContext().getResources().getColor(R.color.red));
            mTraceStateTv.setTextColor(getContext().getResources().getColor(R.color.red));
            mTraceTimeTv.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        else {
            mTraceTimeTv.setVisibility(View.GONE);
            mTraceMarkTv.setText("o");
            mTraceMarkTv.setTextColor(getContext().getResources().getColor(R.color.text));
            mTraceStateTv.setTextColor(getContext().getResources().getColor(R.color.text));
            mTraceTimeTv.setTextColor(getContext().getResources().getColor(R.color.text));
        }

        // A new listener is set on each bind and captures this row's data, so a reused view opens
        // the picture of the item it now shows.
        mMakeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(Constant.Key.PICTURE, data.getPic());
                openActivity(OrderMakePhotoActivity.class, bundle);
            }
        });

        return convertView;
    }
}
