package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The footer of the app's SmartRefreshLayouts: a spinner shown below the content as it is pulled up. */
public class SmartRefreshFoot extends FrameLayout {

    public SmartRefreshFoot(Context context) {
        this(context, null);
    }

    public SmartRefreshFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        int size = (int) (24 * density);
        addView(spinner, new LayoutParams(size, size, Gravity.CENTER));
    }
}
