// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_PWD_SPECI, the password rules of a device.
package com.company.NetSDK;

public class NET_OUT_PWD_SPECI implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxPwdLen;
    public int nMinPwdLen;
    public int nCombine;
    public byte[] szType = new byte[128];
    public byte[] szCharList = new byte[128];
}
