// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_COAXIAL_SENSOR_INFO, one coaxial (camera-side) alarm sensor.
package com.company.NetSDK;

public class NET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_SENSOR_ID stSensorID = new NET_SENSOR_ID();
    public byte[] szSN = new byte[32];
    public byte[] szAlarmName = new byte[64];
    public boolean bIsOnLine;
}
