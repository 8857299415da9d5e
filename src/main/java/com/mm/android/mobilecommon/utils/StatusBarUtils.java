/*
 * Reads the sizes of the system bars from the platform's own resources by name and changes the
 * status bar of an Activity's window. The height methods look up the "navigation_bar_height" and
 * "status_bar_height" dimens and return them in pixels. The setters change the window's system UI
 * flags and status bar color.
 */
package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {
    /**
     * 获取NavigationBar高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the resource does not exist. This checks that the flag
        // is defined and that its value is true.
        int showNavigationBarId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = showNavigationBarId != 0 && resources.getBoolean(showNavigationBarId);
        if (hasNavigationBar) {
            // getDimensionPixelOffset truncates the dimension to whole pixels, while
            // getDimensionPixelSize would round.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            //获取NavigationBar的高度
            return resources.getDimensionPixelOffset(resourceId);
        }
        return 0;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //获取status_bar_height的值
        return resources.getDimensionPixelOffset(resourceId);
    }

    /**
     * 设置透明
     */
    public static void setActivityTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = activity.getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // setSystemUiVisibility replaces the whole flag set, so flags set earlier on the decor
            // view are cleared. LAYOUT_FULLSCREEN lets content draw under the status bar, and the
            // transparent color then shows it. Below API 21 the method does nothing.
            decorView.setSystemUiVisibility(option);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }


    public static void setStatusBarColor(Activity activity, int colorId) {
        // The int is applied as an ARGB color value, so a color resource id must be resolved to a
        // color first.
        activity.getWindow().setStatusBarColor(colorId);

    }
}
