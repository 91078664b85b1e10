/*
 * ImageView that draws its picture inset inside a frame bitmap decoded from R.mipmap.special_book,
 * with the frame drawn over the whole view on top. The constructor decodes the frame once and
 * converts the dp insets to pixels. onLayout sizes the frame rectangle to the view, and the
 * setImage overrides keep a weak reference to the picture's bitmap. onDraw paints the picture into
 * the inset rectangle and then the frame. release recycles both bitmaps, so the view must not be
 * drawn afterwards.
 */
package com.garvono.shicui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.garvono.shicui.R;

import java.lang.ref.WeakReference;

public class SpecialImage extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mPicBitmap;
    /**
     * This strong reference keeps the frame bitmap reachable for the life of the view, so
     * mBookWeak is not cleared while the view draws.
     */
    private Bitmap mBookBitmap;
    private WeakReference<Bitmap> mBookWeak;
    private WeakReference<Bitmap> mPicWeak;
    /**
     * Covers the whole view in its own coordinates; the frame is scaled into it.
     */
    private Rect mRectDes;
    /**
     * The inset area the picture is scaled into, recomputed on every draw.
     */
    private Rect mBitmapRect;
    private int mPaddingL;
    private int mPaddingT;
    private int mPaddingR;
    private int mPaddingB;
    private int round;

    public SpecialImage(Context context) {
        this(context, null);
    }

    public SpecialImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 but drops the alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        mBookBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.special_book, options);
        mBookWeak = new WeakReference<>(mBookBitmap);

        mRectDes = new Rect();
        mBitmapRect = new Rect();
        // ----  特殊图片的边距
        mPaddingL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Each dp value is scaled by the display density and truncated by the int cast; at density
        // 1.5 the 3dp top inset becomes 4.5 and then 4px.
        mPaddingT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaddingR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mPaddingB = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        round = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(getClass().getSimpleName(), "onLayout() called with: " +
                "changed = [" + changed + "], left = [" + left + "], top = [" + top + "], right = [" + right + "], " +
                "bottom = [" + bottom + "]");
        // Set after super.onLayout so getWidth and getHeight already hold the new size.
        mRectDes.left = 0;
        mRectDes.top = 0;
        mRectDes.right = getWidth();
        mRectDes.bottom = getHeight();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // While it is shown, the view's drawable keeps the bitmap reachable; the weak reference
        // only lets onDraw and release reach it.
        mPicWeak = new WeakReference<>(bm);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable stores an empty reference. Any drawable other than a BitmapDrawable
        // makes the cast throw ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        mPicWeak = new WeakReference<>(bd != null ? bd.getBitmap() : null);
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // For a 200×300px view at density 2, the picture goes into left 32, top 6, right
            // 200−24=176 and bottom 300−56=244.
            mBitmapRect.left = mPaddingL;
            mBitmapRect.top = mPaddingT;
            mBitmapRect.right = getWidth() - mPaddingR;
            mBitmapRect.bottom = getHeight() - mPaddingB;
            mPaint.reset();
            // A null source rectangle draws the whole bitmap scaled to the inset rectangle,
            // ignoring the ImageView's scale type.
            canvas.drawBitmap(mPicWeak.get(), null, mBitmapRect, mPaint);
        } else {
            // Without a drawable the default ImageView drawing runs, and the frame is still drawn
            // over it.
            super.onDraw(canvas);
        }
        mPaint.reset();
        // Drawn last so the frame overlays the picture's edges.
        canvas.drawBitmap(mBookWeak.get(), null, mRectDes, mPaint);
    }

    /**
     * Recycling the picture also affects any drawable still holding that bitmap, so call this only
     * once the view will no longer be drawn.
     */
    public void release() {
        if (mBookWeak != null) {
            Bitmap book = mBookWeak.get();
            if (book != null) {
                book.recycle();
            }
        }
        if (mPicWeak != null) {
            Bitmap pic = mPicWeak.get();
            if (pic != null) {
                pic.recycle();
            }
        }
    }
}
