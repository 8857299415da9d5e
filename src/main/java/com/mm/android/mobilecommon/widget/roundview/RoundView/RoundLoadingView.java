/*
 * A FrameLayout holding a centred label and a hidden spinner on a rounded background from
 * RoundViewDelegate. setLoading swaps the label for the spinner and turns clicks off. The
 * background is rebuilt when the bounds change, since its corner radius follows the height.
 */
package com.mm.android.mobilecommon.widget.roundview.RoundView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A rounded button that can show a spinner in place of its text while its action runs; it takes no
 * clicks while loading.
 */
public class RoundLoadingView extends FrameLayout {

    private final RoundViewDelegate delegate;
    private final TextView textView;
    private final ProgressBar progressBar;
    private boolean loading;

    public RoundLoadingView(Context context) {
        this(context, null);
    }

    public RoundLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundViewDelegate(this);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Reads only android:text from the XML attributes, so the label can be set in layout
        // files; other TextView attributes are not read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        // 24 dp square and centred, so the spinner sits where the label was; at density 3 that is
        // 72 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        // 44 dp minimum height; the delegate's rounded corners use half of the final height.
        setMinimumHeight((int) (44 * getResources().getDisplayMetrics().density));
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        // The label is made invisible, not gone, so it is still measured and the view keeps its
        // size while loading.
        textView.setVisibility(loading ? INVISIBLE : VISIBLE);
        // Clicks stop while loading, and performClick also returns false then, so a direct call is
        // ignored as well.
        setClickable(!loading);
    }

    @Override
    public boolean performClick() {
        return !loading && super.performClick();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Rebuilt only when the bounds change, because the background's corner radius is taken
            // from the current height.
            delegate.setBgSelector();
        }
    }
}
