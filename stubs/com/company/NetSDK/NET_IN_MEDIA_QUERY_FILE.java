// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_MEDIA_QUERY_FILE, a media file query.
package com.company.NetSDK;

public class NET_IN_MEDIA_QUERY_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public String szDirs;
    public int nMediaType;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int[] emFalgLists = new int[128];
    public int nFalgCount;
    public byte byVideoStream;
}
