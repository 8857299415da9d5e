package com.mm.android.mobilecommon.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts seconds down on the main thread and shows the seconds left in a text view, once a
 * second. At zero its status becomes "try_again" and the listener is told; reStart counts again.
 */
public class SimpleHandlerCountdownHelper {

    /** Told when the count reaches zero. */
    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tipView;
    private int secondsLeft;
    private String status = "counting";
    private OnCountdownEndListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (tipView != null) {
                tipView.setText(secondsLeft + "s");
            }
            if (secondsLeft <= 0) {
                status = "try_again";
                if (listener != null) {
                    listener.onCountdownEnd();
                }
                return;
            }
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    public SimpleHandlerCountdownHelper(int seconds, TextView tipView) {
        this.secondsLeft = seconds;
        this.tipView = tipView;
    }

    public void setHelperListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    /** "counting" while it counts, "try_again" once it reached zero. */
    public String getStatus() {
        return status;
    }

    public void start() {
        status = "counting";
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void reStart(int seconds) {
        secondsLeft = seconds;
        start();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
