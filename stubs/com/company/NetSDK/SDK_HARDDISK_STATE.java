// Stand-in for the vendor's native device SDK (com.company.NetSDK): SDK_HARDDISK_STATE, the disks of a device (state 4).
package com.company.NetSDK;

public class SDK_HARDDISK_STATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[32];

    public SDK_HARDDISK_STATE() {
        for (int i = 0; i < stDisks.length; i++) {
            stDisks[i] = new NET_DEV_DISKSTATE();
        }
    }
}
