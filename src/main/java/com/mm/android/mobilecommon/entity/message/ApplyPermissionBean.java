/*
 * Gathers the text a permission request carries about one device: its serial, catalog, several
 * name fields and a functions string, plus a device login name and password. All seven fields are
 * strings kept exactly as set, with no parsing or checks.
 */
package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

public class ApplyPermissionBean implements Serializable {
    private String deviceSN;
    private String deviceCatalog;
    private String deviceName;
    /**
     * Separate from deviceName and devName; nothing here keeps the three names in step.
     */
    private String cosDeviceName;
    /**
     * Held as one string and not parsed by this class.
     */
    private String functions;
    private String devName;
    private String devPassword;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceCatalog() {
        return deviceCatalog;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCosDeviceName() {
        return cosDeviceName;
    }

    public void setCosDeviceName(String cosDeviceName) {
        this.cosDeviceName = cosDeviceName;
    }

    public String getFunctions() {
        return functions;
    }

    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevPassword() {
        return devPassword;
    }

    public void setDevPassword(String devPassword) {
        this.devPassword = devPassword;
    }
}
