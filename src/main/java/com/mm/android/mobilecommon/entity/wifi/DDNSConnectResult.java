/*
 * Pairs a flag for whether the DDNS policy applies with its DDNSConfig, both public fields.
 */
package com.mm.android.mobilecommon.entity.wifi;

import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig;

import java.io.Serializable;

public class DDNSConnectResult implements Serializable {
    public boolean isUseDDNSPolicy;
    public DDNSConfig ddnsConfig;
}
