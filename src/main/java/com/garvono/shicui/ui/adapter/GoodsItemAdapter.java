/*
 * Fills one row per product with its name, shop name, price and collect count, and the first
 * picture shown through a Fresco SimpleDraweeView. A collected or uncollected icon appears beside
 * the count only while a user is logged in. Every branch sets the picture and the icon, so a
 * recycled row never keeps the previous product's image or icon.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.entity.goods.GoodsBean;
import com.garvono.shicui.ui.adapter.base.BaseItemAdapter;
import com.garvono.shicui.ui.adapter.base.ViewHolder;
import com.garvono.shicui.utils.UserDataUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * <p>
 * 商品列表适配器
 */
public class GoodsItemAdapter extends BaseItemAdapter {

    private List<GoodsBean> mDatas;

    public GoodsItemAdapter(Context context, List<GoodsBean> data) {
        super(context);
        mDatas = data;
    }

    /**
     * Returns the GoodsBean itself, so click handlers can cast the item to it.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsBean data = mDatas.get(position);
        if (convertView == null) {
            convertView = getItemLayout(R.layout.list_goods_item, parent);
        }
        TextView collected = ViewHolder.get(convertView, R.id.item_collect_txt);
        SimpleDraweeView pic = ViewHolder.get(convertView, R.id.item_pic_img);
        TextView name = ViewHolder.get(convertView, R.id.item_name_txt);
        TextView shopName = ViewHolder.get(convertView, R.id.item_shopName_txt);
        TextView price = ViewHolder.get(convertView, R.id.item_price_txt);
        name.setText(data.getGoodsname());
        shopName.setText(data.getJrname());
        price.setText("￥" + data.getPrice());
        collected.setText(data.getCollectnums());
        if (!TextUtils.isEmpty(data.getPics())) {
            String[] pics = data.getPics().split(",");
            pic.setImageURI(Uri.parse(pics[0]));
        } else {
            pic.setImageURI(Uri.parse("res:///" + R.mipmap.goods_placeholder));
        }
        // When logged out, all four drawables are cleared, removing an icon a reused row may still
        // carry.
        if (UserDataUtils.getInstance(getContext()).isLogin()) {
            // An iscl of 0 shows the uncollected icon; any other value shows the collected icon.
            if (data.getIscl() == 0) {
                collected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.uncollect, 0, 0, 0);
            } else {
                collected.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.collected, 0, 0, 0);
            }
        } else {
            collected.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

}
