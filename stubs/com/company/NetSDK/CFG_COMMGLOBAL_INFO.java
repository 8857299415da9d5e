// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_COMMGLOBAL_INFO, the alarm box scene config ("CommGlobal").
package com.company.NetSDK;

public class CFG_COMMGLOBAL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense = new CFG_SCENE_INFO[3];

    public CFG_COMMGLOBAL_INFO() {
        this(64);
    }

    public CFG_COMMGLOBAL_INFO(int maxChannels) {
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO(maxChannels);
        }
    }
}
