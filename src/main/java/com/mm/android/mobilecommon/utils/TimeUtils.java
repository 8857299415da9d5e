package com.mm.android.mobilecommon.utils;

import android.content.Context;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time conversions: between Date, Calendar, the device SDK's NET_TIME and text in the
 * pattern the caller gives; day and month bounds; the phone's time zone offset; and the day mark
 * of the log folder.
 */
public class TimeUtils {

    /** The file in the log folder that holds the day the logs were started (yyyyMMdd). */
    private static final String LOG_DAY_FILE = ".log_day";

    public static SimpleDateFormat getDateFormatWithUS(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    // ---- text <-> Date ----

    /** Parses the text with the pattern; null when it does not parse. */
    public static Date stringToDate(String time, String pattern) {
        if (time == null || pattern == null) {
            return null;
        }
        try {
            return getDateFormatWithUS(pattern).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date string2Date(String time, String pattern) {
        return stringToDate(time, pattern);
    }

    public static String date2String(Date date, String pattern) {
        return date == null ? "" : getDateFormatWithUS(pattern).format(date);
    }

    public static String Date2String(Date date, String pattern) {
        return date2String(date, pattern);
    }

    public static String long2String(long timeMillis, String pattern) {
        return getDateFormatWithUS(pattern).format(new Date(timeMillis));
    }

    /** Seconds since 1970 of the text read with the pattern; 0 when it does not parse. */
    public static long getStampTime(String time, String pattern) {
        Date date = stringToDate(time, pattern);
        return date == null ? 0 : date.getTime() / 1000;
    }

    /** Seconds since 1970 of the text read with the pattern; 0 when it does not parse. */
    public static long changeTimeStrToStamp(String time, String pattern) {
        return getStampTime(time, pattern);
    }

    /**
     * Milliseconds of a summer-time bound "MM-dd HH:mm" (a year, "yyyy-MM-dd HH:mm[:ss]", is read
     * too), all in the same reference year so two bounds can be compared; 0 when it does not parse.
     */
    public static long changeDateToUnix(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MM-dd HH:mm:ss", "MM-dd HH:mm"};
        for (String p : patterns) {
            if (p.length() == t.length()) {
                Date d = stringToDate(t, p);
                if (d != null) {
                    Calendar c = date2Calendar(d);
                    c.set(Calendar.YEAR, 1970);
                    return c.getTimeInMillis();
                }
            }
        }
        return 0;
    }

    private static final String[] MONTHS = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    private static final String[] WEEK_DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    private static final String[] ORDINALS = {"first", "second", "third", "fourth", "last"};

    /**
     * Turns a week-mode summer-time bound written with English names ("Mar Second Sun 02:00") into
     * numbers ("03 2 0 02:00"): months 01..12, weeks of the month 1..5 (last = 5), days Sun=0..Sat=6.
     */
    public static String changeEngStrToNumStr(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            String lower = part.toLowerCase(Locale.US);
            String value = part;
            if (lower.length() >= 3) {
                String head = lower.substring(0, 3);
                int month = indexOf(MONTHS, head);
                int day = indexOf(WEEK_DAYS, head);
                int ord = indexOf(ORDINALS, lower);
                if (ord >= 0) {
                    value = String.valueOf(ord + 1);
                } else if (month >= 0 && lower.matches("[a-z]+")) {
                    value = String.format(Locale.US, "%02d", month + 1);
                } else if (day >= 0 && lower.matches("[a-z]+")) {
                    value = String.valueOf(day);
                }
            }
            if (out.length() > 0) {
                out.append(' ');
            }
            out.append(value);
        }
        return out.toString();
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The moment as the cloud's request time: UTC, "yyyy-MM-dd HH:mm:ss". */
    public static String getNewRequestTime(long timeMillis) {
        SimpleDateFormat format = getDateFormatWithUS("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }

    /** The current time written with a printf pattern of year, month, day, hour, minute, second. */
    public static String changeTimeFormat(String format) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, format, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * The time of a message: with the first pattern when it is today, the second when it is this
     * year, the third otherwise.
     */
    public static String displayTime(Context context, long timeMillis, String todayPattern, String yearPattern, String otherPattern) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        String pattern;
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            pattern = now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR) ? todayPattern : yearPattern;
        } else {
            pattern = otherPattern;
        }
        return long2String(timeMillis, pattern);
    }

    /** A length in seconds as "HH:mm:ss". */
    public static String change2TotalTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** A length in seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String coverLongTimeToStr(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            return change2TotalTime(seconds);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A schedule section as "HH:mm-HH:mm". */
    public static String TimeSetionToString(CFG_TIME_SECTION section) {
        if (section == null) {
            return "";
        }
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", section.nBeginHour, section.nBeginMin, section.nEndHour, section.nEndMin);
    }

    // ---- Date / Calendar ----

    public static Calendar date2Calendar(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        return c;
    }

    public static Calendar Date2Calendar(Date date) {
        return date2Calendar(date);
    }

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    /** The date moved by amount units of the Calendar field. */
    public static Date addDate(Date date, int field, int amount) {
        Calendar c = date2Calendar(date);
        c.add(field, amount);
        return c.getTime();
    }

    /** 00:00:00 of the day of the date. */
    public static Date getBeginDate(Date date) {
        Calendar c = date2Calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 23:59:59 of the day of the date. */
    public static Date getEndDate(Date date) {
        Calendar c = date2Calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int monthKey(Calendar c) {
        return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
    }

    public static boolean isTodayOrAfter(Calendar calendar) {
        return dayKey(calendar) >= dayKey(Calendar.getInstance());
    }

    public static boolean isBeforeToday(Calendar calendar) {
        return dayKey(calendar) < dayKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrBefore(Calendar calendar) {
        return monthKey(calendar) <= monthKey(Calendar.getInstance());
    }

    public static boolean isCurrentMonthOrLater(Calendar calendar) {
        return monthKey(calendar) >= monthKey(Calendar.getInstance());
    }

    /** The phone's offset from UTC now, in seconds (summer time included). */
    public static int getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The phone's offset from UTC now, in whole hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    // ---- NET_TIME ----

    public static NET_TIME toNetTime(int year, int month, int day, int hour, int minute, int second) {
        NET_TIME t = new NET_TIME();
        t.setTime(year, month, day, hour, minute, second);
        return t;
    }

    public static NET_TIME Calendar2NetTime(Calendar c) {
        return toNetTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    public static NET_TIME Date2NetTime(Date date) {
        return Calendar2NetTime(date2Calendar(date));
    }

    /** The text read with the pattern as a NET_TIME; the current time when it does not parse. */
    public static NET_TIME String2NetTime(String time, String pattern) {
        Date date = stringToDate(time, pattern);
        return Date2NetTime(date == null ? new Date() : date);
    }

    public static Calendar NetTimeToCalendar(NET_TIME time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) time.dwYear, (int) time.dwMonth - 1, (int) time.dwDay, (int) time.dwHour, (int) time.dwMinute, (int) time.dwSecond);
        return c;
    }

    public static Date NetTimeToData(NET_TIME time) {
        return NetTimeToCalendar(time).getTime();
    }

    /** The full date and time of the NET_TIME. */
    public static Date NetTimeToDataEXComplete(NET_TIME time) {
        return NetTimeToData(time);
    }

    /** The start (00:00:00) of the day of the NET_TIME. */
    public static Date NetTimeToDataEX(NET_TIME time) {
        return getBeginDate(NetTimeToData(time));
    }

    /** Seconds since 1970 of the NET_TIME (the phone's time zone). */
    public static long NetTimeToSecode(NET_TIME time) {
        return NetTimeToCalendar(time).getTimeInMillis() / 1000;
    }

    /** Less than, equal to or greater than 0 as a is before, at or after b. */
    public static int compareNetTime(NET_TIME a, NET_TIME b) {
        return Long.compare(NetTimeToSecode(a), NetTimeToSecode(b));
    }

    public static boolean sameOneDayByNET_TIME(NET_TIME a, NET_TIME b) {
        return a != null && b != null && a.dwYear == b.dwYear && a.dwMonth == b.dwMonth && a.dwDay == b.dwDay;
    }

    // ---- log day ----

    /** Marks today as the day of the logs in the log folder. */
    public static void saveLogNewOneDay() {
        File dir = new File(LogUtil.SAVE_LOGS_FILE_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, LOG_DAY_FILE))) {
            out.write(todayMark().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e("TimeUtils", "saveLogNewOneDay: " + e.getMessage());
        }
    }

    /** Whether the logs in the log folder were started today. */
    public static boolean saveLogSameOneDay() {
        File file = new File(LogUtil.SAVE_LOGS_FILE_PATH, LOG_DAY_FILE);
        if (!file.isFile()) {
            return false;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[32];
            int n = in.read(data);
            return n > 0 && todayMark().equals(new String(data, 0, n, StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return false;
        }
    }

    private static String todayMark() {
        return getDateFormatWithUS("yyyyMMdd").format(new Date());
    }
}
