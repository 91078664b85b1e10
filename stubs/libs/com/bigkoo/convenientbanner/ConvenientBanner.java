// Stand-in for ConvenientBanner 2.0.x: a banner that shows one page at a time, turns the pages
// on a timer or on a fling, and shows a row of indicator dots.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final FrameLayout pageBox;
    private final LinearLayout indicator;
    private final GestureDetector flingDetector;
    private final int touchSlop;
    private final List<View> pages = new ArrayList<>();
    private CBViewHolderCreator<?> holderCreator;
    private List<T> datas;
    private int[] indicatorIds;
    private int current;
    private int scrollDuration = 300;
    private long turningTime;
    private boolean turning;
    private float downX;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                showPage(current + 1, true);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageBox = new FrameLayout(context);
        addView(pageBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                showPage(vx < 0 ? current + 1 : current - 1, true);
                return true;
            }
        });
    }

    /** Builds one page per item, each with its own holder from the creator. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    /** Shows a dot per page: ids[0] for the other pages, ids[1] for the current one. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        updateIndicator();
        return this;
    }

    /** Rebuilds the pages from the list given to setPages, which may have changed since. */
    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        pageBox.removeAllViews();
        pages.clear();
        int count = datas == null ? 0 : datas.size();
        for (int i = 0; i < count; i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            pageBox.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        current = Math.max(0, Math.min(current, count - 1));
        showPage(current, false);
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        postDelayed(turner, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turner);
    }

    /** Milliseconds that one page turn takes. */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /** Shows the page at index; before the pages exist, they will start there. */
    public void setcurrentitem(int index) {
        showPage(index, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flingDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** Takes a sideways drag from the pages, so that it does not end in a click on one. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    /** Keeps the gesture coming to this view, so that a fling can turn the page. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pages.size() > 1 || super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            startTurning(turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    /** Shows the page at index (wrapping around), sliding it in from the side if animate. */
    private void showPage(int index, boolean animate) {
        int count = pages.size();
        if (count == 0) {
            current = Math.max(0, index);
            updateIndicator();
            return;
        }
        int target = (index % count + count) % count;
        int direction = index > current ? 1 : -1;
        for (int i = 0; i < count; i++) {
            View page = pages.get(i);
            page.animate().cancel();
            page.setTranslationX(0);
            page.setVisibility(i == current || i == target ? VISIBLE : INVISIBLE);
        }
        final View from = pages.get(current);
        View to = pages.get(target);
        int width = getWidth();
        if (animate && target != current && width > 0 && scrollDuration > 0) {
            to.setTranslationX(direction * width);
            to.animate().translationX(0).setDuration(scrollDuration);
            from.animate().translationX(-direction * width).setDuration(scrollDuration)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            from.setVisibility(INVISIBLE);
                            from.setTranslationX(0);
                        }
                    });
        } else if (target != current) {
            from.setVisibility(INVISIBLE);
        }
        current = target;
        updateIndicator();
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicatorIds[i == current ? 1 : 0]);
            dot.setPadding(5, 5, 5, 5);
            indicator.addView(dot);
        }
    }
}
