package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

/** Input of cancelling a device's push registration. */
public class IN_PushAlarmStop implements Serializable {
    /** The push registration id the app registered with. */
    public String strRegisterID;
}
