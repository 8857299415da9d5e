// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_VIDEO_FORMAT, the video format of one stream.
package com.company.NetSDK;

public class CFG_VIDEO_FORMAT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean abProfile;
    public int emCompression = 2;
    public int nWidth = 1920, nHeight = 1080;
    public int emBitRateControl;
    public int nBitRate = 2048;
    public float nFrameRate = 25;
    public int emImageQuality = 4;
    public int emProfile = 3;
}
