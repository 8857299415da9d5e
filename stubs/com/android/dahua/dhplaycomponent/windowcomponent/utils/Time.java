// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * A time given in seconds since the epoch, shown as local time.
 */
public class Time {
    private final long seconds;

    public Time(long seconds) {
        this.seconds = seconds;
    }

    /** Local time of day as HH:mm:ss. */
    public String toShortString() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000L);
        return String.format(Locale.US, "%02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }
}
