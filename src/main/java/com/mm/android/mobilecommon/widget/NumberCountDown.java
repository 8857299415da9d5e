package com.mm.android.mobilecommon.widget;

import android.os.CountDownTimer;

/**
 * Counts a number down from a start value to 0, one step per interval, and reports each step and
 * the end to its callback.
 */
public class NumberCountDown {

    /** Receives each step (the interval and the value now shown) and the end of the count. */
    public interface countDownCallback {
        void onTick(long countDownInterval, int countValue);

        void onFinish();
    }

    private final countDownCallback callback;
    private CountDownTimer timer;

    public NumberCountDown(countDownCallback callback) {
        this.callback = callback;
    }

    /** Starts counting from startValue down to 0, one step every intervalMillis. */
    public void start(final int startValue, final long intervalMillis) {
        cancel();
        timer = new CountDownTimer(startValue * intervalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                int value = (int) ((millisUntilFinished + intervalMillis / 2) / intervalMillis);
                if (callback != null) {
                    callback.onTick(intervalMillis, value);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onTick(intervalMillis, 0);
                    callback.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
