// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_DEV_DISKSTATE, one disk (sizes in MB; dwStatus low 4 bits: 0 sleeping, 1 active, 2 faulty).
package com.company.NetSDK;

public class NET_DEV_DISKSTATE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int dwVolume;
    public int dwFreeSpace;
    public int dwStatus;
    public byte bDiskNum;
}
