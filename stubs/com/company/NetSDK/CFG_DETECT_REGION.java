// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_DETECT_REGION, one motion detection region (its grid and sensitivity).
package com.company.NetSDK;

public class CFG_DETECT_REGION implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nRegionID;
    public int nThreshold = 5;
    public int nSenseLevel = 3;
    public int nMotionRow = 18;
    public int nMotionCol = 22;
    public byte[][] byRegion = new byte[18][22];
}
