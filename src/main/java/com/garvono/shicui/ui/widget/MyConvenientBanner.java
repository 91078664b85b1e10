/*
 * Extends the banner to log each touch callback and to claim every touch sequence for itself.
 * onInterceptTouchEvent always returns true, so events go to the banner's own onTouchEvent and
 * views inside it do not receive them.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class MyConvenientBanner extends ConvenientBanner {

    public MyConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(getClass().getSimpleName(), "onInterceptTouchEvent() called");
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(getClass().getSimpleName(), "onTouchEvent() called");
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(getClass().getSimpleName(), "dispatchTouchEvent() called");
        return super.dispatchTouchEvent(ev);
    }
}
