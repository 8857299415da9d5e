// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_TIME, a date and time.
package com.company.NetSDK;

public class NET_TIME implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public long dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond;

    public NET_TIME() {
    }

    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        dwYear = year;
        dwMonth = month;
        dwDay = day;
        dwHour = hour;
        dwMinute = minute;
        dwSecond = second;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
