// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_EXALARMOUTPUT_INFO, an alarm box output config.
package com.company.NetSDK;

public class CFG_EXALARMOUTPUT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szChnName = new byte[64];
    public int nOutputMode;
}
