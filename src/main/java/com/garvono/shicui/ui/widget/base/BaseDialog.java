/*
 * Base dialog for subclasses that call setContentView(getView(res), getParams()). The layout is
 * inflated under the dialog's own context and kept at wrap-content size.
 */
package com.garvono.shicui.ui.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Dialog的基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public View getView(int layoutRes) {
        // Inflated with no parent, so the root's own layout_ attributes are dropped; getParams
        // supplies the size instead.
        return LayoutInflater.from(getContext()).inflate(layoutRes, null);
    }

    /**
     * The parameters for setContentView(view, getParams()): the view keeps its own size.
     */
    public ViewGroup.LayoutParams getParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
