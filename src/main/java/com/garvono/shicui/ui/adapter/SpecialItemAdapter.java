/*
 * Shows special goods exactly as GoodsItemAdapter does, passing the context and list through.
 */
package com.garvono.shicui.ui.adapter;

import android.content.Context;

import com.garvono.shicui.entity.goods.GoodsBean;

import java.util.List;

public class SpecialItemAdapter extends GoodsItemAdapter {

    public SpecialItemAdapter(Context context, List<GoodsBean> infos) {
        super(context, infos);
    }

}
