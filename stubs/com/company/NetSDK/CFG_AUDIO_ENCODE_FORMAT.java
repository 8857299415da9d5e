// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_AUDIO_ENCODE_FORMAT, the audio format of one stream.
package com.company.NetSDK;

public class CFG_AUDIO_ENCODE_FORMAT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int emCompression = 1;
    public int nDepth = 16;
    public int nFrequency = 8000;
}
