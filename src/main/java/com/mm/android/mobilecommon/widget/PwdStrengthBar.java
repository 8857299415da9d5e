/*
 * Builds a horizontal row of three equal-weight segments, each 4 dp tall, and colours them by
 * strength in updateBar. The constructor calls updateBar with 0, so all segments start unlit.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Three segments that show a password's strength (0 none, 1 weak, 2 medium, 3 strong, as
 * StringUtility.getPwdStrength gives it): as many segments as the strength are lit, red, orange or
 * green.
 */
public class PwdStrengthBar extends LinearLayout {

    private static final int OFF = 0xFFE0E0E0;
    private static final int[] COLORS = {0xFFF5222D, 0xFFFAAD14, 0xFF52C41A};
    private final View[] segments = new View[3];

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The gap between segments equals their height, and only segments after the first get it.
        int gap = height;
        for (int i = 0; i < segments.length; i++) {
            segments[i] = new View(context);
            LayoutParams lp = new LayoutParams(0, height, 1);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(segments[i], lp);
        }
        updateBar(0);
    }

    public void updateBar(int strength) {
        // Strength is clamped to 0–3, and every lit segment takes the one colour chosen by the
        // level. For example, 2 lights segments 0 and 1 in COLORS[1] and leaves the third OFF.
        int level = Math.max(0, Math.min(3, strength));
        for (int i = 0; i < segments.length; i++) {
            segments[i].setBackgroundColor(i < level ? COLORS[level - 1] : OFF);
        }
    }
}
