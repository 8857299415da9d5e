/*
 * Playback view that also takes a start and end time.
 */
package app.contract3;

public interface PlaybackTimeView extends PlaybackView {
    void setTimeRange(long startTime, long endTime);
}
