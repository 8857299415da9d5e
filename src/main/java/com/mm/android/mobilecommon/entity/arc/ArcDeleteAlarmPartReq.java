/*
 * Extends ArcDeviceReq with the serial of one alarm part. The four-argument constructor passes the
 * device fields up to ArcDeviceReq, and the no-arg constructor leaves everything null.
 */
package com.mm.android.mobilecommon.entity.arc;

public class ArcDeleteAlarmPartReq extends ArcDeviceReq {
    private String alarmPartSn;

    public ArcDeleteAlarmPartReq() {
    }

    public ArcDeleteAlarmPartReq(String deviceId, String devUser, String devPassword, String alarmPartSn) {
        super(deviceId, devUser, devPassword);
        this.alarmPartSn = alarmPartSn;
    }

    public String getAlarmPartSn() {
        return alarmPartSn;
    }

    public void setAlarmPartSn(String alarmPartSn) {
        this.alarmPartSn = alarmPartSn;
    }
}
