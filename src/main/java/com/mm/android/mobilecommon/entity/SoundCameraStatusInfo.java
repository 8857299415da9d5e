package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class SoundCameraStatusInfo implements Serializable {
    private boolean searchLightOn;
    private boolean whiteLightOn;
    private String clientLocalTime;
    private int countDownTime;

    public boolean isSearchLightOn() {
        return searchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        this.searchLightOn = searchLightOn;
    }

    public boolean isWhiteLightOn() {
        return whiteLightOn;
    }

    public void setWhiteLightOn(boolean whiteLightOn) {
        this.whiteLightOn = whiteLightOn;
    }

    public String getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(String clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
