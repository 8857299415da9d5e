/*
 * Holds the settings for one HTTP talk session (URL, credentials, encryption switch and type, TLS
 * flag, auth value, link mode, handle key and extra info); each getter and setter reads or stores
 * the value as given, with no checks and no side effects.
 */
package com.mm.android.playmodule.talker;

public class DHHttpTalkerParam {


    private String requestId;
    private boolean isEncrypt;
    /**
     * Starts at 2 when no setter is called. RTSPTalkerParam starts its own encryptType at 1, so
     * each parameter class carries its own default.
     */
    private int encryptType = 2;


    private String httpURL;


    /**
     * 语音对讲加密因子
     */
    private String psk;


    private String userName;
    private String pwd;

    /**
     * Kept as an int rather than a boolean, so any number a caller stores is returned unchanged.
     */
    private int isAuth;
    /**
     * Uses the same RTSPExtInfo type as the RTSP parameters, although it is read and written
     * through the httpExtInfo accessors.
     */
    private RTSPExtInfo httpExtInfo;
    private int sharedLinkMode;

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    /**
     * Declared below its accessors. Field order has no effect in Java, so isTls and setTls work on
     * this field as usual and it starts as false.
     */
    private boolean isTls;

    private String handleKey;

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public RTSPExtInfo getHttpExtInfo() {
        return httpExtInfo;
    }

    public void setHttpExtInfo(RTSPExtInfo httpExtInfo) {
        this.httpExtInfo = httpExtInfo;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }


    public String getHttpURL() {
        return httpURL;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }
}
