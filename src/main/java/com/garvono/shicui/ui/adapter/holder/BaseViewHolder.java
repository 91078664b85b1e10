/*
 * Common RecyclerView holder base that only passes the row view to the superclass.
 */
package com.garvono.shicui.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
