package com.mm.android.mobilecommon.utils;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

/**
 * Animations that must run even when the user switched animations off in the developer options
 * (a count-down drawn by an animator would otherwise end at once).
 */
public class ValueAnimatorUtil {

    /** Sets the animator duration scale back to 1 (the setter is hidden, so it is reached by reflection). */
    public static void resetDurationScale() {
        try {
            Method method = ValueAnimator.class.getMethod("setDurationScale", float.class);
            method.invoke(null, 1f);
        } catch (Throwable e) {
            LogUtil.w("ValueAnimatorUtil", "resetDurationScale: " + e);
        }
    }
}
