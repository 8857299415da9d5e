package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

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

        LinearLayout pickers = TimeWheels.row(requireContext());
        beginHour = TimeWheels.picker(pickers, 23, args.getInt("BEGIN_HOUR", 0));
        TimeWheels.separator(pickers, ":");
        beginMinute = TimeWheels.picker(pickers, 59, args.getInt("BEGIN_MINUTE", 0));
        if (!onlyBegin) {
            TimeWheels.separator(pickers, "-");
            endHour = TimeWheels.picker(pickers, 23, args.getInt("END_HOUR", 23));
            TimeWheels.separator(pickers, ":");
            endMinute = TimeWheels.picker(pickers, 59, args.getInt("END_MINUTE", 59));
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

        return TimeWheels.dialog(this, title, pickers, this::confirm);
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
}
