// Stand-in for the vendor's native device SDK (com.company.NetSDK): CB_fAttachVK, the video key callback.
package com.company.NetSDK;

public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int type, NET_VKINFO info);
}
