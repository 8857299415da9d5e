// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fMessageCallBack, the alarm message callback (after StartListenEx).
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
