package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SwitchIconDrawable;

/**
 * A settings row: a text on the left (android:text) and on the right whichever of these the
 * screen uses: an input (rightEt), a value text (rightTvView), a selectable icon used as a switch
 * (rightIvView, reported to {@link OnRightIconClickListener}), or a spinner while loading. Each
 * right-hand part stays hidden until it is first given a value.
 */
public class DHBasicTextView extends LinearLayout {

    public interface OnRightIconClickListener {
        void onRightIconClick(View view);
    }

    private final TextView leftTv;
    private final ClearPasswordEditText rightEt;
    private final TextView rightTv;
    private final ImageView rightIv;
    private final ProgressBar loadingView;
    private OnRightIconClickListener rightIconClickListener;

    public DHBasicTextView(Context context) {
        this(context, null);
    }

    public DHBasicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHBasicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) (52 * density));
        setPadding(pad, 0, pad, 0);

        leftTv = new TextView(context);
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTv.setTextColor(Color.BLACK);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        leftTv.setText(a.getText(0));
        a.recycle();
        addView(leftTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightEt = new ClearPasswordEditText(context);
        rightEt.setBackground(null);
        rightEt.setSingleLine(true);
        rightEt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightEt.setVisibility(GONE);
        addView(rightEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        rightTv = new TextView(context);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTv.setTextColor(Color.GRAY);
        rightTv.setSingleLine(true);
        rightTv.setEllipsize(TextUtils.TruncateAt.END);
        rightTv.setVisibility(GONE);
        addView(rightTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightIv = new ImageView(context);
        rightIv.setImageDrawable(new SwitchIconDrawable(density));
        rightIv.setVisibility(GONE);
        rightIv.setPadding((int) (8 * density), 0, 0, 0);
        addView(rightIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightIconClickListener != null) {
                    rightIconClickListener.onRightIconClick(v);
                }
            }
        });
        // Without its own listener the icon takes no tap: a tap on it is the row's.
        rightIv.setClickable(false);

        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        int spinner = (int) (22 * density);
        addView(loadingView, new LayoutParams(spinner, spinner));
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftTv.setTextColor(color);
    }

    /** Shows this picture as the icon on the right, in place of the switch (a status icon). */
    public void setRightIvViewIcon(int resId) {
        loadingView.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
        rightIv.setImageResource(resId);
    }

    /** Shows or hides the icon on the right (the row's arrow or switch). */
    public void showRightIvView(boolean show) {
        rightIv.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getRightEt() {
        rightEt.setVisibility(VISIBLE);
        return rightEt;
    }

    public String getRightEtText() {
        return rightEt.getText().toString();
    }

    public void setRightEtText(String text) {
        rightEt.setVisibility(VISIBLE);
        rightEt.setText(text);
    }

    public TextView getRightTvView() {
        return rightTv;
    }

    public void setRightTvViewText(String text) {
        loadingView.setVisibility(GONE);
        rightTv.setVisibility(VISIBLE);
        rightTv.setText(text);
    }

    public ImageView getRightIvView() {
        rightIv.setVisibility(VISIBLE);
        return rightIv;
    }

    public boolean getRightIvSelect() {
        return rightIv.isSelected();
    }

    /** Shows the switch icon, on (selected) or off; this ends a loading state. */
    public void setRightIvSelect(boolean select) {
        loadingView.setVisibility(GONE);
        rightIv.setVisibility(VISIBLE);
        rightIv.setSelected(select);
    }

    public void setRightIconClickListener(OnRightIconClickListener listener) {
        rightIconClickListener = listener;
        rightIv.setVisibility(VISIBLE);
        rightIv.setClickable(listener != null);
    }

    /** Shows the spinner in place of the value and switch. */
    public void setLoading() {
        loadingView.setVisibility(VISIBLE);
        rightIv.setVisibility(GONE);
        rightTv.setVisibility(GONE);
    }

    /** Shows msg in place of the value and switch, after loading failed. */
    public void setLoadFailMsg(String msg) {
        loadingView.setVisibility(GONE);
        rightIv.setVisibility(GONE);
        rightTv.setVisibility(VISIBLE);
        rightTv.setText(msg);
    }
}
