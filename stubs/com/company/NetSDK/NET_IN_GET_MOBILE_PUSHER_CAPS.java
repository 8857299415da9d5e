// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_GET_MOBILE_PUSHER_CAPS, the (empty) push capability query.
package com.company.NetSDK;

public class NET_IN_GET_MOBILE_PUSHER_CAPS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

}
