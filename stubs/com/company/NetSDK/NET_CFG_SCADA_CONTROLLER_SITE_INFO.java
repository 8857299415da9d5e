// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_CFG_SCADA_CONTROLLER_SITE_INFO, the solar controller site config (config 1802).
package com.company.NetSDK;

public class NET_CFG_SCADA_CONTROLLER_SITE_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nControllerNum;
    public NET_SCADA_CONTROLLER_INFO[] stuControllerInfo = new NET_SCADA_CONTROLLER_INFO[16];

    public NET_CFG_SCADA_CONTROLLER_SITE_INFO() {
        for (int i = 0; i < stuControllerInfo.length; i++) {
            stuControllerInfo[i] = new NET_SCADA_CONTROLLER_INFO();
        }
    }
}
