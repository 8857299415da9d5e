// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;

/**
 * Device record playback over a cloud HTTP stream.
 */
public class HttpPBCameraParam extends PBCameraParam {
    private HttpExtInfo httpExtInfo = new HttpExtInfo();
    private String httpURL = "";
    private int sharedLinkMode;
    private String handleKey = "";
    private int isAuth;
    private boolean tls;

    public void setHttpExtInfo(HttpExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public HttpExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }

    public void setTls(boolean tls) {
        this.tls = tls;
    }
}
