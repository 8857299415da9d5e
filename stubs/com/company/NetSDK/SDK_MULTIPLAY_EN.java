// Stand-in for the vendor's native device SDK (com.company.NetSDK): SDK_MULTIPLAY_EN, whether the device supports multi-channel preview.
package com.company.NetSDK;

public class SDK_MULTIPLAY_EN implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nEnable;
}
