// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;

/**
 * Device record playback over a cloud RTSP stream.
 */
public class RTSPPBCameraParam extends PBCameraParam {
    private RtspExtInfo rtspExtInfo = new RtspExtInfo();
    private String rtspURL = "";

    public void setRtspExtInfo(RtspExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public RtspExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }
}
