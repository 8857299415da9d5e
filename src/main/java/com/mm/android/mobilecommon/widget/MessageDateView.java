/*
 * Builds a hidden month label and a horizontal scrolling row with one cell per date from lastDays.
 * The dates are computed once, in the constructor. Choosing a day, by a tap or selectLastPosition,
 * recolours all cells and sets the month label to that day's year and month. No cell is selected
 * until one of those happens.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A strip of the last DAY_COUNT days, oldest first and today last, each shown as its weekday and
 * day of month; optionally the month of the chosen day above it. A tap chooses a day and tells the
 * OnDayChangeListener its position and date (the start of that day).
 */
public class MessageDateView extends LinearLayout {
    public static final int DAY_COUNT = 30;

    public interface OnDayChangeListener {
        void onDayChangeClick(int position, Date date);
    }

    /**
     * Parallel lists: the same index holds a day's date and its cell.
     */
    private final List<Date> dates = new ArrayList<>();
    private final List<TextView> cells = new ArrayList<>();
    private final TextView monthView;
    private final HorizontalScrollView scrollView;
    private OnDayChangeListener listener;
    /**
     * -1 until a day is chosen.
     */
    private int selected = -1;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        monthView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        monthView.setVisibility(GONE);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scrollView.addView(row);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dates.addAll(lastDays(DAY_COUNT));
        // Abbreviated weekday name and day of month without a leading zero, both in the default
        // locale.
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat day = new SimpleDateFormat("d", Locale.getDefault());
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dates.size(); i++) {
            final int position = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(pad, pad / 2, pad, pad / 2);
            cell.setText(week.format(dates.get(i)) + "\n" + day.format(dates.get(i)));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the listener sees the new
                    // state.
                    select(position);
                    if (listener != null) {
                        listener.onDayChangeClick(position, dates.get(position));
                    }
                }
            });
            cells.add(cell);
            row.addView(cell);
        }
    }

    /** The start of each of the last count days, oldest first. */
    public static List<Date> lastDays(int count) {
        List<Date> list = new ArrayList<>();
        // Uses the default time zone; the time is zeroed to local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Steps back count - 1 days so the last entry is today, e.g. count 30 starts 29 days ago
        // and count 1 gives only today.
        c.add(Calendar.DAY_OF_MONTH, -(count - 1));
        for (int i = 0; i < count; i++) {
            list.add(c.getTime());
            // Calendar carries the day across month and year ends.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    public List<Date> getDateList() {
        // Returns the internal list itself, not a copy, so changes to it alter the dates passed to
        // the listener.
        return dates;
    }

    public void setNeedMouthView(boolean need) {
        // Only the visibility changes; select updates the label's text either way.
        monthView.setVisibility(need ? VISIBLE : GONE);
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.listener = listener;
    }

    /** Chooses today (the last day) and returns its position. */
    public int selectLastPosition() {
        // With DAY_COUNT days this is index 29.
        final int last = dates.size() - 1;
        select(last);
        // Posted to the scroll view's queue so the scroll runs after the pending layout, when the
        // row has its width.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(FOCUS_RIGHT);
            }
        });
        return last;
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < cells.size(); i++) {
            // Every cell is repainted on each call: the chosen one blue, the rest gray.
            cells.get(i).setTextColor(i == selected ? Color.parseColor("#2E7CF6") : Color.parseColor("#666666"));
        }
        // A new formatter is made on each call; the label shows the chosen day's year and month.
        monthView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(dates.get(position)));
    }
}
