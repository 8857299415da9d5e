/*
 * Draws a horizontal track whose values 0..max map onto the view width, inset by the thumb radius
 * at both ends. The spans given by setClipRects are filled over the track, and a thumb is drawn at
 * the current progress except in DVR mode. A touch turns its x back into a value by the same
 * mapping, moves the thumb there, and reports start, change and stop to the listener with the down
 * x and the current x. startTime and endTime are only stored and returned, since drawing and
 * seeking work purely in 0..max.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.playback.timeline.TimeSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The seek bar of file and message playback: a track from 0 to max (the file's length, or the
 * span from start time to end time), the played spans (clip rects) filled, and a thumb that can
 * be dragged. In DVR mode the track stands for a live recorder stream and cannot be dragged.
 */
public class DVRSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(DVRSeekBar bar, float downX, float moveX);

        void onProgressChanged(DVRSeekBar bar, float downX, float moveX);

        void onStopTrackingTouch(DVRSeekBar bar);
    }

    private final Paint trackPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The view's own list, holding the same segment objects the caller passed in.
     */
    private final List<TimeSegment> clipRects = new ArrayList<>();
    private OnSeekBarChangeListener listener;
    private float progress;
    /**
     * Never below 1 (see setMax), so xOf and valueOf never divide by zero.
     */
    private long max = 1;
    private long startTime;
    private long endTime;
    private boolean dvr;
    /**
     * The x of the ACTION_DOWN that began the current drag, passed to the listener again with
     * every move.
     */
    private float downX;

    public DVRSeekBar(Context context) {
        this(context, null);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DVRSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.LTGRAY);
        fillPaint.setColor(0xFF4A90E2);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list but not the segments, so later changes to the caller's list do not show;
     * null simply empties the bar.
     */
    public void setClipRects(ArrayList<TimeSegment> rects) {
        clipRects.clear();
        if (rects != null) {
            clipRects.addAll(rects);
        }
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps to 0..max: with max 600, setProgress(650) stores 600 and setProgress(-5) stores
        // 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setMax(long max) {
        // Zero or a negative value becomes 1. Progress is left as it is and not clamped to the new
        // max.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    public long getMax() {
        return max;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setDVR(boolean dvr) {
        this.dvr = dvr;
    }

    /** Back to the start with nothing played. */
    public void reset() {
        clipRects.clear();
        progress = 0;
        invalidate();
    }

    private float thumbRadius() {
        // A quarter of the height, so the thumb's diameter is half the view height.
        return getHeight() / 4f;
    }

    private float xOf(float value) {
        float r = thumbRadius();
        // Example: width 400 and height 40 give r = 10; with max 600, the value 300 maps to 10 +
        // 380*300/600 = 200, the middle of the view.
        return r + (getWidth() - 2 * r) * value / max;
    }

    private float valueOf(float x) {
        float r = thumbRadius();
        // Inverse of xOf, clamped to 0..max. The width is kept at 1 or more so a view narrower
        // than the thumb does not divide by zero or flip the sign. With the sizes above, x = 200
        // gives (200-10)*600/380 = 300.
        float w = Math.max(1, getWidth() - 2 * r);
        return Math.max(0, Math.min(max, (x - r) * max / w));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // The track's half-thickness is a twelfth of the height, but never less than 2 px.
        float half = Math.max(2, getHeight() / 12f);
        canvas.drawRect(xOf(0), cy - half, xOf(max), cy + half, trackPaint);
        // Segment start and end go through the same 0..max mapping as progress, so they must
        // already be in those units.
        for (TimeSegment segment : clipRects) {
            canvas.drawRect(xOf(segment.getStart()), cy - half, xOf(segment.getEnd()), cy + half, fillPaint);
        }
        // No thumb is drawn in DVR mode, which matches touches being refused there.
        if (!dvr) {
            canvas.drawCircle(xOf(progress), cy, thumbRadius(), thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing the DOWN event at once means the view receives none of the rest of the gesture.
        if (dvr || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                downX = event.getX();
                if (listener != null) {
                    // The listener hears of the start before progress moves to the touched point,
                    // so getProgress still returns the old value here; both x arguments are the
                    // down x.
                    listener.onStartTrackingTouch(this, downX, event.getX());
                }
                setProgress(valueOf(event.getX()));
                return true;
            case MotionEvent.ACTION_MOVE:
                // On a move, progress is updated before the listener is told, so the listener can
                // read the new value from getProgress.
                setProgress(valueOf(event.getX()));
                if (listener != null) {
                    listener.onProgressChanged(this, downX, event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end tracking; progress stays wherever the last move put it.
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
