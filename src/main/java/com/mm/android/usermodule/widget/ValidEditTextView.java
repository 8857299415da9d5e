/*
 * Runs a resend-code button through two states, held in the timer field: null while idle and set
 * while counting. startCountDown disables the view and starts a 60 s timer that ticks each second.
 * Its onFinish, or an early cancelCountDown, switches back through showResend, which re-enables
 * the view and tells the event listener. Taps reach the click listener only while enabled, because
 * a disabled view gets no click events. Detaching from the window stops the timer without telling
 * anyone.
 */
package com.mm.android.usermodule.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.mm.android.direct.EasyViewerPro.R;

/**
 * The "get the code again" control beside a verification code field. After a code is sent it counts
 * down (60 s) and cannot be tapped; then it offers to send the code again and tells its
 * ValidCodeOnclickListener when tapped.
 */
public class ValidEditTextView extends AppCompatTextView implements View.OnClickListener {

    /** Tapped to have the code sent again. */
    public interface ValidCodeOnclickListener {
        default void onValidCodeClick() {
        }
    }

    /** The countdown's start and end. */
    public interface ValidCodeEventListener {
        void onStart();

        void onFinish();
    }

    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private CountDownTimer timer;
    private ValidCodeOnclickListener onclickListener;
    private ValidCodeEventListener eventListener;

    public ValidEditTextView(Context context) {
        this(context, null);
    }

    public ValidEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        setText(R.string.common_button_get_valid_code);
        setOnClickListener(this);
    }

    public void setValidCodeOnclickListener(ValidCodeOnclickListener listener) {
        this.onclickListener = listener;
    }

    public void setValidCodeEventListener(ValidCodeEventListener listener) {
        this.eventListener = listener;
    }

    public void startCountDown() {
        // Stops any countdown already running, so a restart never leaves two timers driving the
        // same text.
        cancelTimer();
        setEnabled(false);
        setTextColor(getResources().getColor(R.color.color_common_level2_text));
        if (eventListener != null) {
            eventListener.onStart();
        }
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0 while time is left: 59 400 ms shows 60, and
                // 400 ms shows 1.
                setText(getResources().getString(R.string.user_verify_valid_code_countdown,
                        (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Cleared before showResend so that a later cancelCountDown sees no countdown and
                // does nothing.
                timer = null;
                showResend();
            }
        };
        timer.start();
    }

    /** Stops the countdown and offers to send the code again. */
    public void cancelCountDown() {
        // Acts only while counting, so onFinish is never reported without an onStart before it.
        if (timer != null) {
            cancelTimer();
            showResend();
        }
    }

    private void showResend() {
        setEnabled(true);
        setTextColor(getResources().getColor(R.color.color_common_default_main_bg));
        setText(R.string.user_verify_valid_code_refetch_valid_code);
        if (eventListener != null) {
            eventListener.onFinish();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (onclickListener != null) {
            onclickListener.onValidCodeClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer without showResend, so the event listener gets no onFinish when the view
        // goes away.
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
