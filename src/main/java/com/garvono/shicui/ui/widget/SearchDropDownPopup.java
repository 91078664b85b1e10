/*
 * Popup offering two search modes, goods and artisan, and forwarding a tap on either row to the
 * registered OnSearchModeSelectListener. The popup itself is the shared click listener and picks
 * the callback by the tapped view's id. It never dismisses itself, so closing is left to the
 * listener or to an outside touch.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvono.shicui.R;

public class SearchDropDownPopup extends PopupWindow implements View.OnClickListener {

    private OnSearchModeSelectListener mListener;

    public SearchDropDownPopup(Context context) {
        super(context);
        // Inflated with no root, so the layout root's own layout attributes are dropped and the
        // size comes from the WRAP_CONTENT values set below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_search_dorpdown, null);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setFocusable(true);

        TextView goodsBtn = (TextView) contentView.findViewById(R.id.search_goods_btn);
        TextView artisanBtn = (TextView) contentView.findViewById(R.id.search_artisan_btn);
        goodsBtn.setOnClickListener(this);
        artisanBtn.setOnClickListener(this);
        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either row are ignored.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.search_goods_btn:
                    mListener.onSearchGoodsMode();
                    break;
                case R.id.search_artisan_btn:
                    mListener.onSearchArtisanMode();
                    break;
            }
        }
    }

    public interface OnSearchModeSelectListener {
        void onSearchGoodsMode();

        void onSearchArtisanMode();
    }

    public void setListener(OnSearchModeSelectListener l) {
        mListener = l;
    }
}
