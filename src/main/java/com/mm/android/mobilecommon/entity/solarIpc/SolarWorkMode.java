package com.mm.android.mobilecommon.entity.solarIpc;

import java.io.Serializable;

public class SolarWorkMode implements Serializable {
    public static final String SLEEPING_MODE_STR = "SLEEPING_MODE_STR";
    public String mode;
}
