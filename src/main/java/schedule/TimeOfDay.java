package schedule;

import java.io.Serializable;

/** A time of day, to the second. */
public class TimeOfDay implements Serializable {

    public final int hour;
    public final int minute;
    public final int second;

    public TimeOfDay(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /** Seconds since midnight. */
    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }
}
