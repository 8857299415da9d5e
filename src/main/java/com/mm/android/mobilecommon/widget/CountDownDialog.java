/*
 * Builds its own layout in onCreateView. The text setters store their values and push them to the
 * views through bindTexts, so they work whether called before or after the views exist. show(int,
 * long, int) starts a NumberCountDown whose ticks update the shown number and are forwarded to the
 * caller's callback. dismiss cancels the count. The buttons only call their listeners and do not
 * close the dialog themselves.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * A dialog that shows a message above a number counting down (the arming delay), with a positive
 * and a negative button. Each step and the end are reported to the callback; closing the dialog
 * stops the count.
 */
public class CountDownDialog extends BaseCenterDialog<CountDownDialog> {

    /**
     * May be null; it is checked before each forwarded call.
     */
    private final NumberCountDown.countDownCallback callback;
    /**
     * At most one count runs at a time: show replaces it and dismiss cancels and clears it.
     */
    private NumberCountDown countDown;
    private TextView contentText;
    private TextView numberText;
    private Button positiveButton;
    private Button negativeButton;
    private String content;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public CountDownDialog(Context context, NumberCountDown.countDownCallback callback) {
        super(context);
        this.callback = callback;
        // Not cancelable, so the back key does not close the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        contentText = new TextView(mContext);
        numberText = new TextView(mContext);
        numberText.setGravity(Gravity.CENTER);
        numberText.setTextSize(32);
        positiveButton = new Button(mContext);
        negativeButton = new Button(mContext);
        root.addView(contentText);
        root.addView(numberText);
        LinearLayout buttons = new LinearLayout(mContext);
        // Negative button on the left, positive on the right; with weight 1 each takes half the
        // width.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        // Clicking a button does not dismiss the dialog; the listener has to do that if needed.
        positiveButton.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        negativeButton.setOnClickListener(v -> {
            if (negativeListener != null) {
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // Applies any texts that were set before the views were created.
        bindTexts();
        return root;
    }

    private void bindTexts() {
        // Before onCreateView the views are null, so the values are only stored.
        if (contentText == null) {
            return;
        }
        contentText.setText(content);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
    }

    public void setContent(String content) {
        this.content = content;
        bindTexts();
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        bindTexts();
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        bindTexts();
    }

    /**
     * Shows the dialog and counts from startValue down to 0, one step every intervalMillis; the
     * number shown is capped at maxValue.
     */
    public void show(int startValue, long intervalMillis, final int maxValue) {
        // show() comes first because numberText is assigned only in onCreateView.
        show();
        // The number shown is capped, e.g. start 15 with max 10 shows 10 until the count drops
        // below 10.
        numberText.setText(String.valueOf(Math.min(startValue, maxValue)));
        // A count left from an earlier show is cancelled so two counts never write the same
        // number.
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new NumberCountDown(new NumberCountDown.countDownCallback() {
            @Override
            public void onTick(long countDownInterval, int countValue) {
                // Only the displayed number is capped; the callback receives the raw countValue.
                numberText.setText(String.valueOf(Math.min(countValue, maxValue)));
                if (callback != null) {
                    callback.onTick(countDownInterval, countValue);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        countDown.start(startValue, intervalMillis);
    }

    @Override
    public void dismiss() {
        // The count is stopped before closing, so no later tick reaches the dismissed dialog's
        // views.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.dismiss();
    }
}
