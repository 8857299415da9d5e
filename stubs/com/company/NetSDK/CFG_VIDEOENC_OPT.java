// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_VIDEOENC_OPT, one encoded stream (video and audio).
package com.company.NetSDK;

public class CFG_VIDEOENC_OPT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bVideoEnable = true;
    public boolean bAudioEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
