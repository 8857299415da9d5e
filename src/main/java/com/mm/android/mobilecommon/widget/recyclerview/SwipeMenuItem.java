/*
 * Holds the settings of one swipe menu button. They are set through chained setters that each
 * return the item, and read back by the swipe layout when it builds the button's views. Resource
 * ids are resolved at once through the stored context, and an id of 0 clears the value.
 */
package com.mm.android.mobilecommon.widget.recyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/** One swipe menu button: background, icon and/or text, and its size in pixels. */
public class SwipeMenuItem {

    /**
     * Used only to resolve resource ids, so it must be usable while the setters that take ids are
     * called.
     */
    private final Context context;
    private Drawable background;
    private Drawable image;
    private String text;
    /**
     * Opaque white by default.
     */
    private int textColor = 0xFFFFFFFF;
    private int textSize = 14;
    /**
     * WRAP_CONTENT by default. The swipe layout uses this as the button's width in pixels, so a
     * button with no fixed width sizes to its icon and text.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** A drawable or colour resource. */
    public SwipeMenuItem setBackground(int resId) {
        if (resId == 0) {
            background = null;
            return this;
        }
        Resources res = context.getResources();
        // A colour resource becomes a ColorDrawable of that colour, read with the context's theme.
        // Any other resource type goes through getDrawable.
        if ("color".equals(res.getResourceTypeName(resId))) {
            background = new ColorDrawable(res.getColor(resId, context.getTheme()));
        } else {
            background = res.getDrawable(resId, context.getTheme());
        }
        return this;
    }

    public SwipeMenuItem setBackground(Drawable drawable) {
        background = drawable;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        // 0 clears the icon, so the button shows only its text or its background.
        image = resId == 0 ? null : context.getResources().getDrawable(resId, context.getTheme());
        return this;
    }

    public SwipeMenuItem setImage(Drawable drawable) {
        image = drawable;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        // 0 clears the text; the swipe layout adds no text view for a null or empty text.
        text = resId == 0 ? null : context.getString(resId);
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int sp) {
        // Passed to TextView.setTextSize as sp, so the default 14 shows as 28 px on a screen of
        // density 2.
        textSize = sp;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
