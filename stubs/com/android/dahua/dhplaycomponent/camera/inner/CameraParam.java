// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * Fields every camera parameter has: credentials, stream encryption and the request id.
 */
public abstract class CameraParam {
    private String userName = "";
    private String pwd = "";
    private String psk = "";
    private boolean encrypt;
    private int encryptType;
    private String requestId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPsk() {
        return psk;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
