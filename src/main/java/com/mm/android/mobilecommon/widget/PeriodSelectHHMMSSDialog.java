package com.mm.android.mobilecommon.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.Locale;

/**
 * Picks a duration as hours, minutes and seconds. Arguments: "hour", "minute", "second" (the
 * starting values), an optional title "dialogTitle" and an optional tip "dialogTip" shown under
 * the wheels. Confirm hands the choice to the listener, which closes the dialog; cancel closes it.
 */
public class PeriodSelectHHMMSSDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment fragment);
    }

    private PeriodSelectListener listener;
    private NumberPicker hour, minute, second;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        String title = getArguments() == null ? null : getArguments().getString("dialogTitle");
        String tip = getArguments() == null ? null : getArguments().getString("dialogTip");

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        hour = picker(pickers, 23, args.getInt("hour", 0));
        separator(pickers, ":");
        minute = picker(pickers, 59, args.getInt("minute", 0));
        separator(pickers, ":");
        second = picker(pickers, 59, args.getInt("second", 0));
        content.addView(pickers);
        if (tip != null) {
            TextView tipView = new TextView(requireContext());
            tipView.setText(tip);
            tipView.setGravity(Gravity.CENTER);
            content.addView(tipView);
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.text_select_time))
                .setView(content)
                .setNegativeButton(R.string.mobile_common_cancel, (d, which) -> dismissAllowingStateLoss())
                .setPositiveButton(R.string.mobile_common_confirm, null)
                .create();
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> confirm());
        });
        return dialog;
    }

    private void confirm() {
        if (listener != null) {
            listener.onPeriodConfirm(hour.getValue(), minute.getValue(), second.getValue(), this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hour != null) {
            outState.putInt("hour", hour.getValue());
            outState.putInt("minute", minute.getValue());
            outState.putInt("second", second.getValue());
        }
    }

    private NumberPicker picker(LinearLayout parent, int max, int value) {
        NumberPicker picker = new NumberPicker(parent.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(v -> String.format(Locale.US, "%02d", v));
        picker.setValue(Math.max(0, Math.min(max, value)));
        parent.addView(picker);
        return picker;
    }

    private static void separator(LinearLayout parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setPadding(8, 0, 8, 0);
        parent.addView(view);
    }
}
