/*
 * Holds the settings for one RTSP talk session: the stream URL, credentials, encryption switch and
 * type, request id and extra info. Each accessor simply reads or stores its field with no
 * validation.
 */
package com.mm.android.playmodule.talker;

public class RTSPTalkerParam {

    private String rtspURL;

    /**
     * 语音对讲加密因子
     */
    private String psk;

    private String userName;

    private String pwd;

    /**
     * Starts as false, so the session is unencrypted until setEncrypt(true) is called, whatever
     * encryptType holds.
     */
    private boolean isEncrypt;

    /**
     * 扩展
     */
    private RTSPExtInfo rtspExtInfo;
    private String requestId;


    /**
     * Defaults to 1 when never set; DHHttpTalkerParam uses 2 for the same field.
     */
    private int encryptType = 1;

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

    public RTSPExtInfo getRtspExtInfo() {
        return rtspExtInfo;
    }

    public void setRtspExtInfo(RTSPExtInfo rtspExtInfo) {
        this.rtspExtInfo = rtspExtInfo;
    }

    public String getRtspURL() {
        return rtspURL;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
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

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
