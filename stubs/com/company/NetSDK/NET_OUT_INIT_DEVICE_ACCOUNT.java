// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_INIT_DEVICE_ACCOUNT, the (empty) answer to a device initialisation.
package com.company.NetSDK;

public class NET_OUT_INIT_DEVICE_ACCOUNT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

}
