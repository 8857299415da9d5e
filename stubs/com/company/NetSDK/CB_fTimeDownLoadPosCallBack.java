// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fTimeDownLoadPosCallBack, the record download progress callback.
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
