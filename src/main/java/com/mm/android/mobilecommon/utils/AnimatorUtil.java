/*
 * Shows one picture animation at a time: the static fields hold the running set and its view, so a
 * new call first stops the old one. The picture is read near the window's size, placed over it,
 * shrunk to a quarter towards the bottom-left corner, held, then faded out and hidden.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The "picture saved" animation of the play screens: the snapshot appears over the play window
 * and shrinks into the bottom-left corner, where it stays a moment and then hides.
 */
public class AnimatorUtil {

    private static final long SHRINK_MS = 400;
    private static final long SHOW_MS = 1500;
    private static final float END_SCALE = 0.25f;

    private static AnimatorSet current;
    private static View currentView;

    /** Runs the animation of the saved picture file over the window at (left, top, width, height). */
    public static void saveFileAnimator(Activity activity, String fileName, final View view, int left, int top, int width, int height) {
        if (activity == null || view == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = BitmapHelper.getImage(fileName, width, height);
        if (bitmap == null) {
            return;
        }
        // Must come before the view is shown below: cancelling ends the old set, and its end
        // listener hides its view, which may be this one.
        stopSaveFileAnimator();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        view.setX(left);
        view.setY(top);
        // Pivot at (0, height), the bottom-left corner, so the shrinking picture stays anchored
        // there.
        view.setPivotX(0);
        view.setPivotY(height);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, END_SCALE);
        ObjectAnimator sy = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, END_SCALE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        fade.setStartDelay(SHOW_MS);
        set.play(sx).with(sy);
        set.play(fade).after(sx);
        // The 400 ms duration covers all three animators; the fade starts when the shrink ends
        // plus its 1500 ms delay, so the picture shrinks by 400 ms, rests until 1900 ms and is
        // gone at 2300 ms.
        set.setDuration(SHRINK_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Clears the shared state only if no newer animation has replaced this one.
                if (current == animation) {
                    current = null;
                    currentView = null;
                }
            }
        });
        current = set;
        currentView = view;
        set.start();
    }

    /** Stops a running animation and hides its picture. */
    public static void stopSaveFileAnimator() {
        if (current != null) {
            current.cancel();
            current = null;
        }
        if (currentView != null) {
            currentView.setVisibility(View.GONE);
            currentView = null;
        }
    }
}
