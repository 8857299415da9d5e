/*
 * Builds a dialog with three wheels (hours 0–23, minutes and seconds 0–59) and an optional tip
 * below them, and hands the chosen values to the listener on confirm. The starting values come
 * from the arguments. After a rotation they come from the state that onSaveInstanceState stored
 * under the same keys. onCreateDialog must build the wheels before confirm reads them.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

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
            // Saved state replaces the arguments only for the wheel values, since it holds just
            // hour, minute and second, so the title and tip below are still read from the
            // arguments.
            args = savedInstanceState;
        }
        String title = getArguments() == null ? null : getArguments().getString("dialogTitle");
        String tip = getArguments() == null ? null : getArguments().getString("dialogTip");

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = TimeWheels.row(requireContext());
        hour = TimeWheels.picker(pickers, 23, args.getInt("hour", 0));
        TimeWheels.separator(pickers, ":");
        minute = TimeWheels.picker(pickers, 59, args.getInt("minute", 0));
        TimeWheels.separator(pickers, ":");
        second = TimeWheels.picker(pickers, 59, args.getInt("second", 0));
        content.addView(pickers);
        if (tip != null) {
            TextView tipView = new TextView(requireContext());
            tipView.setText(tip);
            tipView.setGravity(Gravity.CENTER);
            content.addView(tipView);
        }

        return TimeWheels.dialog(this, title, content, this::confirm);
    }

    private void confirm() {
        if (listener != null) {
            listener.onPeriodConfirm(hour.getValue(), minute.getValue(), second.getValue(), this);
        } else {
            // With no listener, confirm just closes the dialog. Allowing state loss keeps the
            // dismiss from throwing if the state has already been saved.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // hour stays null until onCreateDialog has run, and all three wheels are set together, so
        // checking hour covers the other two.
        if (hour != null) {
            outState.putInt("hour", hour.getValue());
            outState.putInt("minute", minute.getValue());
            outState.putInt("second", second.getValue());
        }
    }
}
