// Stand-in for AndroidSwipeLayout: a FrameLayout whose last child (the surface) slides left to
// uncover the first child (the bottom view), by a sideways drag or by open()/close().
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean open;
    private float downX;
    private float startOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** Slides the surface left by the width of the bottom view. */
    public void open() {
        boolean wasOpen = open;
        if (!wasOpen) {
            for (SwipeListener l : listeners) {
                l.onStartOpen(this);
            }
        }
        // Here the surface jumps straight to its place, whereas the library's open() and close()
        // slide it smoothly by default.
        moveSurface(-bottomWidth());
        open = true;
        if (!wasOpen) {
            for (SwipeListener l : listeners) {
                l.onOpen(this);
            }
        }
    }

    /** Slides the surface back over the bottom view. */
    public void close() {
        boolean wasOpen = open;
        if (wasOpen) {
            for (SwipeListener l : listeners) {
                l.onStartClose(this);
            }
        }
        moveSurface(0);
        open = false;
        if (wasOpen) {
            for (SwipeListener l : listeners) {
                l.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = surface() == null ? 0 : surface().getTranslationX();
        }
        return swipeEnabled && getChildCount() > 1 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startOffset = surface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(-bottomWidth(), Math.min(0, startOffset + ev.getX() - downX));
                moveSurface((int) offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (SwipeListener l : listeners) {
                    // This stub always passes zero velocities, whereas the library reports the
                    // speed of the drag when the finger lifts.
                    l.onHandRelease(this, 0, 0);
                }
                if (surface().getTranslationX() < -bottomWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return true;
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private void moveSurface(int left) {
        View surface = surface();
        if (surface != null) {
            surface.setTranslationX(left);
            for (SwipeListener l : listeners) {
                l.onUpdate(this, left, 0);
            }
        }
    }
}
