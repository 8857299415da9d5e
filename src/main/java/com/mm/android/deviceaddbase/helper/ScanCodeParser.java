package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.StringRes;
import encoder.DeviceListEncoder;
import sdk.AppContext;

/**
 * Reads a scanned code text. A device card (the text DeviceListEncoder writes: "DEVCARD1:" then
 * "N:" and the Base64 JSON array of devices, or "P:" and that array encrypted with a card
 * password) is imported into the local device table; any other text is told apart as a device
 * QR code (SN:/DT:/SC: fields and the other layouts ScanPresenter reads) or as something else.
 * Result keys: 100 card imported (value: the new device ids), -100 device code, -99 not a device
 * code, -66 (parse with a password) wrong password or unreadable card.
 */
public class ScanCodeParser {

    public static final int CARD_IMPORTED = 100;
    public static final int DEVICE_CODE = -100;
    public static final int NOT_DEVICE_CODE = -99;
    public static final int WRONG_PASSWORD = -66;

    private static final ScanCodeParser INSTANCE = new ScanCodeParser();

    public static ScanCodeParser getInstance() {
        return INSTANCE;
    }

    /** Classifies text; a plain device card is imported at once. */
    public HashMap<Integer, List<Integer>> parse(String text) {
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        String s = text == null ? "" : text.trim();
        String plainCard = DeviceListEncoder.PREFIX + DeviceListEncoder.PLAIN;
        if (s.startsWith(plainCard)) {
            List<Integer> ids = importDevices(decodeBase64(s.substring(plainCard.length())));
            result.put(ids == null ? NOT_DEVICE_CODE : CARD_IMPORTED, ids == null ? new ArrayList<Integer>() : ids);
        } else if (isDeviceCode(s)) {
            result.put(DEVICE_CODE, new ArrayList<Integer>());
        } else {
            result.put(NOT_DEVICE_CODE, new ArrayList<Integer>());
        }
        return result;
    }

    /** Imports a device card, opening a locked one with password; key -66 when that fails. */
    public Map<Integer, String> parse(String text, String password) {
        Map<Integer, String> result = new HashMap<>();
        String s = text == null ? "" : text.trim();
        String plainCard = DeviceListEncoder.PREFIX + DeviceListEncoder.PLAIN;
        String lockedCard = DeviceListEncoder.PREFIX + DeviceListEncoder.LOCKED;
        String json = null;
        if (s.startsWith(lockedCard)) {
            try {
                json = Aes256Utiles.decrypt(password == null ? "" : password, s.substring(lockedCard.length()));
            } catch (Exception e) {
                json = null;
            }
        } else if (s.startsWith(plainCard)) {
            json = decodeBase64(s.substring(plainCard.length()));
        }
        List<Integer> ids = importDevices(json);
        if (ids == null) {
            result.put(WRONG_PASSWORD, "");
        } else {
            result.put(CARD_IMPORTED, String.valueOf(ids.size()));
        }
        return result;
    }

    /** The layouts ScanPresenter.parseScanResult reads. */
    private static boolean isDeviceCode(String s) {
        if (s.isEmpty() || s.contains("://")) {
            return false;
        }
        if (s.contains("SN:") || s.contains("DeviceID:")) {
            return true;
        }
        if (s.contains(",")) {
            String[] parts = s.split(",");
            return parts.length == 2 || (parts.length == 4 && parts[1].trim().matches("-?\\d+"));
        }
        if (s.contains(":")) {
            String[] parts = s.split(":");
            return parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty();
        }
        return false;
    }

    private static String decodeBase64(String data) {
        try {
            return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Stores the card's devices not stored yet; their ids, or null when json is no device list. */
    private static List<Integer> importDevices(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JsonArray array;
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonArray()) {
                return null;
            }
            array = root.getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
        Context context = AppContext.getApplicationContext();
        String channelPrefix = context == null ? "Channel" : context.getString(StringRes.remote_chn_num);
        String alarmOutPrefix = context == null ? "Alarm Out" : context.getString(StringRes.fun_alarm_out);
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            Device device = new Device();
            device.setDeviceName(text(o, "name"));
            device.setIp(text(o, "ip"));
            device.setPort(text(o, "port"));
            device.setUserName(text(o, "user"));
            device.setPassWord(text(o, "pwd"));
            device.setType(number(o, "type"));
            device.setDeviceType(number(o, "deviceType"));
            device.setChannelCount(Math.max(1, number(o, "channels")));
            if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())) {
                continue;
            }
            DeviceManager.instance().insertCloudDevice(device, channelPrefix, alarmOutPrefix);
            ids.add(device.getId());
        }
        return ids;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int number(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
