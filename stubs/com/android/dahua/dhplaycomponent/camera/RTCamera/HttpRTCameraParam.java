// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;

/**
 * Live view over a cloud HTTP stream. Windows with the same handle key can share one session.
 */
public class HttpRTCameraParam extends CameraParam {
    private HttpExtInfo httpExtInfo = new HttpExtInfo();
    private int sharedLinkMode;
    private String handleKey = "";
    private int isAuth;
    private boolean tls;
    private int connTimeout;

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }
}
