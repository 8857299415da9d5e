package com.mm.android.mobilecommon.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mm.android.mobilecommon.R;

/**
 * Picks a period of one day, begin and end hour and minute (24 h), in a plain dialog built from a
 * context (the form of PeriodSelectDialog that needs no fragment manager). Confirm hands the choice
 * to the listener, which closes the dialog when it accepts it; cancel closes it.
 */
public class PeriodSelectPadDialog extends AlertDialog {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectPadDialog dialog);
    }

    private PeriodSelectListener listener;
    private final NumberPicker beginHour, beginMinute, endHour, endMinute;

    public PeriodSelectPadDialog(Context context) {
        super(context);
        LinearLayout pickers = TimeWheels.row(context);
        beginHour = TimeWheels.picker(pickers, 23, 0);
        TimeWheels.separator(pickers, ":");
        beginMinute = TimeWheels.picker(pickers, 59, 0);
        TimeWheels.separator(pickers, "-");
        endHour = TimeWheels.picker(pickers, 23, 23);
        TimeWheels.separator(pickers, ":");
        endMinute = TimeWheels.picker(pickers, 59, 59);
        setTitle(context.getString(R.string.text_select_time));
        setView(pickers);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.mobile_common_cancel), (d, which) -> dismiss());
        setButton(BUTTON_POSITIVE, context.getString(R.string.mobile_common_confirm), (OnClickListener) null);
        // The confirm button is re-bound once shown, so that it does not close the dialog by itself.
        setOnShowListener(d -> getButton(BUTTON_POSITIVE).setOnClickListener(v -> confirm()));
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    public void setBeginHour(int hour) {
        beginHour.setValue(hour);
    }

    public void setBeginMinute(int minute) {
        beginMinute.setValue(minute);
    }

    public void setEndHour(int hour) {
        endHour.setValue(hour);
    }

    public void setEndMinute(int minute) {
        endMinute.setValue(minute);
    }

    private void confirm() {
        if (listener != null) {
            listener.onPeriodConfirm(beginHour.getValue(), beginMinute.getValue(), endHour.getValue(), endMinute.getValue(), this);
        } else {
            dismiss();
        }
    }
}
