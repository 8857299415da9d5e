// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fDisConnect, the callback for a lost device connection.
package com.company.NetSDK;

public interface CB_fDisConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
