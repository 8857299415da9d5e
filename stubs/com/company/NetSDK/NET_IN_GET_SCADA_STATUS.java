// Stand-in for the vendor's native device SDK (com.company.NetSDK): NET_IN_GET_SCADA_STATUS, the (empty) solar status query.
package com.company.NetSDK;

public class NET_IN_GET_SCADA_STATUS implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

}
