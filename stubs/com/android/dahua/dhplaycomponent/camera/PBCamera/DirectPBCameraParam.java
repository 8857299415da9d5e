// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

/**
 * Device record playback through a device SDK login, from startTime to endTime (seconds).
 */
public class DirectPBCameraParam extends PBCameraParam {
    private LoginExtInfo loginExtInfo = new LoginExtInfo();
    private int channelId;
    private int streamType;
    private int startTime;
    private int endTime;
    private int recordType;

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
