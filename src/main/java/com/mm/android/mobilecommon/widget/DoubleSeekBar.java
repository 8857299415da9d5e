/*
 * Keeps two values, low and high, each from 0 to MAX, and maps them linearly to x positions on a
 * track inset by the thumb radius. On touch-down the nearer thumb is chosen, and every move snaps
 * the value to a whole step and moves that thumb. The listener hears onProgressBefore at the start
 * of a gesture, onProgressChanged on every move, and onProgressAfter at the end.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs (a low and a high value, whole steps from 0 to 100). Dragging the thumb
 * nearest to the touch moves it; the low thumb never passes the high one.
 */
public class DoubleSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressBefore();

        void onProgressAfter();

        void onProgressChanged(DoubleSeekBar seekBar, double min, double max);
    }

    private static final double MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Invariant 0 <= low <= high <= MAX, kept because each setter clamps against the other value.
     */
    private double low;
    private double high = MAX;
    private boolean draggingLow;
    /**
     * Set when both thumbs share a value and the touch lands on it; the first move away decides
     * which thumb follows.
     */
    private boolean choosingThumb;
    private OnSeekBarChangeListener listener;

    public DoubleSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFF1E90FF);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFF1E90FF);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgressLow(double progress) {
        // Clamped to the current high, e.g. high 40 and setProgressLow(55) gives 40. To move from
        // 10–40 to 60–80, set high first.
        low = Math.max(0, Math.min(progress, high));
        invalidate();
    }

    public void setProgressHigh(double progress) {
        high = Math.min(MAX, Math.max(progress, low));
        invalidate();
    }

    public double getProgressLow() {
        return low;
    }

    public double getProgressHigh() {
        return high;
    }

    /**
     * Thumb radius of 10dp; also the inset at each end of the track.
     */
    private float radius() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * e.g. width 300, no padding, radius 20: the track runs from 20 to 280, so progress 50 maps to
     * 150.
     */
    private float xOf(double progress) {
        float start = getPaddingLeft() + radius();
        float end = getWidth() - getPaddingRight() - radius();
        return (float) (start + (end - start) * progress / MAX);
    }

    /**
     * Inverse of xOf, clamped to 0..MAX and rounded to a whole step, e.g. x 150 gives 50 and x 10
     * gives 0. A view too narrow for the inset yields 0.
     */
    private double progressAt(float x) {
        float start = getPaddingLeft() + radius();
        float end = getWidth() - getPaddingRight() - radius();
        if (end <= start) {
            return 0;
        }
        double p = (x - start) / (end - start) * MAX;
        return Math.round(Math.max(0, Math.min(MAX, p)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter plus vertical padding; width takes the default size.
        int height = (int) (radius() * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(0), y, xOf(MAX), y, trackPaint);
        canvas.drawLine(xOf(low), y, xOf(high), y, rangePaint);
        canvas.drawCircle(xOf(low), y, radius(), thumbPaint);
        canvas.drawCircle(xOf(high), y, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        double p = progressAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins, and a tie goes to high unless the touch is left of low.
                // e.g. low 20, high 60: p 40 is a tie and picks high, while p 10 picks low. With
                // both thumbs at 50, p 30 picks low and p 70 picks high.
                draggingLow = Math.abs(p - low) < Math.abs(p - high) || (p < low);
                // With both thumbs at 50 and p exactly 50, the choice is deferred to move.
                choosingThumb = low == high && p == low;
                if (listener != null) {
                    listener.onProgressBefore();
                }
                // Touch-down already jumps the chosen thumb to the touch point.
                move(p);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(p);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before onProgressAfter, so the listener sees the
                // end values.
                move(p);
                if (listener != null) {
                    listener.onProgressAfter();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(double p) {
        // Settles a deferred choice as soon as the finger leaves the shared value: moving left
        // takes low, moving right takes high.
        if (choosingThumb && p != low) {
            draggingLow = p < low;
            choosingThumb = false;
        }
        if (draggingLow) {
            setProgressLow(p);
        } else {
            setProgressHigh(p);
        }
        // Reported on every move, even when the value did not change.
        if (listener != null) {
            listener.onProgressChanged(this, low, high);
        }
    }
}
