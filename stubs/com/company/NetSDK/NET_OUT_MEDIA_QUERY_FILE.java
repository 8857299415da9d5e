// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_MEDIA_QUERY_FILE, one media file found.
package com.company.NetSDK;

public class NET_OUT_MEDIA_QUERY_FILE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nFileSize;
    public byte byVideoStream;
    public char[] szFilePath = new char[260];
    public char[] szThumbnail = new char[260];
}
