package app.playback.timeline;

/**
 * One recorded stretch on the playback timeline, as seconds from the timeline's start date
 * (negative when the record begins before it). The date seek bar fills these spans.
 */
public class TimeSegment {
    private final long start;
    private final long end;

    public TimeSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
