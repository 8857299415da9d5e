/*
 * Play view for playback. It enables playback, shows the timeline, shows or hides the bar, and
 * sets the date, day, speed and range.
 */
package app.contract3;

import java.util.Date;

public interface PlaybackView extends PlayView {

    void setPlaybackEnabled(boolean isEnabled);

    void showTimeline();

    void showPlaybackBar();

    void hidePlaybackBar();

    void showPlaybackTime(int year, int month, int day);

    void setPlaybackSpeed(int speed);

    void resetPlayback();

    void setPlaybackDate(Date date);

    void setPlaybackRange(int startDate, int endDate);

}
