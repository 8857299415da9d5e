/*
 * A RelativeLayout whose rounded background is built by a RoundViewDelegate and rebuilt each time
 * the view's bounds change.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout on a rounded background; its colours are set through {@link #getDelegate()}. */
public class RoundRelativeLayout extends RelativeLayout {

    private final RoundViewDelegate delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate is made after the superclass constructor, so it picks up a plain background
        // colour already set from XML.
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The corner radius depends on the height, which is known only after layout, so the
        // background is rebuilt when the bounds change.
        if (changed) {
            delegate.setBgSelector();
        }
    }
}
