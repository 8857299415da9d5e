package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text view that shrinks its text size until the text fits its width. */
public class AutoAdaptiveTextView extends TextView {

    private final float maxTextSize;

    public AutoAdaptiveTextView(Context context) {
        this(context, null);
    }

    public AutoAdaptiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        setSingleLine(true);
    }

    /** Sets the text at the largest size (up to the original one) at which it fits. */
    public void setAdaptiveText(String text) {
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        float size = maxTextSize;
        if (available > 0 && text != null) {
            Paint paint = new Paint(getPaint());
            float min = maxTextSize / 3;
            paint.setTextSize(size);
            while (size > min && paint.measureText(text) > available) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        setText(text);
    }
}
