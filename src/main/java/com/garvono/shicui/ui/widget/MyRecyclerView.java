/*
 * Passes each RecyclerView scroll-state change to one optional listener after the base class has
 * handled it.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports its scroll state changes.
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * Holds at most one listener: setting another replaces it, and null stops the callbacks.
     */
    private OnScrollStateChanged mOnScrollStateChanged;

    public interface OnScrollStateChanged {
        /**
         * @param state RecyclerView.SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING
         */
        void onScrollStateChanged(int state);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollStateChanged(OnScrollStateChanged l) {
        mOnScrollStateChanged = l;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The base handling runs first, so the listener is called after RecyclerView's own work
        // for the new state.
        super.onScrollStateChanged(state);
        if (mOnScrollStateChanged != null) {
            mOnScrollStateChanged.onScrollStateChanged(state);
        }
    }
}
