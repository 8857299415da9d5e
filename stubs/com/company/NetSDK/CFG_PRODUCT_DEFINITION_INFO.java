// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_PRODUCT_DEFINITION_INFO, the product definition ("magicBox.getProductDefinition").
package com.company.NetSDK;

public class CFG_PRODUCT_DEFINITION_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public int nCoaxialAlarmCount;
}
