/*
 * A TextView that, when chosen, turns its text red and draws a red bar below it, centered and as
 * wide as the text. setIsChoose switches the color and requests a redraw. onLayout computes the
 * bar's rectangle and onDraw paints it.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.garvono.shicui.R;

public class HeadBtn extends TextView {

    private boolean isChoose = false;
    private Rect mRect;
    private Paint mPaint;
    private int mTextWidth;

    public HeadBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text width is measured once, from the initial text, so later text changes don't
        // resize the bar.
        mTextWidth = (int) getPaint().measureText(getText().toString());
        mRect = new Rect();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.red));
    }

    public HeadBtn(Context context) {
        this(context,null);
    }

    public HeadBtn(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int center = getWidth()/2;
        // The bar is centered on the view. For example, width 200 and text width 60 give left 70
        // and right 130.
        mRect.left = center-mTextWidth/2;
        mRect.right = mRect.left+mTextWidth;
        // The bar starts 12dp above the bottom edge and ends at the bottom padding.
        mRect.top = getHeight()-(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getResources().getDisplayMetrics());
        mRect.bottom = getHeight()-getPaddingBottom();
        Log.d((String) getTag(), "onLayout() called with: mRect.left = [" + mRect.left + "], mRect.top = [" + mRect.top + "], mRect.right = [" + mRect.right + "], mRect.bottom = [" + mRect.bottom + "]");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isChoose){
            // Painted after the text, so it covers the text where they overlap.
            canvas.drawRect(mRect, mPaint);
        }
    }

    /**
     * 设置是否被选中了
     * @param choose 是否选中
     */
    public void setIsChoose(boolean choose){
        isChoose = choose;
        if(isChoose){
            setTextColor(getResources().getColor(R.color.red));
        }else {
            setTextColor(getResources().getColor(R.color.text));
        }
        invalidate();
    }
}
