// Stand-in for the link a device keeps to the vendor's cloud: what a stand-in device (NetSdkStandIn)
// reports of itself to the cloud server when it is bound to an account, without a user's login.
// The system property netsdk.standin.abilities.<serial> sets the abilities a device of that serial
// reports instead (a device of another kind or firmware, on this LAN or elsewhere).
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

    /** The abilities the device reports (comma separated, as the cloud's device list carries them), or null. */
    public static String abilities(String sn) {
        String set = sn == null ? null : System.getProperty("netsdk.standin.abilities." + sn);
        if (set != null) {
            return set;
        }
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement abilities = d == null ? null : NetSdkStandIn.load(d, "cloud:Abilities:-1");
        return abilities == null ? null : abilities.getAsString();
    }

    /** The cloud device type the device reports (11: an alarm hub), or null when it reports none. */
    public static Integer deviceType(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement type = d == null ? null : NetSdkStandIn.load(d, "cloud:DeviceType:-1");
        return type == null ? null : type.getAsInt();
    }

    /** The capabilities the device reports (JSON), or null when it reports none. */
    public static String caps(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement caps = d == null ? null : NetSdkStandIn.load(d, "rpcm:alarmHub.Caps:-1");
        return caps == null ? null : caps.toString();
    }
}
