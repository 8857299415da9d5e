/*
 * Playback view with a calendar. The presenter marks the days with records, sets loading, zoom,
 * offset, day and hour, and shows dates, months and ranges. getCalendarZoom and getCalendarDate
 * read the calendar's state back.
 */
package app.contract3;

import java.util.Date;
import java.util.List;

public interface PlaybackCalendarView extends PlaybackView {

    void setCalendarEnabled(boolean enabled);

    void clearCalendar();

    void setCalendarLoading(boolean isLoading);

    void setCalendarZoom(float currentZoom);

    void setCalendarDays(boolean isSupport, List<Integer> date);

    float getCalendarZoom();

    Date getCalendarDate(float offset);

    void setCalendarDate(String text, int id);

    void setCalendarMonth(String text, int id);

    void showCalendarRange(String begin, String end);

    void setCalendarDay(int day);

    void setCalendarHour(int hour);

    void showCalendarInfo(String begin, String end, int day);

    void setCalendarOffset(float offset);

    void hideCalendar();

    void refreshCalendar();
}
