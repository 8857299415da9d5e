package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * Hour and minute picker (24 h) that a screen shows from its bottom edge. setSelectedDate shows a
 * date's time; confirm hands that date with the picked hour and minute (seconds cleared) to
 * onTimePickerConform. Cancel closes it; after a confirm the listener decides when to close it.
 */
public class TimePickerPopupWindow extends PopupWindow {

    public interface onTimeChanedListener {
        void onTimePickerConform(Date date);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final Calendar selected = Calendar.getInstance();
    private onTimeChanedListener listener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout wheels = TimeWheels.row(context);
        hourPicker = TimeWheels.picker(wheels, 23, selected.get(Calendar.HOUR_OF_DAY));
        TimeWheels.separator(wheels, ":");
        minutePicker = TimeWheels.picker(wheels, 59, selected.get(Calendar.MINUTE));
        setContentView(CalendarPopupWindow.withButtons(wheels, this, () -> {
            if (listener != null) {
                Calendar picked = (Calendar) selected.clone();
                picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
                picked.set(Calendar.MINUTE, minutePicker.getValue());
                picked.set(Calendar.SECOND, 0);
                picked.set(Calendar.MILLISECOND, 0);
                listener.onTimePickerConform(picked.getTime());
            }
        }));
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Date date) {
        if (date == null) {
            return;
        }
        selected.setTime(date);
        hourPicker.setValue(selected.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(selected.get(Calendar.MINUTE));
    }
}
