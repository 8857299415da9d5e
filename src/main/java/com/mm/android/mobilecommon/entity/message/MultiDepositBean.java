/*
 * Plain holder for four device description strings, each set and read one field at a time with no
 * checks between them.
 */
package com.mm.android.mobilecommon.entity.message;

public class MultiDepositBean {

    private String deviceCatalog;
    private String deviceModel;
    private String deviceName;
    private String deviceSN;

    /**
     * Returns an empty string instead of null when no catalog was set. The other three getters
     * hand back null as stored.
     */
    public String getDeviceCatalog() {
        if (deviceCatalog == null) {
            return "";
        }
        return deviceCatalog;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceCatalog(String deviceCatalog) {
        this.deviceCatalog = deviceCatalog;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
