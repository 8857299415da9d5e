// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_SCADA_START_FIND, a solar history query.
package com.company.NetSDK;

public class NET_IN_SCADA_START_FIND implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public NET_TIME stuStartTime = new NET_TIME();
    public boolean bEndTime;
    public NET_TIME stuEndTime = new NET_TIME();
    public byte[] szDeviceID = new byte[64];
    public int nIDsNum;
    public byte[][] szIDs = new byte[32][64];
}
