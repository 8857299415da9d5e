// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class CloudPBCamera extends Camera {
    private final CloudPBCameraParam param;

    public CloudPBCamera(CloudPBCameraParam param) {
        this.param = param;
    }

    @Override
    public CloudPBCameraParam getCameraParam() {
        return param;
    }
}
