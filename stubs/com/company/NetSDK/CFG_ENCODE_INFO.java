// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_ENCODE_INFO, the encode config of a channel (main and extra streams).
package com.company.NetSDK;

public class CFG_ENCODE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public byte[] szChnName = new byte[256];
    public CFG_VIDEOENC_OPT[] stuMainStream = new CFG_VIDEOENC_OPT[3];
    public CFG_VIDEOENC_OPT[] stuExtraStream = new CFG_VIDEOENC_OPT[3];
    public CFG_VIDEOENC_OPT[] stuSnapFormat = new CFG_VIDEOENC_OPT[3];

    public CFG_ENCODE_INFO() {
        for (int i = 0; i < 3; i++) {
            stuMainStream[i] = new CFG_VIDEOENC_OPT();
            stuExtraStream[i] = new CFG_VIDEOENC_OPT();
            stuExtraStream[i].stuVideoFormat.nWidth = 704;
            stuExtraStream[i].stuVideoFormat.nHeight = 576;
            stuExtraStream[i].stuVideoFormat.nBitRate = 512;
            stuSnapFormat[i] = new CFG_VIDEOENC_OPT();
        }
    }
}
