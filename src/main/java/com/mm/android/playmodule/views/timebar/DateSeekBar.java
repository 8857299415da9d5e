package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.playback.timeline.TimeSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The playback timeline of one day. Its progress is the time under the centre cursor, in seconds
 * from the start date (midnight of the shown day, 0 to TOTAL_WIDTH). The recorded spans
 * (setClipRects) are filled with the fill colour; dragging the bar moves the time under the
 * cursor, a tap jumps to the tapped time, and a cut range (clip start/stop) is drawn over it.
 */
public class DateSeekBar extends View {
    /** Width of the whole timeline in its own units: one unit per second of the day. */
    public static final int TOTAL_WIDTH = 24 * 60 * 60;
    private static final float TAP_SLOP_DP = 8f;

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(DateSeekBar seekBar, float offset, float zoom);

        /** curSeconds: the time under the cursor when the finger leaves, in seconds since 1970. */
        void onStopTrackingTouch(DateSeekBar seekBar, long curSeconds, int winIndex);

        void onScrollChanged(DateSeekBar seekBar, float offset, float zoom);

        void onSeekTo(DateSeekBar seekBar, float progress);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint cutPaint = new Paint();
    private final Paint cursorPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<TimeSegment> clipRects = new ArrayList<>();

    private OnSeekBarChangeListener listener;
    private Date startDate = new Date();
    private int winIndex;
    /** Seconds of the day under the cursor. */
    private float progress;
    /** Visible span of the bar in minutes. */
    private float scale = 240f;
    private float cutStart = -1;
    private float cutStop = -1;
    private boolean canTouch = true;

    private float downX;
    private float lastX;
    private boolean dragged;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        fillPaint.setColor(0xFF4A90E2);
        cutPaint.setColor(0x55FFA500);
        cursorPaint.setColor(Color.RED);
        cursorPaint.setStrokeWidth(2 * density);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setStartDate(Date date) {
        if (date != null) {
            this.startDate = new Date(date.getTime());
        }
        invalidate();
    }

    public void setClipRects(List<TimeSegment> items) {
        clipRects.clear();
        if (items != null) {
            clipRects.addAll(items);
        }
        invalidate();
    }

    /** Colour of the recorded spans (it follows the record type shown). */
    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setScale(float minutes) {
        if (minutes > 0) {
            this.scale = minutes;
        }
        invalidate();
    }

    public void setProgress(float seconds) {
        this.progress = clamp(seconds);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public Date getDateByProgress(float seconds) {
        return new Date(startDate.getTime() + (long) (seconds * 1000));
    }

    public void setCutStartProgress(float seconds) {
        cutStart = clamp(seconds);
        cutStop = -1;
        invalidate();
    }

    public void setCutStopProgress(float seconds) {
        cutStop = clamp(seconds);
        invalidate();
    }

    public void clearCut() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void refresh() {
        invalidate();
    }

    private float clamp(float seconds) {
        return Math.max(0, Math.min(TOTAL_WIDTH, seconds));
    }

    /** Pixels per second at the current scale. */
    private float pxPerSecond() {
        int w = getWidth() > 0 ? getWidth() : 1;
        return w / (scale * 60f);
    }

    private float xOf(float seconds) {
        return getWidth() / 2f + (seconds - progress) * pxPerSecond();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        for (TimeSegment segment : clipRects) {
            canvas.drawRect(xOf(segment.getStart()), h * 0.4f, xOf(segment.getEnd()), h, fillPaint);
        }
        if (cutStart >= 0) {
            float end = cutStop >= 0 ? cutStop : progress;
            canvas.drawRect(xOf(Math.min(cutStart, end)), 0, xOf(Math.max(cutStart, end)), h, cutPaint);
        }
        // Hour marks (every hour, or every 10 minutes when zoomed in below two hours).
        int step = scale <= 120 ? 600 : 3600;
        canvas.drawLine(0, h * 0.4f, getWidth(), h * 0.4f, linePaint);
        for (int s = 0; s <= TOTAL_WIDTH; s += step) {
            float x = xOf(s);
            if (x < -50 || x > getWidth() + 50) {
                continue;
            }
            canvas.drawLine(x, h * 0.25f, x, h * 0.4f, linePaint);
            if (s % 3600 == 0) {
                canvas.drawText(String.format("%02d:00", s / 3600), x + 2, h * 0.2f, textPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, cursorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                downX = lastX = event.getX();
                dragged = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, progress, scale);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (!dragged && Math.abs(event.getX() - downX) < TAP_SLOP_DP * getResources().getDisplayMetrics().density) {
                    return true;
                }
                dragged = true;
                // Dragging to the left brings later times under the cursor.
                setProgress(progress - dx / pxPerSecond());
                if (listener != null) {
                    listener.onScrollChanged(this, progress, scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragged) {
                    setProgress(progress + (event.getX() - getWidth() / 2f) / pxPerSecond());
                    if (listener != null) {
                        listener.onSeekTo(this, progress);
                    }
                } else if (listener != null) {
                    listener.onStopTrackingTouch(this, getDateByProgress(progress).getTime() / 1000, winIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, getDateByProgress(progress).getTime() / 1000, winIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
