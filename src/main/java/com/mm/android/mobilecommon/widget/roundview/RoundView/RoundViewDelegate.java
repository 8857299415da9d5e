/*
 * Keeps the fill, stroke and pressed colours for one view. Each time a setter or the view's layout
 * calls setBgSelector, it rebuilds the whole background as a StateListDrawable of rounded
 * GradientDrawables. A pressed state is added only when a pressed fill or stroke colour has been
 * given; otherwise the view looks the same when pressed.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Draws the rounded background of the round views: a fill and a stroke, each with its own colour
 * while pressed, and, for a text view, the text colour while pressed. The corners are half the
 * view's height unless a radius is set.
 */
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Integer.MIN_VALUE marks a pressed colour as unset, so that exact colour value is read as no
     * pressed colour.
     */
    private int backgroundColorPressed = Integer.MIN_VALUE;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeColorPressed = Integer.MIN_VALUE;
    private int textColorPressed = Integer.MIN_VALUE;
    private final int strokeWidth;
    private final int cornerRadius = -1;

    public RoundViewDelegate(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            // Only a plain colour background is carried over as the fill. Any other background is
            // replaced on the first rebuild, with a transparent fill by default.
            backgroundColor = ((ColorDrawable) background).getColor();
        }
        // About one dp, rounded to whole pixels and never under 1: density 2.75 gives 3 px and
        // density 0.75 gives 1.
        strokeWidth = Math.max(1, (int) (view.getResources().getDisplayMetrics().density + 0.5f));
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        setBgSelector();
    }

    public void setBackgroundColorPressed(int color) {
        backgroundColorPressed = color;
        setBgSelector();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setBgSelector();
    }

    public void setStrokeColorPressed(int color) {
        strokeColorPressed = color;
        setBgSelector();
    }

    public void setTextColorPressed(int color) {
        textColorPressed = color;
        setBgSelector();
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(fill);
        d.setStroke(strokeWidth, stroke);
        // With cornerRadius at -1 the radius is half the current height, so a 44 px tall view gets
        // 22 px round ends. Before layout the height is 0 and the corners are square.
        int radius = cornerRadius >= 0 ? cornerRadius : view.getHeight() / 2;
        d.setCornerRadius(radius);
        return d;
    }

    /** Builds the background (and text colours) from the current settings. */
    public void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        if (backgroundColorPressed != Integer.MIN_VALUE || strokeColorPressed != Integer.MIN_VALUE) {
            // Each missing pressed colour falls back to the normal one, so setting only a pressed
            // stroke keeps the normal fill when pressed.
            int fill = backgroundColorPressed != Integer.MIN_VALUE ? backgroundColorPressed : backgroundColor;
            int stroke = strokeColorPressed != Integer.MIN_VALUE ? strokeColorPressed : strokeColor;
            // The pressed entry goes in first because a StateListDrawable uses the first entry
            // that matches, and the empty state set added after it matches every state.
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(fill, stroke));
        }
        bg.addState(new int[]{}, shape(backgroundColor, strokeColor));
        view.setBackground(bg);
        if (view instanceof TextView && textColorPressed != Integer.MIN_VALUE) {
            TextView tv = (TextView) view;
            // The view's current default text colour becomes the unpressed colour, so a colour set
            // before this call is kept.
            int normal = tv.getTextColors().getDefaultColor();
            tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{textColorPressed, normal}));
        }
    }
}
