// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.common;

/**
 * Cloud RTSP stream request: device, channel, stream, optional time range or file.
 */
public class RtspExtInfo extends CloudStreamExtInfo {
    private boolean forceMts;
    private boolean opt;

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }
}
