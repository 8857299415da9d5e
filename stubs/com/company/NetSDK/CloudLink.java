// Stand-in for the link a device keeps to the vendor's cloud: what a stand-in device (NetSdkStandIn)
// reports of itself to the cloud server when it is bound to an account, without a user's login.
package com.company.NetSDK;

import com.google.gson.JsonElement;

public final class CloudLink {
    private CloudLink() {
    }

    /** The model of the device with this serial number; null when there is no such device. */
    public static String model(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        return d == null ? null : d.detailType;
    }

    /** The capabilities the device reports (JSON), or null when it reports none. */
    public static String caps(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement caps = d == null ? null : NetSdkStandIn.load(d, "rpcm:alarmHub.Caps:-1");
        return caps == null ? null : caps.toString();
    }
}
