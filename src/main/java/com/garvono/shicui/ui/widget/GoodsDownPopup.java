/*
 * A drop-down popup with two buttons. Each button reports a Mode to the registered listener and
 * then closes the popup.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garvono.shicui.R;

/**
 * 进入已建好的设计，进行设计更改弹出下拉框，用来选择添加款式还是选择多个更换款式
 */
public class GoodsDownPopup extends PopupWindow implements View.OnClickListener{

    private OnModeSelectListener mListener;

    public GoodsDownPopup(Context context){
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_goods_dorpdown,null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Focusable with a transparent background, so an outside touch or the back key closes it.
        setFocusable(true);

        View addBtn = contentView.findViewById(R.id.goods_add_btn);
        View sortBtn = contentView.findViewById(R.id.goods_sort_btn);

        addBtn.setOnClickListener(this);
        sortBtn.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing and the popup stays open. With a listener,
        // the popup closes after the switch has reported.
        if(mListener != null){
            switch (v.getId()){
                case R.id.goods_add_btn:
                    mListener.onModeSelect(Mode.ADD_GOOD);
                    break;
                case R.id.goods_sort_btn:
                    mListener.onModeSelect(Mode.SORT);
                    break;
            }
            dismiss();
        }
    }

    //添加商品的模式
    public enum Mode{
        /**
         * ADD_GOOD comes from goods_add_btn and SORT from goods_sort_btn.
         */
        ADD_GOOD,SORT
    }

    public interface OnModeSelectListener{
        void onModeSelect(Mode mode);
    }

    /**
     * 设置监听
     * @param l 监听
     */
    public void setListener(OnModeSelectListener l){
        // Replaces any earlier listener; passing null turns the buttons off.
        mListener = l;
    }
}
