/*
 * Public fields holding a command, a channel id and an untyped command object.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class IN_SetNewDevConfig implements Serializable {
    public String nCommand;
    public int nChannelID;
    public Object nCommandObject;
}
