// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;

/**
 * A cloud-stored record (m3u) to play.
 */
public class CloudPBCameraParam extends PBCameraParam {
    private M3uExtInfo m3uExtInfo = new M3uExtInfo();
    private int iProtoType;
    private int startTime;
    private int timeout;

    public void setM3uExtInfo(M3uExtInfo m3uExtInfo) {
        this.m3uExtInfo = m3uExtInfo;
    }

    public M3uExtInfo getM3uExtInfo() {
        return m3uExtInfo;
    }

    public void setIProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
