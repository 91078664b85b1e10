/*
 * Draws a TextView as a red rounded-rectangle button that turns deep red while pressed. onLayout
 * sizes an inset rectangle from the view's bounds, onTouchEvent toggles the pressed flag and asks
 * for a redraw, and onDraw paints the rectangle before TextView draws the text on top.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garvono.shicui.R;

public class NavigateDesignBtn extends TextView{


    /**
     * 圆角的矩形区域
     */
    private RectF mBorder;
    /**
     * 画按钮背景矩形区域的边距
     */
    private int mMargin;
    /**
     * 圆角的半径
     */
    private int mRound;

    /**
     * 用于绘图的画笔
     */
    private Paint mPaint;

    /**
     * 按钮是否按下
     */
    private boolean isPressed;

    public NavigateDesignBtn(Context context) {
        this(context, null);
    }

    public NavigateDesignBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigateDesignBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 4 dp and 5 dp are converted to pixels and truncated; at density 2 the margin is 8 px and
        // the corner radius 10 px.
        mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        mRound = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mBorder = new RectF();

        isPressed = false;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle is in view-local coordinates and inset twice as much on the sides: a 200
        // by 60 px view with an 8 px margin gives a rectangle from (16, 8) to (184, 52).
        mBorder.left = mMargin * 2;
        mBorder.top = mMargin;
        mBorder.right = right - left - mMargin * 2;
        mBorder.bottom = bottom - top - mMargin;

        Log.d(getClass().getSimpleName(), "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "]");
        Log.d(getClass().getSimpleName(), "onLayout() called with: changed = [" + changed + "], mBorder.left = [" + mBorder.left + "], mBorder.top = [" + mBorder.top + "], mBorder.right = [" + mBorder.right + "], mBorder.bottom = [" + mBorder.bottom + "]");

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The shared paint is recolored on every draw because the pressed state can change between
        // frames.
        if(isPressed){
            mPaint.setColor(getResources().getColor(R.color.deep_red));
            canvas.drawRoundRect(mBorder, mRound, mRound, mPaint);
        }else {
            mPaint.setColor(getResources().getColor(R.color.red));
            canvas.drawRoundRect(mBorder, mRound, mRound, mPaint);
        }
        // The text is drawn after the background so it appears on top of the rectangle.
        super.onDraw(canvas);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            // DOWN sets and UP or CANCEL clears the pressed color and repaints; super.onTouchEvent
            // still runs, so click handling is kept.
            case MotionEvent.ACTION_DOWN:

                isPressed = true;

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                isPressed = false;

                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }
}
