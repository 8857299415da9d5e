/*
 * Adds one flag to HorizontalScrollView; while the flag is false, the view ignores every touch.
 * setScrollEnable may be called at any time and takes effect from the next touch event.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Horizontal scroll view whose scrolling can be switched off (motion-area drag mode). */
public class CustomHScrollView extends HorizontalScrollView {
    private boolean scrollEnable = true;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is tested first, so while scrolling is off the superclass never sees the event
        // and cannot take a drag away from the child.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
