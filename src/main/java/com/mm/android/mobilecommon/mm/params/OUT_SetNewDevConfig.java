/*
 * Holds a single boxed error code, which may be null.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_SetNewDevConfig implements Serializable {
    public Integer nErrorCode;
}
