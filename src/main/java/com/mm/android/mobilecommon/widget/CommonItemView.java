package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A settings row: a title on the left (android:text or {@link #showTitle}) and, on the right, one of a value text (with an arrow), a
 * switch, a spinner while the value loads, or a retry mark when loading failed. Taps on the switch
 * and on the retry mark go to the {@link OnCommonItemClickListener}.
 */
public class CommonItemView extends LinearLayout {

    public interface OnCommonItemClickListener {
        /** The switch was tapped; currentSwitchOpen is its state before the tap. */
        default void onSwitchClick(boolean currentSwitchOpen) {
        }

        /** The retry mark was tapped. */
        default void onErrorClick() {
        }

        default void onTitleRightIconClick() {
        }
    }

    private final TextView titleView;
    private final TextView rightContentView;
    private final ImageView arrowView;
    private final ImageView switchView;
    private final ProgressBar loadingView;
    private final TextView errorView;
    private OnCommonItemClickListener listener;
    private boolean switchOpen;

    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (52 * density));
        setPadding(pad, 0, pad, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(Color.BLACK);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightContentView = new TextView(context);
        rightContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightContentView.setTextColor(Color.GRAY);
        rightContentView.setSingleLine(true);
        rightContentView.setEllipsize(TextUtils.TruncateAt.END);
        rightContentView.setVisibility(GONE);
        addView(rightContentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowView = new ImageView(context);
        arrowView.setImageResource(android.R.drawable.ic_media_play);
        arrowView.setVisibility(GONE);
        int arrow = (int) (16 * density);
        addView(arrowView, new LayoutParams(arrow, arrow));

        switchView = new ImageView(context);
        switchView.setImageDrawable(new SwitchIconDrawable(density));
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        int spinner = (int) (22 * density);
        addView(loadingView, new LayoutParams(spinner, spinner));

        errorView = new TextView(context);
        errorView.setText("\u21BB");
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        errorView.setTextColor(0xFFF5222D);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchClick(switchOpen);
                }
            }
        });
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorClick();
                }
            }
        });
    }

    public void setOnCommonItemClickListener(OnCommonItemClickListener listener) {
        this.listener = listener;
    }

    public void showTitle(String title) {
        titleView.setText(title);
    }

    /** Shows the value text (and the arrow) on the right. */
    public void showRightContent(String content) {
        showOnly(rightContentView);
        rightContentView.setText(content);
        arrowView.setVisibility(VISIBLE);
    }

    public CharSequence getRightContent() {
        return rightContentView.getText();
    }

    public void showRightArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Shows (or hides) the switch, on or off. */
    public void showSwitch(boolean show, boolean open) {
        switchOpen = open;
        switchView.setSelected(open);
        if (show) {
            showOnly(switchView);
        } else {
            switchView.setVisibility(GONE);
        }
    }

    public boolean getSwitchOpen() {
        return switchOpen;
    }

    /** Shows the spinner in place of the value while it loads. */
    public void showLoading(boolean loading) {
        if (loading) {
            showOnly(loadingView);
        } else {
            loadingView.setVisibility(GONE);
        }
    }

    /** Shows the retry mark in place of the value after loading failed. */
    public void showErrorView(boolean error) {
        if (error) {
            showOnly(errorView);
        } else {
            errorView.setVisibility(GONE);
        }
    }

    /** Enables the row, or greys it out and makes it ignore taps. */
    public void showViewEnable(boolean enable) {
        setEnabled(enable);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enable);
        }
        setAlpha(enable ? 1f : 0.5f);
    }

    private void showOnly(View view) {
        rightContentView.setVisibility(view == rightContentView ? VISIBLE : GONE);
        arrowView.setVisibility(GONE);
        switchView.setVisibility(view == switchView ? VISIBLE : GONE);
        loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(view == errorView ? VISIBLE : GONE);
    }
}
