// Stand-in for MPAndroidChart 2.x: a view that draws one line of points over x labels and reports
// the point nearest to a touch.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws frame lines, x labels and one data set as a path with circles inside 16 dp margins (24 dp
 * at the bottom). It places each entry through xOf and yOf, which rescan all entries on every
 * call. animateX raises the share of entries drawn from 0 to 1, and a lifted touch highlights the
 * entry nearest in x and reports it to the listener.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private LineData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private String description = "";
    private boolean touchEnabled = true;
    private float phaseX = 1f;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public LineData getLineData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void clearValues() {
        setData(null);
    }

    /** Reveals the line from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Only a lifted finger is handled here: no drag, pinch zoom or double-tap zoom, which
     * MPAndroidChart charts allow by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            for (Entry e : entries()) {
                if (nearest == null || Math.abs(xOf(e.getXIndex()) - event.getX())
                        < Math.abs(xOf(nearest.getXIndex()) - event.getX())) {
                    nearest = e;
                }
            }
            highlight = nearest == null ? null : new Highlight(nearest.getXIndex(), 0);
            invalidate();
            if (listener != null) {
                if (nearest == null) {
                    listener.onNothingSelected();
                } else {
                    listener.onValueSelected(nearest, 0, highlight);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelSize = xAxis.getTextSize() * density;
        paint.setTextSize(labelSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        canvas.drawLine(left(), top(), left(), bottom(), paint);
        if (axisRight.isEnabled()) {
            canvas.drawLine(right(), top(), right(), bottom(), paint);
        }
        canvas.drawLine(left(), bottom(), right(), bottom(), paint);
        if (description != null && !description.isEmpty()) {
            canvas.drawText(description, right() - paint.measureText(description), getHeight() - density * 2, paint);
        }
        if (data == null) {
            return;
        }
        float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom() + labelSize * 1.2f : top() - labelSize * 0.4f;
        List<String> labels = data.getXVals();
        for (int i = 0; labels != null && i < labels.size(); i++) {
            canvas.drawText(labels.get(i), xOf(i) - paint.measureText(labels.get(i)) / 2, labelY, paint);
        }
        // The data set's label and y axis values are never drawn, unlike MPAndroidChart, which by
        // default shows a legend with that label and value labels on its y axes.
        LineDataSet set = data.getDataSet();
        List<Entry> entries = entries();
        int shown = (int) Math.ceil(entries.size() * phaseX);
        if (highlight != null && set.isDrawHighlightIndicatorsEnabled()) {
            paint.setColor(set.getHighLightColor());
            canvas.drawLine(xOf(highlight.getXIndex()), top(), xOf(highlight.getXIndex()), bottom(), paint);
        }
        Path path = new Path();
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                path.moveTo(xOf(e.getXIndex()), yOf(e.getVal()));
            } else {
                path.lineTo(xOf(e.getXIndex()), yOf(e.getVal()));
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xOf(e.getXIndex()), yOf(e.getVal()), set.getCircleSize() * density, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.DKGRAY);
                String value = String.valueOf(e.getVal());
                canvas.drawText(value, xOf(e.getXIndex()) - paint.measureText(value) / 2, yOf(e.getVal()) - labelSize, paint);
            }
        }
    }

    private List<Entry> entries() {
        return data.getDataSet().getEntries();
    }

    private float left() {
        return getPaddingLeft() + 16 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float top() {
        return getPaddingTop() + 16 * density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 24 * density;
    }

    /** Spreads the x indexes over the width: the first at the left axis, the last at the right. */
    private float xOf(int xIndex) {
        int count = data.getXVals() == null ? 0 : data.getXVals().size();
        for (Entry e : entries()) {
            count = Math.max(count, e.getXIndex() + 1);
        }
        return count < 2 ? left() : left() + (right() - left()) * xIndex / (count - 1);
    }

    /** Scales a value between the smaller of 0 and the least value, and the greatest value. */
    private float yOf(float val) {
        float min = 0;
        float max = 0;
        for (Entry e : entries()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        if (max == min) {
            max = min + 1;
        }
        return bottom() - (bottom() - top()) * (val - min) / (max - min);
    }
}
