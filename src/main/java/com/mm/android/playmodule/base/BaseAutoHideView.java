/*
 * Timing rests on one Handler and one hide task: every show path and every touch calls
 * resetHideTimer, which cancels the pending task and posts it again after
 * PlayConfig.timeoutMillis. All three constructors call initAnimations, so the handler and both
 * animations exist before any other method runs. Only toggleVisibility sends the shown and hidden
 * play events; the timed hide and hideImmediately do not.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;

import event.PlayEvent;

import resources.AnimRes;

/**
 * Control overlay that fades in and out and hides by itself a while after it is shown. Any touch
 * on it restarts that wait.
 */
public class BaseAutoHideView extends BaseView {

    /**
     * new Handler() binds to the looper of the thread that builds the view, so the hide task runs
     * on that thread.
     */
    protected Handler hideHandler;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * Timed hide posted by resetHideTimer; it fades out like a manual hide but sends no
     * CONTROL_HIDDEN event.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
        }
    };

    public BaseAutoHideView(Context context) {
        super(context);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        hideHandler = new Handler();
        hideAnimation = AnimationUtils.loadAnimation(context, AnimRes.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(context, AnimRes.alpha_on);
    }

    /**
     * Cancels any pending hide and schedules a new one, so the overlay stays up while it is
     * touched and hides by itself once left alone.
     */
    private void resetHideTimer() {
        cancelHide();
        // Cancelling first keeps at most one hide pending; otherwise each touch would add a post
        // and the earliest would hide the overlay too soon.
        hideHandler.postDelayed(hideRunnable, PlayConfig.timeoutMillis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Masking removes the pointer index bits; second-finger down and up actions fall to
        // default and leave the timer alone.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                resetHideTimer();
                break;
            default:
                break;
        }
        // Resetting the timer does not consume the event, so child views still get every touch.
        return super.dispatchTouchEvent(ev);
    }

    public void toggleVisibility() {
        // Clears a pending hide first so a timed hide cannot fire right after a manual toggle.
        cancelHide();
        // Only VISIBLE counts as shown; an INVISIBLE overlay takes the else branch and is shown
        // with a fade and a new timer.
        if (getVisibility() == VISIBLE) {
            setVisibility(View.GONE);
            startAnimation(hideAnimation);
            PlayHelper.sendEvent(PlayEvent.CONTROL_HIDDEN);
        } else {
            setVisibility(View.VISIBLE);
            startAnimation(showAnimation);
            resetHideTimer();
            PlayHelper.sendEvent(PlayEvent.CONTROL_SHOWN);
        }
    }

    public void cancelHide() {
        hideHandler.removeCallbacks(hideRunnable);
    }

    /**
     * Hides at once with no fade and no event, leaving no hide pending.
     */
    public void hideImmediately() {
        hideHandler.removeCallbacks(hideRunnable);
        setVisibility(View.GONE);
    }

    public void showAnimated() {
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
        resetHideTimer();
    }

    /**
     * Same as showAnimated minus the fade; the timer still starts.
     */
    public void showWithoutAnimation() {
        setVisibility(VISIBLE);
        resetHideTimer();
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public BaseAutoHideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }
}
