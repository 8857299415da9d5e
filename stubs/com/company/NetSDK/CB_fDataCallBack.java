// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fDataCallBack, the record download data callback.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
