/*
 * Public fields holding a has-right flag and an int error code.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_QueryRights implements Serializable {
    public boolean nHasRight;
    public int nErrorCode;
}
