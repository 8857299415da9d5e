/*
 * Screen width, height and dp-to-px conversion are passed straight to UIUtils, and dip2px and
 * dp2px give the same result; closeInputMethod hides the soft keyboard of an activity.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, dp conversion and closing the soft keyboard.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return UIUtils.getWindowWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return UIUtils.getWindowHeight(context);
    }

    public static void closeInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            // When no view has focus, the content view's window token is used instead, so the
            // keyboard can still be hidden after focus has been cleared; with neither view,
            // nothing is done.
            View target = focus != null ? focus : activity.findViewById(android.R.id.content);
            if (target != null) {
                imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        }
    }
}
