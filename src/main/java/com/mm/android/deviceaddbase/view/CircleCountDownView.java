/*
 * Draws a countdown ring driven by a Runnable that reposts itself. startCountDown() resets the
 * count and posts tick one second later. Each tick takes one second off and redraws, then either
 * reposts itself or, at zero, stops, optionally refills the ring and then tells the listener. The
 * running flag together with removeCallbacks keeps at most one tick chain alive, and
 * stopCountDown() and detaching both end the chain without calling the listener.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties as a countdown runs, with the seconds left in its middle (pairing, smart
 * config, device saving). The listener hears when it reaches zero.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onCountDownFinished();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * countdownTime is the full length and secondsLeft is what onDraw shows; both are 60 until
     * setCountdownTime is called.
     */
    private int countdownTime = 60;
    private int secondsLeft = 60;
    private boolean needResetAfterEnd = true;
    private boolean running;
    private CountDownListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stopCountDown ran returns here, so the count
            // does not move after a stop.
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            // With countdownTime 3, the ticks show 2, 1 and then 0; at 0 the chain stops instead
            // of reposting.
            if (secondsLeft <= 0) {
                running = false;
                // The refill happens before the listener is called, so with the default true the
                // listener already sees a full ring and secondsLeft equal to countdownTime.
                if (needResetAfterEnd) {
                    secondsLeft = countdownTime;
                    invalidate();
                }
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#e5e5e5"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#1c8eff"));
        textPaint.setColor(Color.parseColor("#1c8eff"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    /** Length of the countdown, in seconds. */
    public void setCountdownTime(int seconds) {
        // Clamped to at least 1, which also keeps onDraw from dividing by zero. For example, 0 or
        // -5 becomes 1.
        countdownTime = Math.max(1, seconds);
        // During a run only the length changes. The current count carries on, and the arc is drawn
        // as a fraction of the new length.
        if (!running) {
            secondsLeft = countdownTime;
            invalidate();
        }
    }

    /** Whether the ring fills again when the countdown ends (true by default). */
    public void setNeedResetAfterEnd(boolean reset) {
        needResetAfterEnd = reset;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /** Starts from the full time. */
    public void startCountDown() {
        // Removing any pending tick first stops a restart from leaving two chains, which would
        // count down twice per second.
        removeCallbacks(tick);
        secondsLeft = countdownTime;
        running = true;
        invalidate();
        postDelayed(tick, 1000);
    }

    /** Stops where it is, without telling the listener. */
    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain before detaching, so a posted tick does not keep running for a view that
        // is gone.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // The stroke width is subtracted because the stroke is centred on the oval's edge and
        // would otherwise be clipped. For example, a 200x160 view with an 8 px stroke gets a 152
        // px square at left 24, top 4.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, ringPaint);
        // The sweep starts at -90 degrees (twelve o'clock) and grows clockwise in proportion to
        // the time left. For example, 30 of 60 seconds gives 180 degrees.
        canvas.drawArc(oval, -90, 360f * secondsLeft / countdownTime, false, arcPaint);
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down far enough to centre the text vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, y, textPaint);
    }
}
