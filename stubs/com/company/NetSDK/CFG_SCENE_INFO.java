// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_SCENE_INFO, one arming scene of an alarm box.
package com.company.NetSDK;

public class CFG_SCENE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels;

    public CFG_SCENE_INFO() {
        this(64);
    }

    public CFG_SCENE_INFO(int maxChannels) {
        nAlarmInChannelsCount = maxChannels;
        pnAlarmInChannels = new int[maxChannels];
    }
}
