/*
 * Sets up a SwipyRefreshLayout to refresh from both the top and bottom edges with a red and orange
 * spinner. It also stops the layout from taking horizontal swipes: once a drag moves sideways
 * further than the system touch slop, it declines to intercept, so a child such as a horizontal
 * pager keeps the gesture.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.garvono.shicui.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * 自定义SwipeRefreshLayout
 */
public class MySwipeRefreshLayout extends SwipyRefreshLayout{

    private int[] color = {R.color.light_red, R.color.red, R.color.deep_red};

    private int mTouchSlop;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setColorSchemeResources(R.color.orange3, R.color.light_red, R.color.red, R.color.light_red);

        this.setDirection(SwipyRefreshLayoutDirection.BOTH);

        // Touch slop is the platform's minimum drag distance in pixels, already scaled for screen
        // density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    public MySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    /**
     * 当 x 轴偏移量 > 最小滑动距离时，直接返回 false，不拦截左右滑动
     */
    private float mPrevX;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The x position at touch down is the baseline that later move events are measured
                // against.
                mPrevX = MotionEvent.obtain(event).getX();


                break;
            case MotionEvent.ACTION_MOVE:

                float xDiff = Math.abs(event.getX() - mPrevX);

                // With a slop of 16 px, a touch down at x 100 and a move to x 120 gives xDiff 20,
                // so false is returned without asking the base class; a mostly vertical drag under
                // the slop still goes through normal refresh handling.
                if(xDiff > mTouchSlop) {
                    return false;
                }

                break;
        }



        return super.onInterceptTouchEvent(event);
    }
}
