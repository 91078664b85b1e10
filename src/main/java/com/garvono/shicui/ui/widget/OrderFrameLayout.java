/*
 * A FrameLayout whose touch interception can be handed to a callback: when one is set, its boolean
 * result alone decides whether events are taken from the children; with none set, the default
 * FrameLayout behavior applies.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 自定义 FrameLayout，可由回调决定是否拦截触摸事件
 */
public class OrderFrameLayout extends FrameLayout{

    /**
     * 设置后由它的返回值决定是否拦截触摸事件
     */
    private OnInterceptTouchEventCallBack callBack;

    public OrderFrameLayout(Context context) {
        super(context);
    }

    public OrderFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The callback is asked on every intercept check but gets no event, so its answer has to
        // come from state held outside this layout.
        return (callBack != null) ? callBack.onCallBack() : super.onInterceptTouchEvent(ev);
    }

    /**
     * Passing null returns to default FrameLayout interception.
     */
    public void setCallBack(OnInterceptTouchEventCallBack onInterceptTouchEventCallBack){
        callBack = onInterceptTouchEventCallBack;
    }

    public interface OnInterceptTouchEventCallBack {
        boolean onCallBack();
    }
}
