package com.mm.android.devicemodule.devicebase.helper;

import android.content.Context;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Parts (wireless accessories) of a local alarm box, read over the device SDK, and the box's three
 * modes (scenes of the "CommGlobal" config). A part's mode state holds one bit per mode in which
 * the part is armed.
 */
public final class AlarmBoxHelper {

    /** Modes of an alarm box; the order is that of the scenes in CFG_COMMGLOBAL_INFO.stuScense. */
    public enum AlarmBoxMode {
        HOME, OUTSIDE, CUSTOM
    }

    /** Type of a wireless part in the box's part list. */
    public static final int PART_TYPE_WIRELESS = 9;
    /** SDK state query of the wireless accessories, and the most the box has. */
    private static final int STATE_WIRELESS_DEVICES = 5497;
    private static final int MAX_WIRELESS_DEVICES = 40;

    private AlarmBoxHelper() {
    }

    private static int bit(AlarmBoxMode mode) {
        return 1 << mode.ordinal();
    }

    /** Whether the part is armed in this mode. */
    public static boolean isPartEnabled(AlarmBoxMode mode, AlarmPart part) {
        return mode != null && part != null && (part.getModeState() & bit(mode)) != 0;
    }

    /** The switch of the part's row in the mode's list: on when the part is armed in the mode. */
    public static boolean isModeStateSelected(AlarmBoxMode mode, AlarmPart part) {
        return isPartEnabled(mode, part);
    }

    /** The part's mode state with this mode switched on or off. */
    public static int getModeState(AlarmBoxMode mode, AlarmPart part, boolean selected) {
        int state = part == null ? 0 : part.getModeState();
        return selected ? state | bit(mode) : state & ~bit(mode);
    }

    /**
     * The box's wireless parts, with their online and power states and the modes that arm each
     * (a part is armed in a mode when its index is one of the mode's alarm-in channels). Null when
     * the box can't be asked.
     */
    public static ArrayList<AlarmPart> queryAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice device) {
        if (loginHandle == null || loginHandle.handle == 0 || device == null) {
            return null;
        }
        CFG_COMMGLOBAL_INFO global = new CFG_COMMGLOBAL_INFO(MAX_WIRELESS_DEVICES);
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nChannelID = -1;
        in.nStrCommand = "CommGlobal";
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = global;
        boolean haveScenes = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out);

        ArrayList<AlarmPart> parts = new ArrayList<>();
        NET_GET_WIRELESS_DEVICE_STATE state = new NET_GET_WIRELESS_DEVICE_STATE(MAX_WIRELESS_DEVICES);
        state.nStartIndex = 0;
        while (state.nStartIndex < MAX_WIRELESS_DEVICES
                && INetSDK.QueryDevState(loginHandle.handle, STATE_WIRELESS_DEVICES, state, 10000)) {
            for (int i = 0; i < state.nRetQueryNum; i++) {
                NET_WIRELESS_DEVICE_INFO info = state.pstuDeviceInfo[i];
                int index = state.nStartIndex + i;
                AlarmPart part = new AlarmPart();
                String sn = new String(info.szSerialNumber, StandardCharsets.UTF_8).trim().replace("\0", "");
                part.setSnName(sn);
                part.setName(sn);
                part.setPartType(PART_TYPE_WIRELESS);
                part.setAlarmboxsn(device.getIp());
                part.setEnable(info.emOnlineState == 2);
                part.setState(info.emOnlineState == 2);
                part.setPowerState(info.emPowerState == 2);
                int modeState = 0;
                if (haveScenes) {
                    for (AlarmBoxMode mode : AlarmBoxMode.values()) {
                        if (mode.ordinal() < global.stuScense.length && inScene(global.stuScense[mode.ordinal()], index)) {
                            modeState |= bit(mode);
                        }
                    }
                }
                part.setModeState(modeState);
                parts.add(part);
            }
            if (state.nRetQueryNum <= 0 || state.nQueryNum <= 0) {
                break;
            }
            state.nStartIndex += state.nQueryNum;
        }
        return parts;
    }

    private static boolean inScene(CFG_SCENE_INFO scene, int channel) {
        if (scene == null || scene.pnAlarmInChannels == null) {
            return false;
        }
        int count = Math.min(scene.nRetAlarmInChannelsCount, scene.pnAlarmInChannels.length);
        for (int i = 0; i < count; i++) {
            if (scene.pnAlarmInChannels[i] == channel) {
                return true;
            }
        }
        return false;
    }
}
