package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

public class DDNSConnectResult implements Serializable {
    public boolean isUseDDNSPolicy;
    public String ddnsConfig;
}
