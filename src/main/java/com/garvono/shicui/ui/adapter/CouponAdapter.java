/*
 * Fills one list row per coupon with its amount, name, a validity date formatted from the ctime
 * field, and a status that depends on whether the coupon is checked or used. Rows are recycled
 * through convertView and their child views are looked up with ViewHolder.get. Each branch of
 * getView therefore sets every style it touches (status visibility, background, text colours), so
 * a reused row does not keep the look of the coupon it showed before.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.coupon.CouponResult;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.TimeTurners;

import java.util.List;

/**
 * <p>
 * 优惠卷列表适配器
 */
public class CouponAdapter extends BaseItemAdapter {

    /**
     * Kept as passed in, so changes the owner makes to this list show up on the next redraw.
     */
    private List<CouponResult> mDatas;

    public CouponAdapter(Context context, List<CouponResult> data) {
        super(context);
        mDatas = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row of a null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponResult data = mDatas.get(position);
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_coupon, parent);
        }
        LinearLayout itemContain = ViewHolder.get(convertView, R.id.item_contain);
        TextView money = ViewHolder.get(convertView, R.id.item_money_txt);
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        TextView time = ViewHolder.get(convertView, R.id.item_time_txt);
        TextView state = ViewHolder.get(convertView, R.id.item_state_txt);
        money.setText("￥" + data.getDescmoney());
        name.setText(data.getName().trim());
        // ctime must parse as a long, or the NumberFormatException escapes getView; the parsed
        // value goes to TimeTurners with a year-month-day pattern.
        time.setText("使用期限：" + TimeTurners.getTimeStr(Long.parseLong(data.getCtime()), "yyyy-MM-dd"));
        // A checked coupon gets a red background and white text, and its status label is hidden
        // even though its text is set.
        if (data.isCheck()) {
            state.setText("已选择");
            state.setVisibility(View.GONE);
            itemContain.setBackgroundResource(R.color.red);
            money.setTextColor(getContext().getResources().getColor(R.color.white));
            name.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            // getUsed() is the receiver of equals, so a null value throws; "0" shows the usable
            // label and any other value shows the used label.
            if (data.getUsed().equals("0")) {
                state.setText("可使用");
            } else {
                state.setText("已使用");
            }
            state.setVisibility(View.VISIBLE);
            // This branch restores the bordered background and red text, undoing what a checked
            // coupon left on a reused row.
            itemContain.setBackgroundResource(R.drawable.border2);
            money.setTextColor(getContext().getResources().getColor(R.color.red));
            name.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        return convertView;
    }
}
