// Stand-in for the link a device keeps to the vendor's cloud: what a stand-in device (NetSdkStandIn)
// reports of itself to the cloud server when it is bound to an account (model, kind, firmware, platform, type, caps,
// abilities), and what the cloud hands it (an installer's authority, a changed password) or hears back from it (that
// authority withdrawn on the device), without a user's login.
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

    /** The kind of the device with this serial number (its type: NVR, IPC, VTO, BSC...); null when there is no such device. */
    public static String catalog(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        return d == null ? null : d.type;
    }

    /** Whether the device is on a network, so keeps its link to the cloud (a Wi-Fi camera once it joined the home Wi-Fi). */
    public static boolean online(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        return d != null && d.network != null;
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

    /** The cloud platform the device reports it runs on, or null when there is no such device. */
    public static Integer platform(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement platform = d == null ? null : NetSdkStandIn.load(d, "cloud:Platform:-1");
        return platform == null ? null : platform.getAsInt();
    }

    /** The firmware version the device reports, or null when there is no such device. */
    public static String version(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        return d == null ? null : NetSdkStandIn.version(d);
    }

    /** The cloud hands the device the firmware of this version, which it installs (an upgrade the owner started). */
    public static void install(String sn, String version) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            NetSdkStandIn.install(d, version);
        }
    }

    /** The cloud's device type the device reports, or null when it reports none (the binder names it). */
    public static Integer deviceType(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement type = d == null ? null : NetSdkStandIn.load(d, "cloud:DeviceType:-1");
        return type == null ? null : type.getAsInt();
    }

    /** The number of channels the device reports to the cloud, or null when it reports none (the binder names it). */
    public static Integer channels(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement channels = d == null ? null : NetSdkStandIn.load(d, "cloud:Channels:-1");
        return channels == null ? null : channels.getAsInt();
    }

    /** The number of video channels the device has (what it reports at a login), or 0 when there is no such device. */
    public static int deviceChannels(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        return d == null ? 0 : d.channels;
    }

    /** The abilities the device reports for its channel num (comma separated), or null when it reports none. */
    public static String channelAbilities(String sn, int num) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement all = d == null ? null : NetSdkStandIn.load(d, "cloud:ChannelAbilities:-1");
        return all == null || !all.isJsonArray() || num >= all.getAsJsonArray().size() ? null
                : all.getAsJsonArray().get(num).getAsString();
    }

    /**
     * The cloud hands the device an installer's authority over it for leftTime (days; "0": none), as a
     * deposit with a company begins or is withdrawn; the hub reports it back (alarmRegion.getAuthority).
     */
    public static void authorize(String sn, String leftTime) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            com.google.gson.JsonObject authority = new com.google.gson.JsonObject();
            authority.addProperty("leftTime", leftTime);
            NetSdkStandIn.save(d, "rpcm:alarmRegion.Authority:-1", authority);
        }
    }

    /**
     * The device reports that its owner withdrew the installer's authority on it (leftTime "0", set on
     * the hub): the cloud ends the deposit that gave it.
     */
    static void authorityChanged(String sn, String leftTime) {
        if ("0".equals(leftTime)) {
            com.cloud.server.CloudServer.instance().depositWithdrawn(sn);
        }
    }

    /** The cloud issues the device a security code for resetting its password: ResetPwd takes that code alone. */
    public static void resetCode(String sn, String code) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            NetSdkStandIn.save(d, "reset:SecurityCode:-1", new com.google.gson.JsonPrimitive(code));
        }
    }

    /** The cloud hands the device the password its owner changed through the cloud: its user logs in with that from then on. */
    public static void password(String sn, String password) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            synchronized (NetSdkStandIn.class) {
                d.password = password;
            }
        }
    }

    /** A card held to the reader of the hub with this serial: it waits there until the hub reads it (accessCard.getReadCard). */
    public static void cardSwiped(String sn, String cardId) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            com.google.gson.JsonObject card = new com.google.gson.JsonObject();
            card.addProperty("cardId", cardId);
            NetSdkStandIn.save(d, "rpcm:accessCard.ReadCard:-1", card);
        }
    }

    /** Whether the device's channel sends its alarm messages on to the app (configManager "MessageReceive" {channel: on}, on until set). */
    public static boolean messagesReceived(String sn, int channel) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement set = d == null ? null : NetSdkStandIn.load(d, "rpc:MessageReceive:-1");
        String key = String.valueOf(channel);
        return set == null || !set.isJsonObject() || !set.getAsJsonObject().has(key) || set.getAsJsonObject().get(key).getAsBoolean();
    }

    /** The device raises an alarm on channel at time (ms): it records the alarm's video (NetSdkStandIn.records) and logs it. */
    public static void alarmRecorded(String sn, int channel, long time) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            d.alarmRecords.add(new long[]{channel, time});
            INetSDK.logged(d, time, "", "Alarm", "Channel " + (channel + 1));
        }
    }

    /**
     * The recordings the device holds in its storage on channel between from and to (ms), as it
     * reports them to the cloud: {begin, end, event} in ms each (event 1 for an alarm or motion recording,
     * 0 for a scheduled one), in time order; none for an unknown device.
     */
    public static java.util.List<long[]> records(String sn, int channel, long from, long to) {
        java.util.List<long[]> list = new java.util.ArrayList<>();
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        if (d != null) {
            java.util.Calendar f = java.util.Calendar.getInstance(), t = java.util.Calendar.getInstance();
            f.setTimeInMillis(from);
            t.setTimeInMillis(to);
            java.util.Set<Long> events = new java.util.HashSet<>();
            for (NET_RECORDFILE_INFO r : NetSdkStandIn.records(d, channel, 1, NetSdkStandIn.netTime(f), NetSdkStandIn.netTime(t))) {
                events.add(NetSdkStandIn.calendar(r.starttime).getTimeInMillis());
            }
            for (NET_RECORDFILE_INFO r : NetSdkStandIn.records(d, channel, 0, NetSdkStandIn.netTime(f), NetSdkStandIn.netTime(t))) {
                long begin = NetSdkStandIn.calendar(r.starttime).getTimeInMillis();
                list.add(new long[]{begin, NetSdkStandIn.calendar(r.endtime).getTimeInMillis(), events.contains(begin) ? 1 : 0});
            }
        }
        return list;
    }

    /** The capabilities the device reports (JSON), or null when it reports none. */
    public static String caps(String sn) {
        NetSdkStandIn.Device d = sn == null ? null : NetSdkStandIn.byMacOrSn(sn);
        JsonElement caps = d == null ? null : NetSdkStandIn.load(d, "rpcm:alarmHub.Caps:-1");
        return caps == null ? null : caps.toString();
    }
}
