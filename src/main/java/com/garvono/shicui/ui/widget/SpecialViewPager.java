/*
 * A ViewPager that watches for a swipe made while its last page is shown. On that page it records
 * where the finger goes down and compares that with where it lifts. A leftward drag of more than
 * 100 pixels opens SpecialCarefullyActivity with the banner id from setBannerId in the extras, and
 * a shorter drag of more than 10 pixels shows a hint toast instead. setViewSize must be given the
 * page count first: while mViewSize is 0 the last-page index is -1, so neither check matches. Both
 * touch methods always pass the event on to the normal ViewPager handling afterwards.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.garvono.shicui.global.Constant;
import com.garvono.shicui.ui.activity.SpecialCarefullyActivity;

public class SpecialViewPager extends ViewPager {

    /**
     * X position of the most recent finger-down on the last page; it is set back to 0 after each
     * finger-up.
     */
    private float mDownX;
    private String mId;
    private int mViewSize = 0;

    public SpecialViewPager(Context context) {
        super(context);
    }

    public SpecialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int size){
        this.mViewSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down position is also taken here because, when a child view consumes ACTION_DOWN,
        // the event never reaches onTouchEvent and only the later events do.
        if(getCurrentItem() == mViewSize - 1){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("MotionEvent.ACTION_DOWN");
                    mDownX = event.getX();
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentItem() == mViewSize - 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("MotionEvent.ACTION_DOWN");
                    mDownX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Distance is down minus up, so only leftward drags count: down at 500 and up
                    // at 350 gives 150 and opens the activity, while up at 450 gives 50 and shows
                    // the toast.
                    if (getCurrentItem() == mViewSize - 1) {
                        // 在最后一页向左滑动足够距离时跳转专题精选，否则提示
                        if(mDownX- event.getX() > 100) {
                            // mId is whatever setBannerId last stored, or null if it was never
                            // called.
                            Bundle bundle = new Bundle();
                            bundle.putString(Constant.Key.ID, mId);
                            getContext().startActivity(new Intent(getContext(),SpecialCarefullyActivity.class).putExtras(bundle));
                        }else if(mDownX - event.getX() > 10){
                            Toast.makeText(getContext(), "向右滑动跳转专题精选", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Cleared so that a finger-up without a recorded down measures from 0 and
                    // never counts as a leftward drag.
                    mDownX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    System.out.println("MotionEvent.ACTION_MOVE");
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Id forwarded to SpecialCarefullyActivity under Constant.Key.ID.
     */
    public void setBannerId(String id){
        this.mId = id;
    }
}
