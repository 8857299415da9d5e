/*
 * Wraps a CalendarView in a pop window. When the user picks a day, the listener builds that day at
 * midnight local time, posts it as an event and closes the window. setDate moves the calendar to a
 * given day without animation, keeping it in view.
 */
package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;

import java.util.Calendar;
import java.util.Date;

/**
 * Day picker of the preview's message list: picking a day sends
 * CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION with the day (a Date) under "string_param", then closes.
 * Days after today cannot be picked.
 */
public class CalendarPopWindow extends PopWindow {
    private final CalendarView mCalendar;

    public CalendarPopWindow(Context context, boolean portrait) {
        super(context, new CalendarView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, portrait);
        mCalendar = (CalendarView) getContentView();
        mCalendar.setBackgroundColor(0xFFFFFFFF);
        // The max date is fixed when the window is built, so a window kept open past midnight
        // still stops at the day it was created.
        mCalendar.setMaxDate(System.currentTimeMillis());
        mCalendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            // clear() drops the current time of day, so the Date is the start of the picked day in
            // the default time zone; picking the 5th gives the 5th at 00:00.
            c.clear();
            c.set(year, month, dayOfMonth);
            Bundle bundle = new Bundle();
            bundle.putSerializable("string_param", c.getTime());
            new CommonPlayEvent(CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION, bundle).notifyEvent();
            dismiss();
        });
    }

    public void setDate(Date date) {
        if (date != null) {
            // A date later than the max is pulled back to it, so the calendar is never asked to
            // show a day past its limit; null leaves the calendar unchanged.
            mCalendar.setDate(Math.min(date.getTime(), mCalendar.getMaxDate()), false, true);
        }
    }
}
