// Stand-in for the vendor's native device SDK (com.company.NetSDK.INetSDK). Every call is answered
// by the devices held in memory in NetSdkStandIn: login, LAN search, config get/set (kept per
// device, config and channel), state and record queries, record downloads (a small file with the
// recordings' data). Video, talk and firmware upgrade can't work here and fail with ERR_NOT_SUPPORTED.
// No network.
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.company.NetSDK.NetSdkStandIn.*;

/**
 * Every waitTime argument here is ignored except on TransmitInfoForWeb's card reads (awaitCard),
 * so replies come at once from memory instead of after a round trip to a device, as with the
 * native SDK.
 */
public class INetSDK {
    private static volatile CB_fDisConnect disConnect;

    // ---- set-up ----

    public static boolean Init(CB_fDisConnect cbDisConnect) {
        // The disconnect callback is only kept: nothing in this class ever calls it, so a caller
        // never hears of a lost device here, while the native SDK calls it when a login's
        // connection drops.
        disConnect = cbDisConnect;
        return true;
    }

    public static int GetLastError() {
        return lastError;
    }

    /**
     * The body is empty, so the connection and wait settings in param change nothing in this stub,
     * unlike the native SDK, which applies them to the connections it makes afterwards.
     */
    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static boolean SetOptimizeMode(int mode, Object reserved) {
        return true;
    }

    /**
     * No log is written here: the call only checks that info is given, where the native SDK opens
     * its log output with these settings.
     */
    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        return info != null;
    }

    public static boolean LogClose() {
        return true;
    }

    // ---- login ----

    /** A login handle above 0; 0 on failure (GetLastError: wrong password, locked, unknown device). */
    public static long LoginEx2(String ipOrSn, int port, String user, String password, int specCap,
                                Object capParam, NET_DEVICEINFO_Ex deviceInfo) {
        // No connection is made and specCap and capParam are ignored: the handle comes from
        // NetSdkStandIn.login over the devices held in memory, where the native SDK connects to
        // the device over the network.
        return login(ipOrSn, port, user, password, deviceInfo);
    }

    public static boolean Logout(long loginHandle) {
        return SESSIONS.remove(loginHandle) != null || fail(ERR_INVALID_HANDLE);
    }

    // ---- LAN search, device initialisation, password ----

    /** Reports each stand-in device to cb once, from a worker thread; the search handle. */
    public static long StartSearchDevices(final CB_fSearchDevicesCB cb) {
        // Unlike the native search, which keeps reporting devices as their answers arrive until
        // StopSearchDevices, this worker makes one pass over the devices after 200 ms and then
        // ends. A stop before or during that pass suppresses the remaining reports, and a device
        // that WifiLink.reachable rejects is never reported.
        final long handle = newHandle();
        SEARCHES.put(handle, Boolean.TRUE);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            for (Device d : DEVICES) {
                if (SEARCHES.containsKey(handle) && cb != null && WifiLink.reachable(d, false)) {
                    cb.invoke(netInfo(d));
                }
            }
        }, "netsdk-search");
        t.setDaemon(true);
        t.start();
        return handle;
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return SEARCHES.remove(searchHandle) != null;
    }

    public static boolean GetPwdSpecification(String mac, NET_OUT_PWD_SPECI out, int waitTime) {
        Device d = mac == null ? null : byMacOrSn(mac);
        if (d == null || out == null) {
            return fail(ERR_NETWORK);
        }
        fill(load(d, "pwdspec:all:-1"), out);
        return true;
    }

    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                         String localIp) {
        Device d = in == null ? null : byMacOrSn(text(in.szMac));
        return initAccount(d, in);
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out,
                                             int waitTime, String localIp, String deviceIp) {
        Device d = in == null ? null : byMacOrSn(text(in.szMac));
        return initAccount(d != null && d.ip.equals(deviceIp) ? d : null, in);
    }

    private static boolean initAccount(Device d, NET_IN_INIT_DEVICE_ACCOUNT in) {
        if (d == null) {
            return fail(ERR_NETWORK);
        }
        synchronized (NetSdkStandIn.class) {
            if (d.initStatus != 1 || text(in.szPwd).isEmpty()) {
                return fail(ERR_PARAM);
            }
            d.user = text(in.szUserName);
            d.password = text(in.szPwd);
            d.initStatus = 2;
        }
        return true;
    }

    /** Moves the device to the address, mask and gateway in info when the user name and password in info are right. */
    public static boolean ModifyDevice(DEVICE_NET_INFO_EX info, int waitTime) {
        Device d = info == null ? null : byMacOrSn(text(info.szMac));
        if (d == null) {
            return fail(ERR_NETWORK);
        }
        if (!d.user.equals(text(info.szUserName)) || d.password == null || !d.password.equals(text(info.szPassWord))) {
            return fail(ERR_PASSWORD);
        }
        d.ip = text(info.szIP);
        d.mask = text(info.szSubmask);
        d.gateway = text(info.szGateway);
        return true;
    }

    /** Resets the password with the security code the cloud last issued for the device (CloudLink.resetCode). */
    public static boolean ResetPwd(NET_IN_RESET_PWD in, NET_OUT_RESET_PWD out, int waitTime, String localIp) {
        Device d = in == null ? null : byMacOrSn(text(in.szMac));
        if (d == null) {
            return fail(ERR_NETWORK);
        }
        JsonElement issued = load(d, "reset:SecurityCode:-1");
        if (text(in.szSecurity).isEmpty() || text(in.szPwd).isEmpty() || issued == null
                || !issued.getAsString().equals(text(in.szSecurity))) {
            return fail(ERR_PARAM);
        }
        synchronized (NetSdkStandIn.class) {
            d.password = text(in.szPwd);
            d.leftTries = MAX_LOGIN_TRIES;
            d.lockedUntil = 0;
        }
        return true;
    }

    /** Changes the logged-in device user's password; the old one must be right (h18leftovers). */
    public static boolean ModifyUserPassword(long loginHandle, String userName, String oldPassword, String newPassword,
                                             int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        synchronized (NetSdkStandIn.class) {
            if (!d.user.equals(userName)) {
                return fail(ERR_USER);
            }
            if (d.password == null || !d.password.equals(oldPassword)) {
                return fail(ERR_PASSWORD);
            }
            if (newPassword == null || newPassword.isEmpty()) {
                return fail(ERR_PARAM);
            }
            d.password = newPassword;
        }
        lastError = 0;
        return true;
    }

    // ---- configs, by number (GetConfig / GetDevConfig) and by name (GetNewDevConfig) ----

    public static boolean GetConfig(long loginHandle, int type, int channel, Object config, int waitTime, Object reserved) {
        return read(loginHandle, "cfg:" + type + ":" + channel, config);
    }

    public static boolean SetConfig(long loginHandle, int type, int channel, Object config, int waitTime,
                                    Integer restart, Object reserved) {
        return write(loginHandle, "cfg:" + type + ":" + channel, config);
    }

    public static boolean GetDevConfig(long loginHandle, int command, int channel, Object config, int waitTime) {
        return read(loginHandle, "dev:" + command + ":" + channel, config);
    }

    public static boolean SetDevConfig(long loginHandle, int command, int channel, Object config, int waitTime) {
        return write(loginHandle, "dev:" + command + ":" + channel, config);
    }

    /** Writes the named config, as text, into buffer (ParseData reads it). */
    public static boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, int bufferLen,
                                          Integer error, int waitTime) {
        return textOf(loginHandle, "new:" + command + ":" + channel, buffer, bufferLen);
    }

    /** Keeps the named config from buffer (as written by PacketData). */
    public static boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] buffer, int bufferLen,
                                          Integer error, Integer restart, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        JsonElement e = parse(text(buffer));
        if (e == null) {
            return fail(ERR_PARAM);
        }
        save(d, "new:" + command + ":" + channel, e);
        return true;
    }

    public static boolean QueryNewSystemInfo(long loginHandle, String command, int channel, char[] buffer, Integer error,
                                             int waitTime) {
        return textOf(loginHandle, "sys:" + command + ":" + channel, buffer, buffer == null ? 0 : buffer.length);
    }

    private static boolean textOf(long loginHandle, String key, char[] buffer, int bufferLen) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        JsonElement e = load(d, key);
        return putText(e == null ? "{}" : e.toString(), buffer, bufferLen);
    }

    public static boolean ParseData(String command, char[] buffer, Object config, Object reserved) {
        JsonElement e = parse(text(buffer));
        if (e == null || config == null) {
            return fail(ERR_PARAM);
        }
        fill(e, config);
        return true;
    }

    public static boolean PacketData(String command, Object config, char[] buffer, int bufferLen) {
        return config != null ? putText(toJson(config).toString(), buffer, bufferLen) : fail(ERR_PARAM);
    }

    /**
     * JSON-RPC over the login: configManager.getConfig / setConfig by params.name, and any other
     * method keeps its params and gives them back to the matching get call.
     */
    public static boolean TransmitInfoForWeb(long loginHandle, byte[] request, byte[] reply, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        JsonElement req = parse(text(request));
        if (req == null || !req.isJsonObject() || !req.getAsJsonObject().has("method")) {
            return fail(ERR_PARAM);
        }
        JsonObject in = req.getAsJsonObject();
        String method = in.get("method").getAsString();
        JsonObject params = in.has("params") && in.get("params").isJsonObject() ? in.getAsJsonObject("params") : new JsonObject();
        JsonObject out = new JsonObject();
        if (in.has("id")) {
            out.add("id", in.get("id"));
        }
        boolean ok = true;
        if (method.equals("configManager.getConfig") || method.equals("configManager.setConfig")) {
            String key = "rpc:" + (params.has("name") ? params.get("name").getAsString() : "") + ":-1";
            if (method.endsWith("setConfig")) {
                JsonElement table = params.has("table") ? params.get("table") : new JsonObject();
                save(d, key, key.equals("rpc:WorkMode:-1") ? wakeupsByDay(table) : table);
                if (key.equals("rpc:WLan:-1")) {
                    WifiLink.join(d, load(d, key));
                }
            } else {
                JsonElement table = load(d, key);
                ok = table != null;
                if (ok) {
                    JsonObject p = new JsonObject();
                    p.add("table", table);
                    out.add("params", p);
                }
            }
        } else {
            int dot = method.lastIndexOf('.');
            String verb = method.substring(dot + 1);
            String key = "rpcm:" + method.substring(0, dot + 1) + verb.replaceFirst("^(get|set|add|del|attach|detach)", "") + ":-1";
            if (verb.startsWith("get")) {
                JsonElement stored = key.equals("rpcm:accessCard.ReadCard:-1") ? awaitCard(d, key, waitTime)
                        : key.equals("rpcm:netApp.CurrentWifi:-1") && WifiLink.onWifi(d) ? WifiLink.current(d)
                        : key.equals("rpcm:alarmPart.UpgradeInfo:-1") ? partUpgrade(d, params, false) : load(d, key);
                if (stored != null && params.has("area") && stored.isJsonObject()) {
                    // A list asked for one area (the hub's accessories): only the items of that area.
                    stored = inArea(stored.getAsJsonObject(), params.get("area"));
                }
                if (stored != null && key.equals("rpcm:accessControlCardRec.Records:-1") && stored.isJsonObject()) {
                    stored = doorRecords(stored.getAsJsonObject(), params);
                }
                out.add("params", stored == null ? new JsonObject() : stored);
            } else if (key.equals("rpcm:netApp.CurrentWifi:-1") && WifiLink.onWifi(d)) {
                ok = WifiLink.move(d, params);
            } else if (key.equals("rpcm:alarmPart.connectWifi:-1")) {
                WifiLink.partJoin(d, params);
            } else {
                save(d, key, params);
                if (key.equals("rpcm:alarmRegion.Areas:-1")) {
                    followZones(d);
                } else if (key.equals("rpcm:alarmPart.Pairing:-1")) {
                    learnPart(d, params);
                } else if (key.equals("rpcm:alarmRegion.Authority:-1")) {
                    CloudLink.authorityChanged(d.sn, params.has("leftTime") ? params.get("leftTime").getAsString() : null);
                } else if (key.equals("rpcm:accessControl.openDoor:-1")) {
                    doorOpened(d);
                } else if (key.equals("rpcm:doorbell.RelatedChimes:-1") || key.equals("rpcm:chime.RelatedDoors:-1")) {
                    relate(d, key.startsWith("rpcm:chime"));
                } else if (key.equals("rpcm:alarmPart.startUpgrade:-1")) {
                    ok = partUpgrade(d, params, true).get("canBeUpgrade").getAsBoolean();
                } else if (key.equals("rpcm:alarmRegion.ArmMode:-1")) {
                    armed(d, params);
                } else if (key.equals("rpcm:alarmRegion.triggerAlarm:-1")) {
                    logged(d, System.currentTimeMillis(), params.has("user") ? params.get("user").getAsString() : d.user, "Alarm", "SOS");
                }
            }
        }
        out.addProperty("result", ok);
        if (!putText(out.toString(), reply)) {
            return false;
        }
        return ok || fail(ERR_NOT_SUPPORTED);
    }

    /**
     * The hub's card reader: a read waits up to waitTime (ms) for a card to be held to it, and ends
     * early when the reader is set meanwhile (a card swiped, or the read ended by accessCard.setReadCard).
     */
    private static JsonElement awaitCard(Device d, String key, int waitTime) {
        long end = System.currentTimeMillis() + Math.max(waitTime, 0);
        JsonElement before;
        synchronized (d) {
            before = d.store.get(key);
        }
        JsonElement now = load(d, key);
        boolean held = now != null && now.isJsonObject() && now.getAsJsonObject().has("cardId");
        while (!held && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            synchronized (d) {
                if (d.store.get(key) != before) {
                    break;
                }
            }
        }
        return load(d, key);
    }

    /**
     * A hub put into pairing mode for an accessory (alarmPart.setPairing, enable true, its sn, type,
     * subType and model) learns it as the accessory answers: it joins the hub's list under the next
     * short address, in the hub's first area, with what an accessory of its kind reports (a PIR
     * camera also its first picture), and the pairing mode ends. An accessory the hub has
     * already stays as it is.
     */
    private static void learnPart(Device d, JsonObject pairing) {
        if (!pairing.has("enable") || !pairing.get("enable").getAsBoolean() || !pairing.has("sn")) {
            return;
        }
        String sn = pairing.get("sn").getAsString();
        JsonElement stored = load(d, "rpcm:alarmPart.Parts:-1");
        JsonObject parts = stored != null && stored.isJsonObject() ? stored.getAsJsonObject() : new JsonObject();
        JsonArray list = parts.has("parts") && parts.get("parts").isJsonArray() ? parts.getAsJsonArray("parts") : new JsonArray();
        int addr = 0;
        for (JsonElement p : list) {
            JsonObject part = p.getAsJsonObject();
            if (part.has("sn") && sn.equalsIgnoreCase(part.get("sn").getAsString())) {
                return;
            }
            if (part.has("shortAddr")) {
                addr = Math.max(addr, part.get("shortAddr").getAsInt());
            }
        }
        addr++;
        JsonObject part = new JsonObject();
        part.addProperty("sn", sn);
        part.addProperty("shortAddr", addr);
        part.addProperty("sensorCaps", "{}");
        part.add("type", pairing.has("subType") ? pairing.get("subType") : pairing.get("type"));
        part.add("defenceType", pairing.get("type"));
        part.add("model", pairing.get("model"));
        part.add("name", pairing.get("model"));
        part.addProperty("online", 2);
        part.addProperty("batteryPercent", 100);
        part.addProperty("intensity", 4);
        part.addProperty("smartDevStatus", "0");
        part.addProperty("ambientTemperature", 21.0);
        part.addProperty("tamper", "off");
        part.addProperty("version", "V1.000.0000000.1.R");
        JsonElement kind = part.get("type").isJsonPrimitive() ? load(d, "part:" + part.get("type").getAsString() + ":-1") : null;
        if (kind != null) {
            for (java.util.Map.Entry<String, JsonElement> e : kind.getAsJsonObject().entrySet()) {
                part.add(e.getKey(), e.getValue());
            }
        }
        if (kind != null && "PIRCam".equals(part.get("type").getAsString())) {
            part.addProperty("snapshot", capture(sn));
        }
        list.add(part);
        parts.add("parts", list);
        save(d, "rpcm:alarmPart.Parts:-1", parts);
        JsonElement areas = load(d, "rpcm:alarmRegion.Areas:-1");
        if (areas != null && areas.isJsonObject() && areas.getAsJsonObject().has("areas")
                && areas.getAsJsonObject().getAsJsonArray("areas").size() > 0) {
            JsonObject first = areas.getAsJsonObject().getAsJsonArray("areas").get(0).getAsJsonObject();
            if (!first.has("zone") || !first.get("zone").isJsonArray()) {
                first.add("zone", new JsonArray());
            }
            first.getAsJsonArray("zone").add(addr - 1);
            save(d, "rpcm:alarmRegion.Areas:-1", areas);
            followZones(d);
        }
        JsonObject ended = new JsonObject();
        ended.addProperty("enable", false);
        save(d, "rpcm:alarmPart.Pairing:-1", ended);
        logged(d, System.currentTimeMillis(), d.user, "Accessory paired", (part.get("model").isJsonPrimitive() ? part.get("model").getAsString() + " " : "") + sn);
    }

    /**
     * An arming change the hub carries out (alarmRegion.setArmMode; a cancelled delay or a query changes nothing): it logs it
     * once, as it takes effect, when the areas asked for hold the mode (an exit delay's first request only starts the countdown).
     */
    private static void armed(Device d, JsonObject params) {
        String operate = params.has("armOperate") ? params.get("armOperate").getAsString() : "";
        String mode = params.has("mode") ? params.get("mode").getAsString() : "";
        JsonArray asked = params.has("areas") && params.get("areas").isJsonArray() ? params.getAsJsonArray("areas") : new JsonArray();
        JsonElement areas = load(d, "rpcm:alarmRegion.Areas:-1");
        boolean held = true;
        for (JsonElement a : areas != null && areas.isJsonObject() && areas.getAsJsonObject().has("areas") ? areas.getAsJsonObject().getAsJsonArray("areas") : new JsonArray()) {
            if (asked.size() == 0 || asked.contains(a.getAsJsonObject().get("id"))) {
                held &= a.getAsJsonObject().has("mode") && a.getAsJsonObject().get("mode").getAsString().equals(mode);
            }
        }
        if (held && !operate.equals("Cancel") && !operate.equals("Query")) {
            logged(d, System.currentTimeMillis(), d.user, mode.equals("D") ? "Disarm" : mode.equals("T") ? "Away arm" : "Home arm",
                    "Areas " + (asked.size() > 0 ? asked : "all"));
        }
    }

    /**
     * Whether the cloud holds firmware for the model of the hub's accessory params.sn other than the one it runs
     * (CloudServer.releasePartFirmware); install: the accessory installs it at once, and the hub reports the upgrade done.
     */
    private static JsonObject partUpgrade(Device d, JsonObject params, boolean install) {
        JsonObject reply = new JsonObject();
        reply.addProperty("canBeUpgrade", false);
        JsonElement parts = load(d, "rpcm:alarmPart.Parts:-1");
        for (JsonElement p : parts != null && parts.getAsJsonObject().has("parts") ? parts.getAsJsonObject().getAsJsonArray("parts") : new JsonArray()) {
            JsonObject part = p.getAsJsonObject();
            if (!part.get("sn").equals(params.get("sn")) || !part.has("model")) {
                continue;
            }
            String release = com.cloud.server.CloudServer.instance().partFirmware(part.get("model").getAsString());
            reply.add("sn", part.get("sn"));
            reply.addProperty("canBeUpgrade", release != null && !new com.google.gson.JsonPrimitive(release).equals(part.get("version")));
            if (install && reply.get("canBeUpgrade").getAsBoolean()) {
                part.addProperty("version", release);
                save(d, "rpcm:alarmPart.Parts:-1", parts);
                JsonObject state = new JsonObject();
                state.add("sn", part.get("sn"));
                state.addProperty("state", "Succeeded");
                state.addProperty("progress", 100);
                state.addProperty("version", release);
                save(d, "rpcm:alarmPart.UpgradeState:-1", state);
            }
        }
        return reply;
    }

    /** The device logs what it does (log.getLogs): entries newest first, each with its time, user, type and detail. */
    static void logged(Device d, long time, String user, String type, String desc) {
        String at = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(time));
        JsonObject entry = new JsonObject();
        entry.addProperty("time", at);
        entry.addProperty("user", user);
        entry.addProperty("type", type);
        JsonObject detail = new JsonObject();
        detail.addProperty("desc", desc);
        entry.add("detail", detail);
        JsonElement stored = load(d, "rpcm:log.Logs:-1");
        JsonArray logs = new JsonArray();
        for (JsonElement e : stored != null && stored.isJsonObject() && stored.getAsJsonObject().has("logs")
                ? stored.getAsJsonObject().getAsJsonArray("logs") : new JsonArray()) {
            if (entry != null && e.getAsJsonObject().get("time").getAsString().compareTo(at) <= 0) {
                logs.add(entry);
                entry = null;
            }
            logs.add(e);
        }
        if (entry != null) {
            logs.add(entry);
        }
        JsonObject kept = new JsonObject();
        kept.add("logs", logs);
        save(d, "rpcm:log.Logs:-1", kept);
    }

    /** A door opened from the app: the device keeps its open-door record (now, opened, method 4: remote). */
    private static void doorOpened(Device d) {
        JsonElement stored = load(d, "rpcm:accessControlCardRec.Records:-1");
        JsonObject kept = stored != null && stored.isJsonObject() ? stored.getAsJsonObject() : new JsonObject();
        JsonArray records = kept.has("records") && kept.get("records").isJsonArray() ? kept.getAsJsonArray("records") : new JsonArray();
        JsonObject record = new JsonObject();
        record.addProperty("createTime", System.currentTimeMillis() / 1000);
        record.addProperty("status", 1);
        record.addProperty("method", 4);
        records.add(record);
        kept.add("records", records);
        save(d, "rpcm:accessControlCardRec.Records:-1", kept);
    }

    /**
     * A door device's chimes set (doorbell.setRelatedChimes) or a chime's doors (chime.setRelatedDoors): the devices of this
     * LAN on the other side follow, each door naming the chimes it rings, each chime the doors it rings for by their names
     * (where the writer gave none, the door's name on the cloud, else its serial).
     */
    private static void relate(Device d, boolean chime) {
        String mine = chime ? "rpcm:chime.RelatedDoors:-1" : "rpcm:doorbell.RelatedChimes:-1", list = chime ? "doors" : "chimes", id = chime ? "doorId" : "bellSN";
        String theirs = chime ? "rpcm:doorbell.RelatedChimes:-1" : "rpcm:chime.RelatedDoors:-1", other = chime ? "chimes" : "doors", otherId = chime ? "bellSN" : "doorId";
        JsonObject kept = load(d, mine).getAsJsonObject();
        JsonArray related = kept.has(list) ? kept.getAsJsonArray(list) : new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : related) {
            ids.add(e.getAsJsonObject().get(id).getAsString());
            if (chime && !e.getAsJsonObject().has("doorName")) {
                e.getAsJsonObject().addProperty("doorName", doorName(ids.get(ids.size() - 1)));
            }
        }
        save(d, mine, kept);
        for (Device o : DEVICES) {
            JsonElement stored = load(o, theirs);
            JsonArray items = stored != null && stored.getAsJsonObject().has(other) ? stored.getAsJsonObject().getAsJsonArray(other) : new JsonArray();
            JsonArray follow = new JsonArray();
            for (JsonElement e : items) {
                if (!e.getAsJsonObject().get(otherId).getAsString().equals(d.sn)) {
                    follow.add(e);
                }
            }
            boolean wanted = o != d && "CHIME".equals(o.type) != chime && ids.contains(o.sn);
            if (wanted) {
                JsonObject me = new JsonObject();
                me.addProperty(otherId, d.sn);
                if (!chime) {
                    me.addProperty("doorName", doorName(d.sn));
                }
                follow.add(me);
            }
            if (wanted || follow.size() != items.size()) {
                JsonObject list2 = new JsonObject();
                list2.add(other, follow);
                save(o, theirs, list2);
            }
        }
    }

    private static String doorName(String sn) {
        com.cloud.server.CloudServer.Device bound = com.cloud.server.CloudServer.instance().getDevice(sn);
        return bound != null && bound.name != null ? bound.name : sn;
    }

    /** The picture a PIR camera takes (a plain frame), kept as a file; the hub gives its address (the part's snapshot). */
    private static String capture(String sn) {
        try {
            java.io.File file = java.io.File.createTempFile("standin-" + sn, ".png");
            file.deleteOnExit();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
            return "file://" + file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /** An alarm hub's accessory belongs to the area whose zone list holds its short address - 1. */
    private static void followZones(Device d) {
        JsonElement areas = load(d, "rpcm:alarmRegion.Areas:-1");
        JsonElement parts = load(d, "rpcm:alarmPart.Parts:-1");
        if (areas == null || !areas.isJsonObject() || !areas.getAsJsonObject().has("areas")
                || parts == null || !parts.isJsonObject() || !parts.getAsJsonObject().has("parts")) {
            return;
        }
        for (JsonElement p : parts.getAsJsonObject().getAsJsonArray("parts")) {
            JsonObject part = p.getAsJsonObject();
            for (JsonElement a : areas.getAsJsonObject().getAsJsonArray("areas")) {
                JsonObject area = a.getAsJsonObject();
                if (part.has("shortAddr") && area.has("zone") && area.get("zone").isJsonArray()
                        && area.getAsJsonArray("zone").contains(new com.google.gson.JsonPrimitive(part.get("shortAddr").getAsInt() - 1))) {
                    part.add("area", area.get("id"));
                }
            }
        }
        save(d, "rpcm:alarmPart.Parts:-1", parts);
    }

    /**
     * A solar camera keeps its periodic wake-ups one day each: a wake-up given for several days
     * ("Monday,Wednesday") is kept as one of each day, with the same begin and end.
     */
    private static JsonElement wakeupsByDay(JsonElement table) {
        if (!table.isJsonObject() || !table.getAsJsonObject().has("timedWakeup")
                || !table.getAsJsonObject().get("timedWakeup").isJsonObject()) {
            return table;
        }
        JsonObject wakeup = table.getAsJsonObject().getAsJsonObject("timedWakeup");
        if (!wakeup.has("periodicWakeup") || !wakeup.get("periodicWakeup").isJsonArray()) {
            return table;
        }
        JsonArray byDay = new JsonArray();
        for (JsonElement e : wakeup.getAsJsonArray("periodicWakeup")) {
            JsonObject element = e.getAsJsonObject();
            String period = element.has("period") ? element.get("period").getAsString() : "";
            for (String day : period.split(",")) {
                JsonObject one = element.deepCopy();
                one.addProperty("period", day.trim());
                byDay.add(one);
            }
        }
        wakeup.add("periodicWakeup", byDay);
        return table;
    }

    /** A copy of the reply whose lists keep only the items whose "area" equals area. */
    private static JsonObject inArea(JsonObject stored, JsonElement area) {
        JsonObject copy = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : stored.entrySet()) {
            if (e.getValue().isJsonArray()) {
                JsonArray kept = new JsonArray();
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject() && area.equals(item.getAsJsonObject().get("area"))) {
                        kept.add(item);
                    }
                }
                copy.add(e.getKey(), kept);
            } else {
                copy.add(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /**
     * A door controller's open-door records asked for one day (params.date "yyyy-M-d", the local day of each
     * record's createTime in seconds; no date: every day), a page of 50 from page params.offset on.
     */
    private static JsonObject doorRecords(JsonObject stored, JsonObject params) {
        JsonElement date = params.get("date");
        int from = params.has("offset") && params.get("offset").isJsonPrimitive() ? Math.max(params.get("offset").getAsInt(), 0) * 50 : 0;
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-M-d", java.util.Locale.US);
        JsonArray kept = new JsonArray();
        JsonElement records = stored.get("records");
        for (JsonElement r : records != null && records.isJsonArray() ? records.getAsJsonArray() : new JsonArray()) {
            JsonElement time = r.isJsonObject() ? r.getAsJsonObject().get("createTime") : null;
            if (date == null || !date.isJsonPrimitive() || (time != null && time.isJsonPrimitive()
                    && date.getAsString().equals(day.format(new java.util.Date(time.getAsLong() * 1000L))))) {
                kept.add(r);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < kept.size() && i < from + 50; i++) {
            page.add(kept.get(i));
        }
        stored.add("records", page); // load's own copy
        return stored;
    }

    // ---- device state and capabilities ----

    public static boolean QueryDevState(long loginHandle, int type, Object state, int waitTime) {
        if (type == 5503 && state instanceof NET_GET_UPNPSTATUS_INFO) {
            // UPnP mapping state follows the UPnP config.
            Device d = device(loginHandle);
            if (d == null) {
                return false;
            }
            NET_GET_UPNPSTATUS_INFO s = (NET_GET_UPNPSTATUS_INFO) state;
            CFG_UPNP_INFO cfg = new CFG_UPNP_INFO(s.pemPortMapStatus.length);
            fill(load(d, "new:UPnP:-1"), cfg);
            // The mapping state is worked out from the kept UPnP config rather than read from a
            // router: status 1 when UPnP is enabled, and slot i gives 1 only when it lies within
            // nReturnTable and that table entry is enabled. For example, with nReturnTable 2 and
            // four slots, slots 2 and 3 always give 0.
            s.emStatus = cfg.bEnable ? 1 : 0;
            for (int i = 0; i < s.pemPortMapStatus.length; i++) {
                s.pemPortMapStatus[i] = cfg.bEnable && i < cfg.nReturnTable && cfg.pstuMapTable[i].bEnable ? 1 : 0;
            }
            return true;
        }
        return read(loginHandle, "state:" + type + ":-1", state);
    }

    public static boolean QuerySystemInfo(long loginHandle, int type, Object info, int waitTime) {
        return read(loginHandle, "sysinfo:" + type + ":-1", info);
    }

    public static boolean QueryDevInfo(long loginHandle, int type, Object in, Object out, Object reserved, int waitTime) {
        return read(loginHandle, "devinfo:" + type + ":-1", out);
    }

    public static boolean GetMobilePusherCaps(long loginHandle, NET_IN_GET_MOBILE_PUSHER_CAPS in,
                                              NET_OUT_GET_MOBILE_PUSHER_CAPS out, int waitTime) {
        return read(loginHandle, "caps:push:-1", out);
    }

    public static boolean GetRemoteLowRateWPANCaps(long loginHandle, NET_IN_GET_REMOTELOWRATEWPAN_CAPS in,
                                                   NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out, int waitTime) {
        if (!read(loginHandle, "caps:lowratewpan:-1", out)) {
            return false;
        }
        out.nRetChannelCount = Math.min(in.nChannelCount, out.stCaps.length);
        return true;
    }

    public static boolean GetCoaxialSensorInfo(long loginHandle, NET_IN_GET_COAXIAL_SENSOR_INFO in,
                                               NET_OUT_GET_COAXIAL_SENSOR_INFO out, int waitTime) {
        return read(loginHandle, "coaxial:sensor:" + in.nChannel, out);
    }

    public static boolean SetPirAlarmParam(long loginHandle, int channel, NET_OUT_GET_PIR_ALARM_PARAM param, int waitTime) {
        return write(loginHandle, "pir:alarm:" + channel, param);
    }

    /** The face databases: the stand-in devices hold none; true when logged in. */
    public static boolean FindGroupInfo(long loginHandle, Object in, NET_OUT_FIND_GROUP_INFO out, int waitTime) {
        return read(loginHandle, "facegroups:all:-1", out);
    }

    /** Alarm inputs/outputs (type 1 / 2): fills the caller's ALARM_CONTROL... entries when given, else puts their number in count. */
    public static boolean QueryIOControlState(long loginHandle, int type, Object[] states, Integer count, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        int ports = ioPorts(d, type);
        if (states == null && count != null && ports >= 0) {
            setValue(count, ports);
        }
        JsonElement stored = load(d, "io:" + type + ":-1");
        if (states != null && stored != null && stored.isJsonArray()) {
            JsonArray a = stored.getAsJsonArray();
            for (int i = 0; i < Math.min(a.size(), states.length); i++) {
                fill(a.get(i), states[i]);
            }
        }
        return true;
    }

    public static boolean IOControl(long loginHandle, int type, Object[] states, int waitTime) {
        return states != null ? write(loginHandle, "io:" + type + ":-1", states) : fail(ERR_PARAM);
    }

    /** Disk format (type 2) empties the disk; the rain brush and other commands just succeed. */
    public static boolean ControlDevice(long loginHandle, int type, Object param, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (type == 2 && param instanceof DISKCTRL_PARAM) {
            SDK_HARDDISK_STATE disks = new SDK_HARDDISK_STATE();
            fill(load(d, "state:4:-1"), disks);
            int i = ((DISKCTRL_PARAM) param).nIndex;
            if (i < 0 || i >= disks.dwDiskNum) {
                return fail(ERR_PARAM);
            }
            disks.stDisks[i].dwFreeSpace = disks.stDisks[i].dwVolume;
            save(d, "state:4:-1", toJson(disks));
        }
        return true;
    }

    // ---- alarm subscription ----

    public static boolean StartListenEx(long loginHandle) {
        // This only checks the login: no alarm message ever reaches a callback from this stub,
        // whereas after this call the native SDK passes on the alarms the device reports.
        return device(loginHandle) != null;
    }

    // ---- records and files ----

    /** The recordings of a channel in [start, end] (see NetSdkStandIn.records); the count, -1 on failure. */
    public static int QueryRecordFile(long loginHandle, int channel, int recordFileType, NET_TIME start, NET_TIME end,
                                      String cardId, NET_RECORDFILE_INFO[] files, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return -1;
        }
        if (files == null || start == null || end == null) {
            fail(ERR_PARAM);
            return -1;
        }
        List<NET_RECORDFILE_INFO> list = records(d, channel, recordFileType, start, end);
        int n = Math.min(list.size(), files.length);
        for (int i = 0; i < n; i++) {
            files[i] = list.get(i);
        }
        return n;
    }

    public static long FindFile(long loginHandle, int channel, int recordFileType, String cardId, NET_TIME start,
                                NET_TIME end, boolean byTime, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        if (start == null || end == null) {
            fail(ERR_PARAM);
            return 0;
        }
        List<JsonElement> items = new ArrayList<>();
        for (NET_RECORDFILE_INFO r : records(d, channel, recordFileType, start, end)) {
            items.add(toJson(r));
        }
        return openFinder(d, items);
    }

    /** 1 with the next recording in info, 0 at the end, -1 on failure. */
    public static int FindNextFile(long findHandle, NET_RECORDFILE_INFO info) {
        return next(findHandle, new Object[]{info}, 1);
    }

    public static boolean FindClose(long findHandle) {
        return FINDERS.remove(findHandle) != null || fail(ERR_INVALID_HANDLE);
    }

    /** Media files (type 4: video messages left at the door); the find handle, 0 on failure. */
    public static long FindFileEx(long loginHandle, int type, Object condition, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        if (!(condition instanceof NET_IN_MEDIA_QUERY_FILE)) {
            fail(ERR_PARAM);
            return 0;
        }
        return openFinder(d, leaveMessages((NET_IN_MEDIA_QUERY_FILE) condition));
    }

    /** Fills the caller's entries; the count, 0 at the end, -1 on failure. */
    public static int FindNextFileEx(long findHandle, int type, Object[] files, int waitTime) {
        return next(findHandle, files, files == null ? 0 : files.length);
    }

    /** Records kept by the device (access and push results...): those stored for emType, none at first. */
    public static boolean FindRecord(long loginHandle, NET_IN_FIND_RECORD_PARAM in, NET_OUT_FIND_RECORD_PARAM out,
                                     int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        List<JsonElement> items = new ArrayList<>();
        JsonElement stored = load(d, "records:" + in.emType + ":-1");
        if (stored != null && stored.isJsonArray()) {
            stored.getAsJsonArray().forEach(items::add);
        }
        out.lFindeHandle = openFinder(d, items);
        return true;
    }

    public static boolean QueryRecordCount(NET_IN_QUEYT_RECORD_COUNT_PARAM in, NET_OUT_QUEYT_RECORD_COUNT_PARAM out,
                                           int waitTime) {
        Finder f = FINDERS.get(in.lFindeHandle);
        if (f == null) {
            return fail(ERR_INVALID_HANDLE);
        }
        out.nRecordCount = f.items.size();
        return true;
    }

    /** Non-zero on success, with nRetRecordNum entries of pRecordList filled. */
    public static int FindNextRecord(NET_IN_FIND_NEXT_RECORD_PARAM in, NET_OUT_FIND_NEXT_RECORD_PARAM out, int waitTime) {
        Object[] list = out.pRecordList instanceof Object[] ? (Object[]) out.pRecordList : null;
        int n = next(in.lFindeHandle, list, Math.min(in.nFileCount, out.nMaxRecordNum));
        if (n < 0) {
            return 0;
        }
        out.nRetRecordNum = n;
        return 1;
    }

    public static boolean FindRecordClose(long findHandle) {
        return FINDERS.remove(findHandle) != null || fail(ERR_INVALID_HANDLE);
    }

    /** Which days of the month of time have recordings (flag[day - 1] == 1). */
    public static boolean QueryRecordStatus(long loginHandle, int channel, int streamType, NET_TIME time, Object reserved,
                                            NET_RECORD_STATUS status, int waitTime) {
        if (device(loginHandle) == null) {
            return false;
        }
        // Unlike the native query, which flags the days that hold recordings, this flags every day
        // of the month whose 08:30 is not after now, whatever the channel and streamType. For
        // example, on the 10th at 07:00, days 1 to 9 give 1 and the 10th onwards give 0. A past
        // month gives 1 for all its days, a later month none, and entries past the month's last
        // day stay 0.
        Calendar day = calendar(time), now = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < status.flag.length; i++) {
            day.set(Calendar.DAY_OF_MONTH, Math.min(i + 1, days));
            day.set(Calendar.HOUR_OF_DAY, 8);
            day.set(Calendar.MINUTE, 30);
            status.flag[i] = (byte) (i < days && !day.after(now) ? 1 : 0);
        }
        return true;
    }

    // ---- solar controllers (SCADA): those of the device's site config (1802), all online; most devices have none ----

    public static boolean GetSCADADeviceStatus(long loginHandle, NET_IN_GET_SCADA_STATUS in, NET_OUT_GET_SCADA_STATUS out,
                                               int waitTime) {
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        if (!read(loginHandle, "cfg:1802:-1", site)) {
            return false;
        }
        NET_SCADA_DEVICE_STATUS solar = out.stuStatusInfo[0];
        solar.emDevType = 19; // solar controller
        solar.nDevInfoNum = Math.min(site.nControllerNum, solar.stuDevInfo.length);
        for (int i = 0; i < solar.nDevInfoNum; i++) {
            NET_SCADA_DEV_INFO dev = solar.stuDevInfo[i];
            System.arraycopy(site.stuControllerInfo[i].szDeviceID, 0, dev.szDeviceID, 0, dev.szDeviceID.length);
            System.arraycopy(site.stuControllerInfo[i].szDevName, 0, dev.szDeviceName, 0, dev.szDeviceName.length);
            dev.emDevStatus = 0;
        }
        out.nDevStatusNum = solar.nDevInfoNum > 0 ? 1 : 0;
        return true;
    }

    public static long StartFindSCADA(long loginHandle, NET_IN_SCADA_START_FIND in, NET_OUT_SCADA_START_FIND out,
                                      int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        // The total is fixed at 0 and the find handle holds no items, so DoFindSCADA never returns
        // an entry; the native SDK lists the device's SCADA points here.
        out.dwTotalCount = 0;
        return openFinder(d, new ArrayList<>());
    }

    public static boolean DoFindSCADA(long findHandle, NET_IN_SCADA_DO_FIND in, NET_OUT_SCADA_DO_FIND out, int waitTime) {
        int n = next(findHandle, out.pstuInfo, in.nCount);
        out.nRetNum = Math.max(n, 0);
        return n >= 0;
    }

    public static boolean StopFindSCADA(long findHandle) {
        return FINDERS.remove(findHandle) != null || fail(ERR_INVALID_HANDLE);
    }

    // ---- firmware upgrade: the device is up to date ----

    public static boolean CloudUpgraderCheck(long loginHandle, Object in, NET_OUT_CHECK_CLOUD_UPGRADER out, int waitTime) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (out == null) {
            return fail(ERR_PARAM);
        }
        fill(upgradeCheck(d), out);
        lastError = 0;
        return true;
    }

    public static boolean CloudUpgraderExecute(long loginHandle, Object in, Object out, int waitTime) {
        return device(loginHandle) != null && fail(ERR_NOT_SUPPORTED);
    }

    public static boolean CloudUpgraderGetState(long loginHandle, Object in, NET_OUT_GET_CLOUD_UPGRADER_STATE out,
                                                int waitTime) {
        return read(loginHandle, "upgrade:state:-1", out);
    }

    // ---- record download ----

    /**
     * Downloads the channel's recordings (of recordFileType, 0 for all) between start and end into
     * savedFileName, from a worker thread once the handle is returned: per recording, a line with its
     * file name and the part of it in the range, handed to dataCallBack and written to the file.
     * posCallBack gets the KB done of the total after each recording, then dwDownLoadSize -1 when the
     * file is complete. The download handle; 0 (ERR_PARAM) when no recording lies in the range.
     */
    public static long DownloadByTimeEx2(long loginHandle, int channel, int recordFileType, NET_TIME start, NET_TIME end,
                                         String savedFileName, CB_fTimeDownLoadPosCallBack posCallBack,
                                         CB_fDataCallBack dataCallBack, int sccType, Object reserved) {
        Device d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        List<NET_RECORDFILE_INFO> files = start == null || end == null || savedFileName == null
                ? new ArrayList<>() : records(d, channel, recordFileType, start, end);
        if (files.isEmpty()) {
            fail(ERR_PARAM);
            return 0;
        }
        final List<byte[]> parts = new ArrayList<>();
        int total = 0;
        for (NET_RECORDFILE_INFO r : files) {
            NET_TIME from = calendar(r.starttime).before(calendar(start)) ? start : r.starttime;
            NET_TIME to = calendar(r.endtime).after(calendar(end)) ? end : r.endtime;
            byte[] part = (new String(r.filename).trim() + " " + from + " " + to + "\n").getBytes(StandardCharsets.UTF_8);
            parts.add(part);
            total += part.length;
        }
        final long handle = newHandle();
        final int totalKb = (total + 1023) / 1024;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(100);
                try (FileOutputStream out = new FileOutputStream(savedFileName)) {
                    int done = 0;
                    for (int i = 0; i < parts.size(); i++) {
                        byte[] part = parts.get(i);
                        if (dataCallBack != null) {
                            dataCallBack.invoke(handle, 0, part, part.length);
                        }
                        out.write(part);
                        done += part.length;
                        if (posCallBack != null) {
                            posCallBack.invoke(handle, totalKb, done / 1024, i, files.get(i));
                        }
                    }
                }
                if (posCallBack != null) {
                    posCallBack.invoke(handle, totalKb, -1, parts.size() - 1, files.get(files.size() - 1));
                }
            } catch (InterruptedException | IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return handle;
    }

    // ---- video keys: not here ----

    public static long AttachVK(long loginHandle, CB_fAttachVK cb, int waitTime) {
        if (device(loginHandle) != null) {
            fail(ERR_NOT_SUPPORTED);
        }
        return 0;
    }

    public static boolean DetachVK(long attachHandle, int waitTime) {
        return fail(ERR_INVALID_HANDLE);
    }

    // ---- PTZ ----

    /**
     * One PTZ command of a channel (move, lens, preset; stop ends a move). The stand-in has no
     * head to turn: it keeps the last command of each channel in the device ("ptz:<channel>").
     */
    public static boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2,
                                        byte param3, boolean stop) {
        Device d = device(loginHandle);
        if (d == null) {
            return false;
        }
        JsonObject last = new JsonObject();
        last.addProperty("command", command);
        last.addProperty("param1", param1);
        last.addProperty("param2", param2);
        last.addProperty("param3", param3);
        last.addProperty("stop", stop);
        save(d, "ptz:" + channel, last);
        return true;
    }
}
