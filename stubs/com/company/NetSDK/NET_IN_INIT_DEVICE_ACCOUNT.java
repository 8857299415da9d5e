// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_INIT_DEVICE_ACCOUNT, the account a new device is initialised with.
package com.company.NetSDK;

public class NET_IN_INIT_DEVICE_ACCOUNT implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte[] szCellPhone = new byte[32];
    public byte[] szMail = new byte[64];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
