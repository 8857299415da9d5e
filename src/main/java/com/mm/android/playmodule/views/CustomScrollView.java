/*
 * A ScrollView with one switch: when it is off, every touch is refused and the content stays where
 * it is. The switch can be flipped between gestures and applies from the next event.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Vertical scroll view whose scrolling can be switched off (motion-area drag mode). */
public class CustomScrollView extends ScrollView {
    private boolean scrollEnable = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false without calling the superclass when disabled, so the vertical scroller
        // neither intercepts nor consumes the gesture, and the child gets all of it.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
