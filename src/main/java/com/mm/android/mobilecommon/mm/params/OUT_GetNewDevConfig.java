/*
 * Public fields holding untyped output data and a boxed, nullable error code.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_GetNewDevConfig implements Serializable {
    public Object outData;
    public Integer nErrorCode;
}
