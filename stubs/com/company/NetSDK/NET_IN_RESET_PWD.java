// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_RESET_PWD, a password reset with a security code.
package com.company.NetSDK;

public class NET_IN_RESET_PWD implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[128];
    public byte[] szPwd = new byte[128];
    public byte[] szSecurity = new byte[64];
    public byte byInitStaus;
    public byte byPwdResetWay;
    public byte[] szContact = new byte[128];
    public boolean bSetContact;
}
