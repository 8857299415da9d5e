/*
 * Draws a week of record periods from a map of day labels to RecordTimeRange lists, one row per
 * entry in the map's iteration order. setTimes swaps in the map and asks for a new layout and
 * redraw. onMeasure reserves one row per entry and never fewer than seven. onDraw writes each
 * label in the left column and draws three grey tracks to its right, then overlays a coloured bar
 * for each regular, motion or alarm TimeRange. Bar positions scale the day's 86400 seconds to the
 * track width.
 */
package com.mm.android.phone.remoteconfig;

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
 * A week's record plan: one row per day (its name on the left) with three 24-hour tracks, regular,
 * motion and alarm recording, each period drawn as a bar.
 */
public class RecordScheduleView extends View {

    /**
     * Indexed by track: 0 regular, 1 motion, 2 alarm.
     */
    private static final int[] COLORS = {Color.rgb(0x1e, 0x88, 0xe5), Color.rgb(0x43, 0xa0, 0x47), Color.rgb(0xe5, 0x39, 0x35)};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint();
    private final Paint barPaint = new Paint();
    /**
     * Fixed at 42 dp and 48 dp, converted to pixels once in the constructor.
     */
    private final float rowHeight;
    private final float labelWidth;
    /**
     * Starts empty; a LinkedHashMap keeps the rows in insertion order.
     */
    private Map<String, List<RecordTimeRange>> times = new LinkedHashMap<>();

    public RecordScheduleView(Context context) {
        this(context, null);
    }

    public RecordScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        rowHeight = 42 * dp;
        labelWidth = 48 * dp;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(13 * dp);
        trackPaint.setColor(Color.rgb(0xe6, 0xe6, 0xe6));
    }

    public void setTimes(Map<String, List<RecordTimeRange>> times) {
        // Null becomes an empty map, so measuring and drawing never see null; the row count may
        // change, hence requestLayout.
        this.times = times == null ? new LinkedHashMap<String, List<RecordTimeRange>>() : times;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least seven rows are reserved, so a map with fewer days still gets a full week's
        // height: at 2 pixels per dp that is 84 × 7 = 588 pixels plus padding.
        int height = (int) (rowHeight * Math.max(times.size(), 7)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + labelWidth;
        float right = getWidth() - getPaddingRight();
        float width = Math.max(right - left, 1);
        // Each row is split into five bands. The tracks sit in bands 1 to 3 and fill 80% of a band
        // each, so bands 0 and 4 stay as spacing. With an 84-pixel row, each band is 16.8 pixels
        // high and each track 13.44.
        float band = rowHeight / 5;
        float top = getPaddingTop();
        for (Map.Entry<String, List<RecordTimeRange>> day : times.entrySet()) {
            // The baseline sits a third of the text size below mid-row, which roughly centers the
            // label.
            canvas.drawText(day.getKey(), getPaddingLeft(), top + rowHeight / 2 + textPaint.getTextSize() / 3, textPaint);
            for (int kind = 0; kind < 3; kind++) {
                float bandTop = top + band * (kind + 1);
                canvas.drawRect(left, bandTop, right, bandTop + band * 0.8f, trackPaint);
                barPaint.setColor(COLORS[kind]);
                // The tracks are drawn before this check, so a day with a null list still shows
                // empty tracks.
                if (day.getValue() == null) {
                    continue;
                }
                for (RecordTimeRange range : day.getValue()) {
                    TimeRange r = kind == 0 ? range.regular : kind == 1 ? range.motion : range.alarm;
                    if (r == null) {
                        continue;
                    }
                    // Seconds map linearly to x: on a 600-pixel track, a 06:00 start (21600 s)
                    // lands 150 pixels right of the label column. The end is clamped to 86400, and
                    // a bar is drawn only when it ends after it starts.
                    float start = left + width * r.start.toSeconds() / 86400f;
                    float end = left + width * Math.min(r.end.toSeconds(), 86400) / 86400f;
                    if (end > start) {
                        canvas.drawRect(start, bandTop, end, bandTop + band * 0.8f, barPaint);
                    }
                }
            }
            top += rowHeight;
        }
    }
}
