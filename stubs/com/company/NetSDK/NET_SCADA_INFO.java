// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_SCADA_INFO, one measured value of a solar controller.
package com.company.NetSDK;

public class NET_SCADA_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szID = new byte[64];
    public int nMeasuredVal;
    public float fMeasureVal;
    public NET_TIME stuTime = new NET_TIME();

    @Override
    public String toString() {
        return NetSdkStandIn.text(szID) + "=" + fMeasureVal + "/" + nMeasuredVal + " @" + stuTime;
    }
}
