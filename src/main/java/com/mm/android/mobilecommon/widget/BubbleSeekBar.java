/*
 * Maps an arbitrary min..max range onto the SeekBar's 0-based progress by keeping min as an offset
 * and max - min as the SeekBar max. The constructor adds extra top padding, and onDraw fills that
 * space with a bubble above the thumb showing the offset value. setMinMax keeps the current value
 * where the new range allows and clamps it otherwise.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar over a range min..max (set with {@link #setMinMax}) that shows the current value in a
 * bubble above the thumb. getProgress is 0-based; the value in the range is
 * {@link #getProgressWithOffset()}.
 */
public class BubbleSeekBar extends SeekBar {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int bubbleHeight;
    private int min;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        bubbleHeight = (int) (26 * density);
        bubblePaint.setColor(0xFF1C8CFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The bubble lives in this extra top padding; onDraw puts its top at getPaddingTop() -
        // bubbleHeight, so both must change together.
        setPadding(getPaddingLeft(), getPaddingTop() + bubbleHeight, getPaddingRight(), getPaddingBottom());
    }

    /** The range of values; the progress is kept within it. */
    public void setMinMax(int min, int max) {
        // Read before min changes so the value, not the raw progress, survives; e.g. value 15 with
        // a new range 10..20 becomes progress 5.
        int value = getProgressWithOffset();
        this.min = min;
        setMax(Math.max(0, max - min));
        setProgressWithOffset(value);
    }

    public int getProgressWithOffset() {
        return getProgress() + min;
    }

    public void setProgressWithOffset(int value) {
        // Clamps into 0..getMax(); with min 10 and max 20, value 25 gives progress 10 and value 3
        // gives 0.
        setProgress(Math.max(0, Math.min(getMax(), value - min)));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Thumb centre; e.g. available 200 with progress 5 of 10 puts it at paddingLeft + 100. The
        // getMax() == 0 check avoids dividing by zero.
        float x = getPaddingLeft() + (getMax() == 0 ? 0 : available * getProgress() / (float) getMax());
        String text = String.valueOf(getProgressWithOffset());
        // At least 0.6 of the bubble height, so one-digit values still get a wide enough bubble.
        float half = Math.max(bubbleHeight * 0.6f, textPaint.measureText(text) / 2 + bubbleHeight * 0.3f);
        float top = getPaddingTop() - bubbleHeight;
        canvas.drawRoundRect(x - half, top, x + half, top + bubbleHeight * 0.85f, bubbleHeight / 3f, bubbleHeight / 3f, bubblePaint);
        canvas.drawText(text, x, top + bubbleHeight * 0.6f, textPaint);
    }
}
