package com.mm.android.mobilecommon.mvp;

/**
 * An activity that hosts play pages. It keeps a device's new key (psk) or password when one is
 * changed while the page is hidden, so the page can reopen the stream with it when it shows again.
 */
public abstract class BasePlayActivity<T extends IBasePresenter> extends BaseMvpActivity<T> {

    private int deviceId;
    private String psk;
    private String pwd;
    private boolean changePsk;
    private boolean changePwd;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isChangePsk() {
        return changePsk;
    }

    public void setChangePsk(boolean changePsk) {
        this.changePsk = changePsk;
    }

    public boolean isChangePwd() {
        return changePwd;
    }

    public void setChangePwd(boolean changePwd) {
        this.changePwd = changePwd;
    }
}
