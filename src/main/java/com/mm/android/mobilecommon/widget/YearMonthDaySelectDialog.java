package com.mm.android.mobilecommon.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

import java.util.Calendar;

/**
 * Picks one day: year, month (1 to 12) and day. Arguments: "begin_year", "begin_month" (1-based)
 * and "begin_day", the day shown first (today for missing or invalid values). Confirm hands the
 * day to the listener, which closes the dialog; cancel closes it.
 */
public class YearMonthDaySelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        /** month is 1-based (1 = January). */
        void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;
    private DatePicker datePicker;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Calendar today = Calendar.getInstance();
        int year = args.getInt("begin_year", 0);
        int month = args.getInt("begin_month", 0);
        int day = args.getInt("begin_day", 0);
        if (year <= 0 || month < 1 || month > 12) {
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH) + 1;
        }
        if (day < 1) {
            day = today.get(Calendar.DAY_OF_MONTH);
        }
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt("begin_year", year);
            month = savedInstanceState.getInt("begin_month", month);
            day = savedInstanceState.getInt("begin_day", day);
        }
        datePicker = new DatePicker(requireContext());
        // Records lie in the past: days after today cannot be picked.
        datePicker.setMaxDate(today.getTimeInMillis());
        datePicker.updateDate(year, month - 1, day);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.text_select_time)
                .setView(datePicker)
                .setNegativeButton(R.string.mobile_common_cancel, (d, which) -> dismissAllowingStateLoss())
                .setPositiveButton(R.string.mobile_common_confirm, null)
                .create();
        // Confirm does not close the dialog by itself: the listener does.
        dialog.setOnShowListener(d -> {
            Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            confirm.setOnClickListener(v -> confirm());
        });
        return dialog;
    }

    private void confirm() {
        if (listener != null) {
            listener.onPeriodConfirm(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), this);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (datePicker != null) {
            outState.putInt("begin_year", datePicker.getYear());
            outState.putInt("begin_month", datePicker.getMonth() + 1);
            outState.putInt("begin_day", datePicker.getDayOfMonth());
        }
    }
}
