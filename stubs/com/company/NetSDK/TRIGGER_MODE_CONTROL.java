// Stand-in for the vendor's native device SDK (com.company.NetSDK): TRIGGER_MODE_CONTROL, the trigger mode of one alarm output.
package com.company.NetSDK;

public class TRIGGER_MODE_CONTROL implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public short index;
    public short mode;
}
