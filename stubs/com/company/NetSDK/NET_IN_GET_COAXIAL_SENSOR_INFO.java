// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_GET_COAXIAL_SENSOR_INFO, the channel whose coaxial sensors are read.
package com.company.NetSDK;

public class NET_IN_GET_COAXIAL_SENSOR_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannel;
}
