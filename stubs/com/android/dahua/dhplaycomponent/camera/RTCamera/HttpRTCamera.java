// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class HttpRTCamera extends Camera {
    private final HttpRTCameraParam param;

    public HttpRTCamera(HttpRTCameraParam param) {
        this.param = param;
    }

    @Override
    public HttpRTCameraParam getCameraParam() {
        return param;
    }
}
