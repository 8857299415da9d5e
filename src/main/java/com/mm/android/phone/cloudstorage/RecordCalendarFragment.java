/*
 * Lets the user pick a day from a month calendar that stops at the current moment, and reports
 * that day to an optional listener. onCreateView inflates the layout and caps the calendar at the
 * current time. It presets the calendar from the "calendar" argument when one is given. It then
 * wires two exits: a day tap builds a Calendar, pops the back stack and notifies the listener, and
 * a tap on the outside area only pops the back stack.
 */
package com.mm.android.phone.cloudstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.mm.android.mobilecommon.base.BaseFragment;

import java.util.Calendar;

/**
 * The day picker over a record list: shows a month calendar at the day of the "calendar"
 * argument (no day after today); a tapped day goes to the listener and the picker closes.
 */
public class RecordCalendarFragment extends BaseFragment {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Optional and set by the host after newInstance; when it is null, a tap still closes the
     * picker but reports nothing.
     */
    private OnDateSelectedListener onDateSelectedListener;

    /**
     * Pass a Bundle whose "calendar" entry is a serializable Calendar; a missing bundle or entry
     * leaves the calendar at its default date.
     */
    public static RecordCalendarFragment newInstance(Bundle arguments) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.mm.android.direct.EasyViewerPro.R.layout.record_calendar_fragment, container, false);
        CalendarView calendarView = view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_calendar_view);
        // Capping at the current time keeps days after today from being chosen.
        calendarView.setMaxDate(System.currentTimeMillis());
        Calendar shown = getArguments() == null ? null : (Calendar) getArguments().getSerializable("calendar");
        if (shown != null) {
            // No animation, and true centers the given date so its month is the one shown.
            calendarView.setDate(shown.getTimeInMillis(), false, true);
        }
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // set(year, month, day) changes only the date fields, so the result keeps the
                // current time of day; month arrives zero-based from CalendarView, the same as
                // Calendar expects.
                Calendar day = Calendar.getInstance();
                day.set(year, month, dayOfMonth);
                close();
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(day);
                }
            }
        });
        // A tap beside the calendar closes the picker without a change.
        view.findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_calendar_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    private void close() {
        // popBackStack needs an attached fragment and a manager, so a tap after detaching does
        // nothing.
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
