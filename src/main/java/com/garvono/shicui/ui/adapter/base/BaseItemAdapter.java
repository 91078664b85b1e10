/*
 * Base for list adapters. It keeps the context and uses it to inflate rows, open screens and show
 * short toasts, while subclasses supply the count and the row views.
 */
package com.garvono.shicui.ui.adapter.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

/**
 * 所有列表Adapter的基类
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    private Context mContext;

    public BaseItemAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, so a subclass whose callers read items must override it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Each row's position doubles as its id.
        return position;
    }

    /**
     * Inflates a row layout without attaching it to the parent.
     */
    public View getItemLayout(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(mContext, cls);
        // With null extras the screen starts without any.
        if (extras != null) intent.putExtras(extras);
        mContext.startActivity(intent);
    }

    public void showShortToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
