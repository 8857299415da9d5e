/*
 * Runs a once-a-second countdown on the main looper. start posts the tick at once. Each tick shows
 * the seconds left in the tip, then either tells the listener to stop play at zero or decrements
 * and reposts itself a second later. stop and removeCallbacksAndMessages halt the count but do not
 * reset it, so a later start resumes from the remaining value.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down the seconds before a battery device's window goes to sleep: the tip shows the
 * seconds left, once a second, and at zero the listener is told to stop the play.
 */
public class PrepareSleepHandlerCountdownHelper {

    public interface OnSimpleHandlerCountdownHelperListener {
        void stopPlay();
    }

    private final Context context;
    private final TextView tipView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;
    private OnSimpleHandlerCountdownHelperListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showSeconds();
            // Starting from 3, the tip shows 3s, 2s, 1s and 0s over three seconds, then stopPlay
            // runs once. A start of 0 or less stops at once.
            if (secondsLeft <= 0) {
                if (listener != null) {
                    listener.stopPlay();
                }
                return;
            }
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public PrepareSleepHandlerCountdownHelper(Context context, int seconds, TextView tipView) {
        this.context = context;
        this.secondsLeft = seconds;
        this.tipView = tipView;
    }

    public void setHelperListener(OnSimpleHandlerCountdownHelperListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing any pending tick first keeps a repeated start from running two chains of ticks.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    public void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    private void showSeconds() {
        if (tipView != null) {
            tipView.setText(secondsLeft + "s");
        }
    }
}
