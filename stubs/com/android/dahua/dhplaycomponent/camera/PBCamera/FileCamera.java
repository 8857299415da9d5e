// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;

public class FileCamera extends Camera {
    private final FileCameraParam param;

    public FileCamera(FileCameraParam param) {
        this.param = param;
    }

    @Override
    public FileCameraParam getCameraParam() {
        return param;
    }
}
