// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields of every playback camera: speed, start offset, the time to begin at (seconds) and the
 * record files to play in turn.
 */
public abstract class PBCameraParam extends CameraParam {
    public boolean isPlayBackByTime;
    private int speed = 1;
    private int offsetTime;
    private int needBeginTime;
    private final List<RecordFileInfo> recordFiles = new ArrayList<>();

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setNeedBeginTime(int needBeginTime) {
        this.needBeginTime = needBeginTime;
    }

    public int getNeedBeginTime() {
        return needBeginTime;
    }

    public void setPlayBackByTime(boolean playBackByTime) {
        this.isPlayBackByTime = playBackByTime;
    }

    public void addRecordFile(RecordFileInfo recordFileInfo) {
        recordFiles.add(recordFileInfo);
    }

    public List<RecordFileInfo> getRecordFiles() {
        return recordFiles;
    }
}
