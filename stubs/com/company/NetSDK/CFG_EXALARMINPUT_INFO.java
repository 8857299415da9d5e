// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_EXALARMINPUT_INFO, an extended alarm input config ("ExAlarm").
package com.company.NetSDK;

public class CFG_EXALARMINPUT_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public CFG_ALARMIN_INFO stuAlarmIn = new CFG_ALARMIN_INFO();
}
