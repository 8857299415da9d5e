// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SENSOR_ID, the id and type of a coaxial sensor.
package com.company.NetSDK;

public class NET_SENSOR_ID implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emSensorType;
    public int nIndex;
}
