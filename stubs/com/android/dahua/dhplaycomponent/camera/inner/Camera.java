// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A source that a play window plays: real-time or playback, direct (device SDK login), cloud
 * (RTSP/HTTP/m3u) or a local file. The parameters are in the typed getCameraParam of each kind.
 */
public abstract class Camera {
    private boolean throwP2PAuthErr;

    public void setThrowP2PAuthErr(boolean throwP2PAuthErr) {
        this.throwP2PAuthErr = throwP2PAuthErr;
    }

    public abstract CameraParam getCameraParam();
}
