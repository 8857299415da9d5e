/*
 * Stand-in for JazzyViewPager's OutlineContainer (see JazzyViewPager): the frame that can wrap a
 * page; its first child is the page itself.
 */
package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
