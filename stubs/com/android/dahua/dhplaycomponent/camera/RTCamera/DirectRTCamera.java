// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectRTCamera extends Camera {
    private final DirectRTCameraParam param;

    public DirectRTCamera(DirectRTCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectRTCameraParam getCameraParam() {
        return param;
    }
}
