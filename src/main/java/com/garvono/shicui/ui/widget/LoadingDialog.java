/*
 * Shows a dialog inflated from the loading layout at its own wrap-content size. setContent
 * replaces the message in its text view.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvono.shicui.R;
import com.garvono.shicui.ui.widget.base.BaseDialog;

/**
 * 加载中弹框
 */
public class LoadingDialog extends BaseDialog {

    private TextView mContent;

    public LoadingDialog(Context context) {
        super(context, R.style.myDialog2);
        View v = getView(R.layout.dialog_loading);
        setContentView(v, getParams());
        // Looked up once here. setContent depends on the constructor having set it.
        mContent = (TextView) v.findViewById(R.id.loading_tv);
    }

    /**
     * 设置提示文字
     */
    public void setContent(String msg) {
        mContent.setText(msg);
    }
}
