// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

/**
 * Live view through a device SDK login. The login handle is set once the window has logged in.
 */
public class DirectRTCameraParam extends CameraParam {
    private LoginExtInfo loginExtInfo = new LoginExtInfo();
    private int channelId;
    private int streamType;
    private long loginHandle;

    public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
        this.loginExtInfo = loginExtInfo;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public long getLoginHandle() {
        return loginHandle;
    }
}
