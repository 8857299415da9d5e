/*
 * Value object for one recording segment: an id, start and end dates, an int type and a locked
 * flag, all set once in the constructor.
 */
package app.playback;

import java.util.Date;

public class RecordSegment {
    int id;
    Date startTime;
    Date endTime;
    int type;
    boolean locked;

    /**
     * The Date objects are stored as passed, not copied, so later changes the caller makes to them
     * affect this segment.
     */
    public RecordSegment(int segmentId, Date start, Date end, int segType, boolean isLocked) {
        this.id = segmentId;
        this.startTime = start;
        this.endTime = end;
        this.type = segType;
        this.locked = isLocked;
    }

    public int getId() {
        return id;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public Date getStartTime() {
        return startTime;
    }

    public boolean isLocked() {
        return locked;
    }
}
