/*
 * Draws a week of periods. For each map entry, in insertion order, a row shows the day name on the
 * left and a grey 24-hour track across the remaining width. Each period of that day is a blue bar
 * scaled from seconds of the day. setTimes replaces the data and asks for both layout and redraw,
 * because the number of entries can change the height.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schedule.TimeRange;

/**
 * A week of detection periods: one row per day (its name on the left), a 24-hour track with a bar for
 * each period of the day.
 */
public class DetectView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint();
    private final Paint rangePaint = new Paint();
    /**
     * Row height (36dp) and label column width (48dp) are fixed once from the display density.
     */
    private final float rowHeight;
    private final float labelWidth;
    private LinkedHashMap<String, List<TimeRange>> times = new LinkedHashMap<>();

    public DetectView(Context context) {
        this(context, null);
    }

    public DetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        rowHeight = 36 * dp;
        labelWidth = 48 * dp;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * dp);
        trackPaint.setColor(Color.rgb(0xe6, 0xe6, 0xe6));
        rangePaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    /** Days in order (name -> periods of that day). */
    public void setTimes(LinkedHashMap<String, List<TimeRange>> times) {
        // A null map becomes an empty one, so measuring and drawing never meet null.
        this.times = times == null ? new LinkedHashMap<String, List<TimeRange>>() : times;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is at least seven rows tall even with fewer entries, and grows with more.
        // Example: three days still measure 7 × 36dp plus padding.
        int height = (int) (rowHeight * Math.max(times.size(), 7)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + labelWidth;
        float right = getWidth() - getPaddingRight();
        // The track width is kept at least 1 so a view narrower than the label column never scales
        // bars by zero or a negative width.
        float width = Math.max(right - left, 1);
        float top = getPaddingTop();
        for (Map.Entry<String, List<TimeRange>> day : times.entrySet()) {
            float middle = top + rowHeight / 2;
            // The baseline sits a third of the text size below the row's middle, which roughly
            // centres the label.
            canvas.drawText(day.getKey(), getPaddingLeft(), middle + textPaint.getTextSize() / 3, textPaint);
            // The track is a third of the row height, centred on the row.
            float trackTop = middle - rowHeight / 6;
            float trackBottom = middle + rowHeight / 6;
            canvas.drawRect(left, trackTop, right, trackBottom, trackPaint);
            if (day.getValue() != null) {
                for (TimeRange range : day.getValue()) {
                    // Example: with a 300px track, a start of 06:00 (21600 s) lands 75px from the
                    // track's left. The end is clamped to 86400, and a period whose end is not
                    // after its start draws nothing.
                    float start = left + width * range.start.toSeconds() / 86400f;
                    float end = left + width * Math.min(range.end.toSeconds(), 86400) / 86400f;
                    if (end > start) {
                        canvas.drawRect(start, trackTop, end, trackBottom, rangePaint);
                    }
                }
            }
            top += rowHeight;
        }
    }
}
