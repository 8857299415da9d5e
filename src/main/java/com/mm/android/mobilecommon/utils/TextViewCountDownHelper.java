/*
 * Runs a CountDownTimer that writes the whole seconds left into the text view and keeps the view
 * disabled meanwhile. The text, colour and pixel size read in the constructor are put back by
 * restore when the timer finishes or cancel is called. setTextStyle takes effect only if called
 * before start.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

/**
 * A count-down shown in a text view ("59s", "58s"...): the view is disabled while it runs and gets
 * its text, colour and size back when it ends or is cancelled.
 */
public class TextViewCountDownHelper {

    private final TextView textView;
    private final CountDownTimer timer;
    private final CharSequence originalText;
    private final int originalColor;
    /**
     * Kept in pixels, as getTextSize returns it, so restore sets it back with COMPLEX_UNIT_PX and
     * the size is not scaled again.
     */
    private final float originalSizePx;
    /**
     * Null until setTextStyle is called; start then leaves the current colour and size as they
     * are.
     */
    private Integer runningColor;
    private Float runningSizeSp;

    public TextViewCountDownHelper(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        this.textView = textView;
        this.originalText = textView.getText();
        this.originalColor = textView.getCurrentTextColor();
        this.originalSizePx = textView.getTextSize();
        this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 1500 ms left gives (1500 + 999) / 1000 = 2, shown as "2s".
                TextViewCountDownHelper.this.textView.setText(
                        String.format(Locale.US, "%ds", (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                restore();
            }
        };
    }

    /** The colour and size (sp) of the text while counting. */
    public void setTextStyle(int color, float sizeSp) {
        runningColor = color;
        runningSizeSp = sizeSp;
    }

    public void start() {
        textView.setEnabled(false);
        if (runningColor != null) {
            textView.setTextColor(runningColor);
        }
        if (runningSizeSp != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, runningSizeSp);
        }
        timer.start();
    }

    public void cancel() {
        timer.cancel();
        // CountDownTimer.cancel does not call onFinish, so restore is called here.
        restore();
    }

    private void restore() {
        textView.setText(originalText);
        textView.setTextColor(originalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalSizePx);
        textView.setEnabled(true);
    }
}
