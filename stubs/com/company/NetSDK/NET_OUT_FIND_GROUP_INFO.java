// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_FIND_GROUP_INFO, the face databases of the device.
package com.company.NetSDK;

public class NET_OUT_FIND_GROUP_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nMaxGroupNum;
    public int nRetGroupNum;
    public NET_FACE_GROUP_INFO[] pGroupInfos;

    public NET_OUT_FIND_GROUP_INFO(int max) {
        nMaxGroupNum = max;
        pGroupInfos = new NET_FACE_GROUP_INFO[max];
        for (int i = 0; i < max; i++) {
            pGroupInfos[i] = new NET_FACE_GROUP_INFO();
        }
    }
}
