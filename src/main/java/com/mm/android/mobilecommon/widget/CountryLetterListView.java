/*
 * Draws 27 labels in equal-height rows and maps a touch's y position to a row using the same
 * division, so the reported letter matches the one drawn under the finger. touchedIndex suppresses
 * repeated reports while the finger stays within one row, and it is reset when the gesture ends.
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
 * The letter bar beside the country list: the letters A to Z and "#" stacked from top to bottom.
 * Touching or dragging over a letter reports it to the listener, once per letter.
 */
public class CountryLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * The number of rows is taken from this array's length in both drawing and touch handling.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter has been reported in the current gesture.
     */
    private int touchedIndex = -1;

    public CountryLetterListView(Context context) {
        this(context, null);
    }

    public CountryLetterListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted with scaledDensity, so the letters follow the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // e.g. a height of 540px gives 540 / 27 = 20px per row.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Baseline = row bottom minus half the spare space, treating text size as glyph
            // height; e.g. row 20 and text 18 puts the first baseline at 20 - 1 = 19.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - (rowHeight - paint.getTextSize()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight();
        // e.g. y = 105 in a height of 540 gives 105 / 540 * 27 = 5.25, which truncates to 5, i.e.
        // "F". A touch just above the top (between -1 and 0 rows) truncates to 0 and reports "A".
        // A zero height yields -1 to avoid dividing by zero.
        int index = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Rows outside the bar, and the row already reported, are ignored.
                if (index >= 0 && index < LETTERS.length && index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                // Consuming DOWN is what makes the view receive the MOVE events that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next touch reports a letter even if it lands on the same row.
                touchedIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
