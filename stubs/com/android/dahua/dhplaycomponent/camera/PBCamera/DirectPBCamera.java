// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class DirectPBCamera extends Camera {
    private final DirectPBCameraParam param;

    public DirectPBCamera(DirectPBCameraParam param) {
        this.param = param;
    }

    @Override
    public DirectPBCameraParam getCameraParam() {
        return param;
    }
}
