// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS, which coaxial outputs (light, speaker) a channel can drive.
package com.company.NetSDK;

public class NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
