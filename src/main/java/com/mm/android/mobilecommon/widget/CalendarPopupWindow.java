package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Day picker that a screen shows from its bottom edge. setSelectedDate shows a date; confirm hands
 * the picked day, with the time of day of the shown date kept, to onCalendarConform. Cancel closes
 * it; after a confirm the listener decides when to close it.
 */
public class CalendarPopupWindow extends PopupWindow {

    public interface onStatueChanedListener {
        void onCalendarConform(Date date);
    }

    private final CalendarView calendarView;
    private final Calendar selected = Calendar.getInstance();
    private onStatueChanedListener listener;

    public CalendarPopupWindow(Context context, int width, int height) {
        super(width, height);
        calendarView = new CalendarView(context);
        setContentView(withButtons(calendarView, this, () -> {
            if (listener != null) {
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(calendarView.getDate());
                Calendar picked = (Calendar) selected.clone();
                picked.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                listener.onCalendarConform(picked.getTime());
            }
        }));
    }

    public void setOnStatueChangeListener(onStatueChanedListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Date date) {
        if (date == null) {
            return;
        }
        selected.setTime(date);
        calendarView.setDate(date.getTime(), false, true);
    }

    /** The picker over a row of cancel (closes the pop-up) and confirm (runs onConfirm). */
    static LinearLayout withButtons(View picker, PopupWindow popup, Runnable onConfirm) {
        Context context = picker.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        content.addView(picker);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(R.string.mobile_common_cancel);
        cancel.setOnClickListener(v -> popup.dismiss());
        Button confirm = new Button(context);
        confirm.setText(R.string.mobile_common_confirm);
        confirm.setOnClickListener(v -> onConfirm.run());
        buttons.addView(cancel);
        buttons.addView(confirm);
        content.addView(buttons);
        return content;
    }
}
