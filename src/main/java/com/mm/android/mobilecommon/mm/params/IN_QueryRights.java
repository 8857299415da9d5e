/*
 * Public fields holding a user name, one right and an array of rights.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class IN_QueryRights implements Serializable {
    public String nUserName;
    public String right;
    public String[] rights;
}
