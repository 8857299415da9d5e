package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The page hint over the play windows: "current/total" (1-based), shown while the user pages
 * through the windows. The text is a little larger in landscape.
 */
public class PageTips extends FrameLayout {
    private final TextView text;

    public PageTips(Context context) {
        this(context, null);
    }

    public PageTips(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPages(int total, int current, boolean portrait) {
        text.setText(current + "/" + total);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, portrait ? 12 : 14);
    }

    /** Background of the whole hint bar. */
    public void setBackGroud(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Background behind the page text. */
    public void setTextBackground(int drawableRes) {
        text.setBackgroundResource(drawableRes);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }
}
