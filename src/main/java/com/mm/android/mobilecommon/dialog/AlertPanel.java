/*
 * Builds, in code, the view tree that the alert dialogs share and ties it to a Dialog. The
 * constructor stacks these on a white rounded background: a title, a message, an extra container,
 * a one-pixel rule and a button row. The title, the extra container and both buttons start hidden
 * until something fills them. Callers fill the panel through setTitle, setMessage and setButtons
 * or by adding views to extra, wire clicks with setButtonClicks, and call attach last to put root
 * into the dialog's window.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The look shared by the app's alert dialogs, built in code: a white rounded panel with an optional
 * title, the message, an optional extra view and a row of up to two buttons (negative left,
 * positive right).
 */
class AlertPanel {

    /**
     * Package-visible so the dialog builders can change the views directly, for example by adding
     * a check box to extra or recolouring positive.
     */
    final LinearLayout root;
    final TextView title;
    final TextView message;
    final LinearLayout extra;
    final TextView negative;
    final TextView positive;
    private final LinearLayout buttons;
    private final float density;

    AlertPanel(Context context) {
        // Read once here, before any view below is sized, because every dp() call depends on it.
        density = context.getResources().getDisplayMetrics().density;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF1C1C1C);
        title.setGravity(Gravity.CENTER);
        title.setPadding(dp(20), dp(20), dp(20), 0);
        // Stays hidden until setTitle gets a non-empty text.
        title.setVisibility(View.GONE);
        root.addView(title, matchWrap());

        message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(0xFF4A4A4A);
        message.setGravity(Gravity.CENTER);
        message.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(message, matchWrap());

        extra = new LinearLayout(context);
        extra.setOrientation(LinearLayout.VERTICAL);
        extra.setPadding(dp(20), 0, dp(20), dp(12));
        extra.setVisibility(View.GONE);
        root.addView(extra, matchWrap());

        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // The height is one raw pixel, not dp, so the rule stays a hairline at every screen
        // density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttons, matchWrap());
        negative = button(context, 0xFF8F8F8F);
        positive = button(context, 0xFF1E7BF5);
        // Negative is added first, so it sits left of positive. Equal weights with zero width
        // split the row evenly between the buttons that are shown.
        buttons.addView(negative, weight());
        buttons.addView(positive, weight());
    }

    private TextView button(Context context, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(48));
        // Starts hidden, and setButtons shows it only when it gets text.
        tv.setVisibility(View.GONE);
        return tv;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 2.75, dp(10) is 27.5 plus
     * 0.5, which truncates to 28.
     */
    int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams weight() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    /**
     * A resource id of 0 gives null, which the setters treat as empty, so the matching view or
     * button stays hidden.
     */
    static CharSequence text(Context context, int resId) {
        return resId == 0 ? null : context.getText(resId);
    }

    void setTitle(CharSequence text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    void setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Shows the buttons that have a text; a shown negative button gets a divider on its right. */
    void setButtons(CharSequence negativeText, CharSequence positiveText) {
        negative.setText(negativeText);
        positive.setText(positiveText);
        negative.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
        positive.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
        // The divider goes in only when both buttons are shown, at index 1, between negative at 0
        // and positive.
        if (negative.getVisibility() == View.VISIBLE && positive.getVisibility() == View.VISIBLE) {
            View divider = new View(root.getContext());
            divider.setBackgroundColor(0xFFE5E5E5);
            buttons.addView(divider, 1, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Calls a listener of the dialog's own type with the button clicked. */
    interface ButtonCall<L> {
        void call(L listener, int which);
    }

    /**
     * A button click calls that button's listener (when there is one) through call, with
     * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE, then closes the dialog.
     */
    <L> void setButtonClicks(Dialog dialog, L onPositive, L onNegative, ButtonCall<L> call) {
        positive.setOnClickListener(v -> click(dialog, onPositive, DialogInterface.BUTTON_POSITIVE, call));
        negative.setOnClickListener(v -> click(dialog, onNegative, DialogInterface.BUTTON_NEGATIVE, call));
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing. A null listener just
     * closes the dialog.
     */
    private static <L> void click(Dialog dialog, L listener, int which, ButtonCall<L> call) {
        if (listener != null) {
            call.call(listener, which);
        }
        dialog.dismiss();
    }

    /** Puts the panel into the dialog, at the given width (a pixel size, MATCH_PARENT or WRAP_CONTENT). */
    void attach(Dialog dialog, int width) {
        // This must come before setContentView, because Android refuses window features once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show in place of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A width of 0 means 80% of the screen width, so a 1080-pixel-wide screen gives 864.
            // MATCH_PARENT and WRAP_CONTENT are negative, so they pass through unchanged.
            int w = width != 0 ? width
                    : (int) (root.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
