// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_FLASH_LIGHT, the flash light config.
package com.company.NetSDK;

public class CFG_FLASH_LIGHT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = CFG_TIME_SECTION.week();
}
