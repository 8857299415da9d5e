// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_RECORD_INFO, the record schedule of a channel.
package com.company.NetSDK;

public class CFG_RECORD_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nChannelID;
    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
