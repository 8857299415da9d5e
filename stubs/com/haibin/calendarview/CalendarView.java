// Stand-in for com.haibin.calendarview.CalendarView (CalendarView library, not served here): shows
// one month as a grid of days, marks the days given to setSchemeDate, moves between months, and
// reports the month shown and the day picked. The month is drawn by the MonthView subclass named
// in the layout's month_view attribute, or by a plain one.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /** A day outside the allowed range was picked. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was picked, by a tap (isClick) or by the code. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** month is 1 to 12. */
        void onMonthChange(int year, int month);
    }

    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private int year;
    private int month;
    Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, now.get(java.util.Calendar.DAY_OF_MONTH));
        monthView = createMonthView(context, attrs);
        monthView.calendarView = this;
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fillMonth();
    }

    private static MonthView createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("month_view".equals(attrs.getAttributeName(i))) {
                    className = attrs.getAttributeValue(i);
                }
            }
        }
        if (className != null && !className.isEmpty()) {
            try {
                return (MonthView) Class.forName(className).getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException | ClassCastException e) {
                // Fall back to the plain month view.
            }
        }
        return new PlainMonthView(context);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Marks the given days, keyed by Calendar.toString(). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        fillMonth();
    }

    /** Shows the month of the given day and picks it; month is 1 to 12. */
    public void scrollToCalendar(int year, int month, int day) {
        selected = day(year, month, day);
        showMonth(year, month);
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    public void scrollToNext() {
        showMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    void onDayClicked(Calendar day) {
        selected = day(day.getYear(), day.getMonth(), day.getDay());
        if (!day.isCurrentMonth()) {
            showMonth(day.getYear(), day.getMonth());
        } else {
            fillMonth();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, true);
        }
    }

    private void showMonth(int newYear, int newMonth) {
        boolean changed = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        fillMonth();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /** Lays out the six weeks that hold the shown month, Sunday first. */
    private void fillMonth() {
        java.util.Calendar cursor = java.util.Calendar.getInstance();
        cursor.clear();
        cursor.set(year, month - 1, 1);
        cursor.add(java.util.Calendar.DAY_OF_MONTH, -(cursor.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        java.util.Calendar now = java.util.Calendar.getInstance();
        monthView.days.clear();
        for (int i = 0; i < 42; i++) {
            Calendar day = day(cursor.get(java.util.Calendar.YEAR), cursor.get(java.util.Calendar.MONTH) + 1,
                    cursor.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.isSameDay(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                    now.get(java.util.Calendar.DAY_OF_MONTH)));
            Calendar marked = schemes.get(day.toString());
            if (marked != null) {
                day.setSchemeColor(marked.getSchemeColor());
                day.addScheme(new Calendar.Scheme());
            }
            monthView.days.add(day);
            cursor.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        monthView.invalidate();
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    /** The month view used when the layout names none: a filled circle for the picked day, a dot for a marked one. */
    static final class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) * 0.4f, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            if (calendar.getSchemeColor() != 0) {
                mSchemePaint.setColor(calendar.getSchemeColor());
            }
            canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight * 0.85f, mItemHeight / 16f, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            android.graphics.Paint paint = isSelected ? mSelectTextPaint
                    : calendar.isCurrentDay() ? mCurDayTextPaint
                    : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint;
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine, paint);
        }
    }
}
