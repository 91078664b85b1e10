/*
 * Shows a row of dots for a ViewPager's pages and repaints them whenever the pager reports a newly
 * selected page. setViewPager builds one plain child view per adapter page and registers the
 * widget as the pager's listener. onPageSelected then gives each child the highlighted or the
 * plain dot drawable by comparing its index with the position.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.garvono.shicui.R;

/**
 * 圆点指示器
 * One dot per page of a ViewPager; the current page's dot is highlighted.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        // Four density-independent pixels on each side: at density 2.0 this is 8 px, so
        // neighbouring dots sit 16 px apart.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(new View(getContext()), lp);
        }
        viewPager.addOnPageChangeListener(this);
        // Paints the dots for the current page now, because the listener only fires on later page
        // changes.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.banner_curr_dot : R.drawable.banner_dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
