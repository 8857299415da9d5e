// Stand-in for the vendor's native device SDK (com.company.NetSDK): SDK_DDNS_SERVER_CFG, one DDNS server entry.
package com.company.NetSDK;

public class SDK_DDNS_SERVER_CFG implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean bEnable;
    public byte[] szServerType = new byte[32];
    public byte[] szServerIp = new byte[256];
    public int dwServerPort;
    public byte[] szDomainName = new byte[256];
    public byte[] szUserName = new byte[64];
    public byte[] szUserPsw = new byte[64];
    public byte[] szAlias = new byte[32];
    public int dwAlivePeriod;
}
