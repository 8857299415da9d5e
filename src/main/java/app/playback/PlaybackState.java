/*
 * Mutable holder for playback state: progress, position, speed, mode, paused flag, start and end
 * times, and the list of record files.
 */
package app.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackState {
    private float progress;
    private List<NET_RECORDFILE_INFO> recordFiles;
    private Date startTime;
    private long position;
    private float speed;
    private int mode;
    private boolean paused;
    private Date endTime;

    /**
     * Defaults are progress 0, position 0, mode 1 and speed 1.0. startTime, endTime and
     * recordFiles stay null, and paused stays false, until set.
     */
    public PlaybackState() {
        this.progress = 0.0f;
        this.position = 0L;
        this.mode = 1;
        this.speed = 1.0f;
    }

    public float getProgress() {
        return this.progress;
    }

    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return this.recordFiles;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public long getPosition() {
        return this.position;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setProgress(final float prog) {
        this.progress = prog;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public void setEndTime(final Date date) {
        this.endTime = date;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getRecordFiles.
     */
    public void setRecordFiles(final List<NET_RECORDFILE_INFO> list) {
        this.recordFiles = list;
    }

    public void setStartTime(final Date date) {
        this.startTime = date;
    }

    public void setPosition(final long pos) {
        this.position = pos;
    }

    public void setSpeed(final float spd) {
        this.speed = spd;
    }
}
