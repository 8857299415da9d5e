package com.mm.android.mobilecommon.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;

/**
 * What SingleWheelPickerDialog and DoubleWheelPickerDialog share: a white panel with the title (and
 * the subtitle, when there is one) over the wheels, and a cancel / confirm row under them. Cancel
 * only dismisses; confirm calls the confirm listener (which reads the choice and dismisses the
 * dialog), or dismisses the dialog when there is none.
 */
abstract class WheelPickerDialogBase extends DialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_SUBTITLE = "subtitle";

    View.OnClickListener confirmListener;

    /** The panel with the title and subtitle of args; the wheels are added under them. */
    LinearLayout panel(Bundle args) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad / 2);

        TextView title = text(args.getString(ARG_TITLE), 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        String subTitle = args.getString(ARG_SUBTITLE);
        if (!TextUtils.isEmpty(subTitle)) {
            root.addView(text(subTitle, 13));
        }
        return root;
    }

    /** Adds the cancel / confirm row to the panel; beforeConfirm (or null) runs first on confirm. */
    void addButtons(LinearLayout root, Runnable beforeConfirm) {
        int pad = dp(16);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = text(getString(R.string.common_cancel), 15);
        TextView confirm = text(getString(R.string.common_confirm), 15);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        cancel.setOnClickListener(v -> dismissAllowingStateLoss());
        confirm.setOnClickListener(v -> {
            if (beforeConfirm != null) {
                beforeConfirm.run();
            }
            if (confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                dismissAllowingStateLoss();
            }
        });
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(0xFF333333);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
