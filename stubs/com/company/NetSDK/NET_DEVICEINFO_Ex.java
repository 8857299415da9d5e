// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_DEVICEINFO_Ex, what a login reports about the device.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] sSerialNumber = new byte[48];
    public int nAlarmInPortNum;
    public int nAlarmOutPortNum;
    public int nDiskNum;
    public int nDVRType;
    public int nChanNum;
    public int byLeftLogTimes;
    public int byLockLeftTime;
}
