/*
 * A TextView whose rounded background, and optional pressed text colour, are built by a
 * RoundViewDelegate and rebuilt when its bounds change.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view on a rounded background; its colours are set through {@link #getDelegate()}. */
public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made after the superclass constructor has applied the XML attributes, so a plain
        // background colour from XML becomes the delegate's fill.
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on bound changes because the corners are half the height.
        if (changed) {
            delegate.setBgSelector();
        }
    }
}
