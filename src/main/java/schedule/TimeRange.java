/*
 * Pairs a start and an end time of day; the constructor accepts any pair, including null or
 * reversed ones.
 */
package schedule;

import java.io.Serializable;

/** A period within one day. */
public class TimeRange implements Serializable {

    public final TimeOfDay start;
    public final TimeOfDay end;

    public TimeRange(TimeOfDay start, TimeOfDay end) {
        this.start = start;
        this.end = end;
    }
}
