/*
 * Lists the goods of one order with name, quantity and first picture. The isFinish flag fixed at
 * construction decides whether rows act on taps: when true each row shows its arrow and opens
 * OrderEvaluateActivity with that item's name and id, otherwise the arrow is hidden and taps do
 * nothing.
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
import com.garvono.shicui.entity.order.OrderGoodsBean;
import com.garvono.shicui.global.Constant;
import com.garvono.shicui.global.ShiCuiApplication;
import com.garvono.shicui.ui.activity.OrderEvaluateActivity;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderGoodsAdapter extends BaseItemAdapter {
    private List<OrderGoodsBean> mDatas;
    private boolean isFinish;

    public OrderGoodsAdapter(Context context , List<OrderGoodsBean> datas, boolean isFinish){
        super(context);
        mDatas = datas;
        this.isFinish = isFinish;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new listener per bind holds the position; the item's name and id are read from mDatas
        // only when the row is tapped.
        OnClickListener listener = new OnClickListener(position);
        OrderGoodsBean data = mDatas.get(position);
        if(convertView == null){
            convertView = getItemLayout(R.layout.list_shop_goods3, parent);
        }
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        TextView count = ViewHolder.get(convertView, R.id.item_count_txt);
        ImageView pic = ViewHolder.get(convertView, R.id.item_pic_img);
        TextView arrow = ViewHolder.get(convertView, R.id.arrow);
        name.setText(data.getGoodsname());
        count.setText("x" + data.getNums());
        if(!TextUtils.isEmpty(data.getPics())){
            String[] picArr = data.getPics().split(",");
            ImageLoader.getInstance().displayImage(picArr[0],
                    pic,
                    ShiCuiApplication.getDisplayImageShadeOption(0)
            );
        }else{
            // A null URI still goes through the loader, so a recycled row's earlier picture is
            // replaced rather than left showing.
            ImageLoader.getInstance().displayImage(null, pic, ShiCuiApplication.getDisplayImageShadeOption(0));
        }
        // Both branches set the arrow and the listener because views are recycled; clearing the
        // listener stops a row from keeping an earlier tap action, and INVISIBLE keeps the arrow's
        // space so rows line up.
        if(isFinish){
            arrow.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(listener);
        }else{
            arrow.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    private class OnClickListener implements View.OnClickListener{
        int position;

        public OnClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString(Constant.Key.GOODS_NAME, mDatas.get(position).getGoodsname());
            bundle.putString(Constant.Key.ID, mDatas.get(position).getId());
            openActivity(OrderEvaluateActivity.class , bundle);
        }
    }
}
