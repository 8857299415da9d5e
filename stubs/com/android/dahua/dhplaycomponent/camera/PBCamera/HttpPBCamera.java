// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpPBCamera extends Camera {
    private final HttpPBCameraParam param;

    public HttpPBCamera(HttpPBCameraParam param) {
        this.param = param;
    }

    @Override
    public HttpPBCameraParam getCameraParam() {
        return param;
    }
}
