/*
 * Draws a small red dot near the top of a TextView to flag a new message. refresh stores the flag
 * and a number string, then invalidates; onLayout works out the dot's center when the layout
 * changes, and onDraw paints the dot over the text while the flag is set.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garvono.shicui.R;

public class RedDotText extends TextView{

    /**
     * 是否是新消息
     */
    private boolean isNewMessage = false;

    private String mNumber;
    /**
     * 红点的坐标
     */
    private int mDotX, mDotY;
    /**
     * 资源类
     */
    private Resources mResources;
    /**
     * 红点的大小
     */
    private int mDotSize;
    /**
     * 红点与文本顶端的距离
     */
    private int mDotMarginT;
    /**
     * 红点与文本右端的距离
     */
    private int mDotMarginR;
    /**
     * 用于绘图的画笔
     */
    private Paint mPaint;

    public RedDotText(Context context) {
        this(context, null);
    }

    public RedDotText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        mResources = context.getResources();

        // mDotSize is passed to drawCircle as a radius, so the dot's diameter is 8 dp.
        mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,  mResources.getDisplayMetrics());
        mDotMarginT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,  mResources.getDisplayMetrics());
        mDotMarginR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,  mResources.getDisplayMetrics());

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /** 计算红点的坐标 */
        if(changed) {

            // The center sits two radii right of the horizontal middle and one radius below the
            // top margin: with a 200 px width at density 2 (radius 8 px, margin 8 px), the center
            // is (116, 16), so the dot's top edge is 8 px below the view's top.
            mDotX = getWidth() / 2 + mDotSize * 2;
            mDotY = mDotMarginT + mDotSize;

            Log.d(getClass().getSimpleName(), "onLayout() called with: changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], bottom = [" + bottom + "], mDotY = [" + mDotY + "]");

        }
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the dot appears over it.
        super.onDraw(canvas);
        /** 绘制红点 */
        if(isNewMessage) {
            Log.d(getClass().getSimpleName(), "onDraw() called with: mDotX = [" + mDotX + "],mDotY = [" + mDotY + "],mDotSize = [" + mDotSize + "]");
            mPaint.setColor(mResources.getColor(R.color.red));
            canvas.drawCircle(mDotX, mDotY, mDotSize, mPaint);
        }
    }

    /**
     * Only invalidates, so a change takes effect on the next draw; passing false hides the dot.
     */
    public void refresh(boolean isNew, String num) {
        mNumber = num;
        isNewMessage = isNew;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(getClass().getSimpleName(), "onTouchEvent() called with: event.getX() = [" + event.getX() + "]" +
                    "event.getY() = [" + event.getY() + "]");
        return super.onTouchEvent(event);
    }
}
