/*
 * Its three strings are filled either together by the three-argument constructor, which the
 * subclasses' argument constructors call through super, or one at a time through setters after the
 * no-arg constructor, which leaves all three null.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

/** The hub a request is for (id, user, password); the hub requests of this package extend it. */
public class ArcDeviceReq implements Serializable {
    private String deviceId;
    private String devUser;
    /**
     * The password is kept as a plain String and is included when the object is serialized.
     */
    private String devPassword;

    public ArcDeviceReq() {
    }

    public ArcDeviceReq(String deviceId, String devUser, String devPassword) {
        this.deviceId = deviceId;
        this.devUser = devUser;
        this.devPassword = devPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevUser() {
        return devUser;
    }

    public void setDevUser(String devUser) {
        this.devUser = devUser;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }
}
