// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class RTSPPBCamera extends Camera {
    private final RTSPPBCameraParam param;

    public RTSPPBCamera(RTSPPBCameraParam param) {
        this.param = param;
    }

    @Override
    public RTSPPBCameraParam getCameraParam() {
        return param;
    }
}
