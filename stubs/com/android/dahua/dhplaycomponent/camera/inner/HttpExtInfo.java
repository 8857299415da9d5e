// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.CloudStreamExtInfo;

/**
 * Cloud HTTP stream request: device, channel, stream, optional time range or file.
 */
public class HttpExtInfo extends CloudStreamExtInfo {
    private boolean forceMts;

    public void setIsForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }
}
