// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPRTCamera extends Camera {
    private final RTSPRTCameraParam param;

    public RTSPRTCamera(RTSPRTCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPRTCameraParam getCameraParam() {
        return param;
    }
}
