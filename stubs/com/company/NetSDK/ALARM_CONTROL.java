// Stand-in for the vendor's native device SDK (com.company.NetSDK): ALARM_CONTROL, the state of one alarm output.
package com.company.NetSDK;

public class ALARM_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public short index;
    public short state;
}
