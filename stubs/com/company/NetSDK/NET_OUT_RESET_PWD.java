// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_OUT_RESET_PWD, the (empty) answer to a password reset.
package com.company.NetSDK;

public class NET_OUT_RESET_PWD implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

}
