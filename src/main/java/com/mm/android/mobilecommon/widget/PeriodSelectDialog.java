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
 * Picks a time period of one day: begin and end hour and minute (24 h), or only the begin time
 * when the argument "onlyBeginTime" is set. Arguments: BEGIN_HOUR, BEGIN_MINUTE, END_HOUR,
 * END_MINUTE and an optional title "commonSelectDialogTitle". Confirm hands the choice to the
 * listener, which closes the dialog when it accepts it; cancel closes it.
 */
public class PeriodSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;
    private NumberPicker beginHour, beginMinute, endHour, endMinute;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean onlyBegin = args.getBoolean("onlyBeginTime", false);
        String title = args.getString("commonSelectDialogTitle");

        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        beginHour = picker(pickers, 23, args.getInt("BEGIN_HOUR", 0));
        separator(pickers, ":");
        beginMinute = picker(pickers, 59, args.getInt("BEGIN_MINUTE", 0));
        if (!onlyBegin) {
            separator(pickers, "-");
            endHour = picker(pickers, 23, args.getInt("END_HOUR", 23));
            separator(pickers, ":");
            endMinute = picker(pickers, 59, args.getInt("END_MINUTE", 59));
        }
        if (savedInstanceState != null) {
            // The pickers are rebuilt here, so what was turned survives a rotation.
            beginHour.setValue(savedInstanceState.getInt("BEGIN_HOUR", beginHour.getValue()));
            beginMinute.setValue(savedInstanceState.getInt("BEGIN_MINUTE", beginMinute.getValue()));
            if (!onlyBegin) {
                endHour.setValue(savedInstanceState.getInt("END_HOUR", endHour.getValue()));
                endMinute.setValue(savedInstanceState.getInt("END_MINUTE", endMinute.getValue()));
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.text_select_time))
                .setView(pickers)
                .setNegativeButton(R.string.mobile_common_cancel, (d, which) -> dismissAllowingStateLoss())
                .setPositiveButton(R.string.mobile_common_confirm, null)
                .create();
        // Confirm does not close the dialog by itself: the listener decides (it may refuse the period).
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> confirm());
        });
        return dialog;
    }

    private void confirm() {
        int bh = beginHour.getValue();
        int bm = beginMinute.getValue();
        int eh = endHour == null ? bh : endHour.getValue();
        int em = endMinute == null ? bm : endMinute.getValue();
        if (listener != null) {
            listener.onPeriodConfirm(bh, bm, eh, em, this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (beginHour != null) {
            outState.putInt("BEGIN_HOUR", beginHour.getValue());
            outState.putInt("BEGIN_MINUTE", beginMinute.getValue());
        }
        if (endHour != null) {
            outState.putInt("END_HOUR", endHour.getValue());
            outState.putInt("END_MINUTE", endMinute.getValue());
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
