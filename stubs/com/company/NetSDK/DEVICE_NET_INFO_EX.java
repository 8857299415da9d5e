// Stand-in for the vendor's native device SDK (com.company.NetSDK): DEVICE_NET_INFO_EX, a device found by the LAN search.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szSubmask = new byte[64];
    public byte[] szGateway = new byte[64];
    public byte[] szMac = new byte[40];
    public byte[] szDeviceType = new byte[32];
    public byte[] szDetailType = new byte[32];
    public byte[] szSerialNo = new byte[48];
    public int nHttpPort;
    public int wVideoInputCh;
    public byte[] szUserName = new byte[64];
    public byte[] szPassWord = new byte[64];
    public boolean bDhcpEn;
    public byte byInitStatus;
    public byte byPwdResetWay;
    public byte[] verifyData = new byte[88];
}
