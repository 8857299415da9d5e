package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers for the device SDK and the push messages: C strings in byte arrays, channel bit
 * masks, password checks, the readable text of an alarm type, and the state events that online,
 * offline and sleep pushes raise.
 */
public class StringUtility {

    /** The two passwords differ. */
    public static final int PWD_DIFFERENT = 60001;
    /** The password mixes fewer than two of: letters, digits, symbols. */
    public static final int PWD_RULE = 60002;
    /** The password is shorter than 8 or longer than 32. */
    public static final int PWD_LENGTH = 60003;

    /** A NUL-terminated UTF-8 string held in a byte array (the device SDK's char arrays). */
    public static String byteArray2String(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8).trim();
    }

    public static String appendStr(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                if (p != null) {
                    sb.append(p);
                }
            }
        }
        return sb.toString();
    }

    /** The channel numbers (0 based) whose bits are set in the mask. */
    public static int[] getUseFulChns(int mask) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            if ((mask & (1 << i)) != 0) {
                list.add(i);
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** The mask of the chosen channels (0 based); it replaces the old mask. */
    public static int intArrayToMask(int[] channels, int oldMask) {
        if (channels == null) {
            return oldMask;
        }
        int mask = 0;
        for (int c : channels) {
            if (c >= 0 && c < 32) {
                mask |= 1 << c;
            }
        }
        return mask;
    }

    /** The device's video key id and key as "id:key" (empty when the device gave none). */
    public static String getVk(byte[] vkId, byte[] vk) {
        String id = byteArray2String(vkId);
        String key = byteArray2String(vk);
        if (TextUtils.isEmpty(id) && TextUtils.isEmpty(key)) {
            return "";
        }
        return id + ":" + key;
    }

    /** 0 when the device password may be used, else PWD_DIFFERENT, PWD_LENGTH or PWD_RULE. */
    public static int checkDevPwd(String pwd, String confirmPwd) {
        if (pwd == null || !pwd.equals(confirmPwd)) {
            return PWD_DIFFERENT;
        }
        if (pwd.length() < 8 || pwd.length() > 32) {
            return PWD_LENGTH;
        }
        if (charClasses(pwd) < 2) {
            return PWD_RULE;
        }
        return 0;
    }

    /** 0 for an empty password, else 1 (weak), 2 (medium) or 3 (strong). */
    public static int getPwdStrength(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return 0;
        }
        int classes = charClasses(pwd);
        if (pwd.length() < 8 || classes <= 1) {
            return 1;
        }
        return classes == 2 ? 2 : 3;
    }

    /** How many of letters, digits and other characters the text holds. */
    static int charClasses(String pwd) {
        boolean letter = false, digit = false, other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else {
                other = true;
            }
        }
        return (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
    }

    /**
     * The readable text of an alarm type: the app's own string for the types it names, else the
     * type's words ("VideoMotion" gives "Video Motion", "gwMsg_ArmingFailure" "Arming Failure").
     */
    public static String getAlarmStringByType(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        if (context != null) {
            int res = 0;
            switch (type) {
                case AppConstant.PUSH_TYPE_ALARM_PIR:
                    res = R.string.msg_pir_alarm;
                    break;
                default:
                    String lower = type.toLowerCase(Locale.US);
                    if (lower.contains("fire")) {
                        res = R.string.alarm_type_fire;
                    } else if (lower.contains("gas")) {
                        res = R.string.alarm_type_gas;
                    } else if (lower.contains("medical")) {
                        res = R.string.alarm_type_medical;
                    } else if (lower.contains("panic")) {
                        res = R.string.alarm_type_panic;
                    } else if (lower.contains("intrusion")) {
                        res = R.string.alarm_type_intrusion;
                    }
            }
            if (res != 0) {
                return context.getString(res);
            }
        }
        String words = type.contains("_") ? type.substring(type.lastIndexOf('_') + 1) : type;
        return words.replaceAll("([a-z0-9])([A-Z])", "$1 $2").trim();
    }

    /** The text of a gateway (alarm hub) message: area, part or user, then the alarm. */
    public static String arcMsgStr(Context context, AppNotificationBean bean, boolean withDeviceName) {
        if (bean == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        if (withDeviceName && !TextUtils.isEmpty(bean.getMsgDeviceName())) {
            parts.add(bean.getMsgDeviceName());
        }
        if (!TextUtils.isEmpty(bean.getMsgAreaName())) {
            parts.add(bean.getMsgAreaName());
        }
        if (!TextUtils.isEmpty(bean.getMsgSensorName())) {
            parts.add(bean.getMsgSensorName());
        }
        if (!TextUtils.isEmpty(bean.getMsgNickName())) {
            parts.add(bean.getMsgNickName());
        }
        String alarm = !TextUtils.isEmpty(bean.getMsgDesc()) ? bean.getMsgDesc() : getAlarmStringByType(context, bean.getMsgType());
        if (!TextUtils.isEmpty(alarm)) {
            parts.add(alarm);
        }
        return TextUtils.join(" ", parts);
    }

    /** An "online" or "offline" push tells the device list the device's new state. */
    public static void handleOnOfflineMsg(String type, String deviceId, String alarmPartSN) {
        boolean online = "online".equalsIgnoreCase(type);
        if (!online && !"offline".equalsIgnoreCase(type)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("isOnlineStr", String.valueOf(online));
        bundle.putString("alarmPartSN", alarmPartSN);
        new DMSSCommonEvent(DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION, bundle).notifyEvent();
    }

    /**
     * A sleep or wake-up push tells the device list the device's work mode: "Sleeping" when it
     * went to sleep, empty when it woke up.
     */
    public static void handleSleepMsg(String type, String deviceId, String alarmPartSN) {
        if (type == null) {
            return;
        }
        String lower = type.toLowerCase(Locale.US);
        String mode;
        if (lower.contains("sleep")) {
            mode = "Sleeping";
        } else if (lower.contains("wake")) {
            mode = "";
        } else {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("device_work_mode", mode);
        bundle.putString("alarmPartSN", alarmPartSN);
        new DMSSCommonEvent(DMSSCommonEvent.DEVICE_SLEEP_AWAKE_ACTION, bundle).notifyEvent();
    }
}
