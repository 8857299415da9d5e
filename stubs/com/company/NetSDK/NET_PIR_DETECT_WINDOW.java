// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_PIR_DETECT_WINDOW, one PIR detection window.
package com.company.NetSDK;

public class NET_PIR_DETECT_WINDOW implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nSensitive = 50;
    public int nRegionRow = 18;
    public int nRegionCol = 22;
    public byte[][] byRegion = new byte[18][22];
}
