/*
 * Holds a goods row's collect label, Fresco picture, name, shop name, price and container. Each is
 * looked up once when the holder is created, so binding code reads fields instead of searching the
 * view tree.
 */
package com.garvono.shicui.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GoodsViewHolder extends BaseViewHolder {

    public TextView collected,name,shopName, price;
    public SimpleDraweeView pic;
    public View contain;
    public GoodsViewHolder(View itemView) {
        super(itemView);
        collected = (TextView) itemView.findViewById(R.id.item_collect_txt);
        pic = (SimpleDraweeView)itemView.findViewById(R.id.item_pic_img);
        name = (TextView) itemView.findViewById(R.id.item_name_txt);
        shopName = (TextView) itemView.findViewById(R.id.item_shopName_txt);
        price = (TextView) itemView.findViewById(R.id.item_price_txt);
        contain = itemView.findViewById(R.id.item_contain);
    }
}
