package app.playback3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_DETECT_REGION;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_MOVEONCE;
import com.company.NetSDK.NET_CTRL_RAINBRUSH_STOPMOVE;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.play.ui.PlayController;
import sdk.AppContext;

/**
 * The window model of the live screens: device login for a window, PTZ and presets, rain brush,
 * net adaptation, door opening, the light and siren switches of cloud cameras, motion regions and
 * the favourite groups. Work that reaches a device runs off the calling thread; its answer comes
 * back through the Handler: what 1 with the result, what 2 with the error code (arg1).
 */
public class DeviceModelImpl extends PreviewModelImpl implements WindowControlModel {

    private static final int TIMEOUT = 15 * 1000;
    private static final int CLOUD_ID_BASE = 1000000;
    private static final String MOTION_CONFIG = "MotionDetect";
    /** The motion screens edit the grid of the device's first channel. */
    private static final int MOTION_CHANNEL = 0;
    private static final String WHITE_LIGHT = DeviceEntity.AbilitysSwitch.whiteLight.name();
    private static final String SEARCH_LIGHT = DeviceEntity.AbilitysSwitch.searchLight.name();
    private static final String RAIN_BRUSH = "RainBrush";
    private static final String SIREN = "siren";

    /** Devices this model logged in, logged out again by releaseAll. */
    private final Set<Integer> loggedIn = Collections.synchronizedSet(new HashSet<Integer>());

    /**
     * The open windows (by window index) showing each device, so a device stays logged in while one
     * still shows it. PlayHelper.toWindowInfo builds a new WindowInfo on each call, so the index
     * names the window.
     */
    private final Map<Integer, Set<Integer>> openWindows = new HashMap<>();

    private static int windowIndex(WindowInfo info) {
        return info.getWindowChannelInfo() != null ? info.getWindowChannelInfo().getWinIndex() : -1;
    }

    private void trackWindow(Device device, WindowInfo info) {
        synchronized (openWindows) {
            Set<Integer> windows = openWindows.get(device.getId());
            if (windows == null) {
                windows = new HashSet<>();
                openWindows.put(device.getId(), windows);
            }
            windows.add(windowIndex(info));
        }
    }

    /** Forgets the window; true when no other open window shows the device. */
    private boolean lastWindow(int deviceId, WindowInfo info) {
        synchronized (openWindows) {
            Set<Integer> windows = openWindows.get(deviceId);
            if (windows != null) {
                windows.remove(windowIndex(info));
                if (!windows.isEmpty()) {
                    return false;
                }
                openWindows.remove(deviceId);
            }
            return true;
        }
    }

    private void runTask(BaseRxOnSubscribe task) {
        rxThread.createThread(task);
    }

    private static void post(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /** The device behind a window id: local ids from DeviceManager, cloud ids (1000000 up) from the account. */
    private Device findDevice(String deviceSn, String deviceId) {
        int id = -1;
        try {
            id = Integer.parseInt(deviceId);
        } catch (Exception ignored) {
        }
        if (id >= CLOUD_ID_BASE) {
            DeviceEntity entity = getDeviceEntityById(id - CLOUD_ID_BASE);
            return entity != null ? entity.toDevice() : null;
        } else if (id >= 0) {
            Device device = getDeviceByID2(id);
            if (device != null) {
                return device;
            }
        }
        if (!TextUtils.isEmpty(deviceSn)) {
            DeviceEntity entity = getDeviceBySN2(deviceSn);
            return entity != null ? entity.toDevice() : null;
        }
        return null;
    }

    private Device windowDevice(WindowInfo info) {
        if (info == null) {
            return null;
        }
        Device device = info.getDevice();
        return device != null ? device : findDevice(info.getDeviceSN(), info.getDeviceId());
    }

    /** The window's device; throws 3 when there is none. */
    private Device knownDevice(WindowInfo info) throws BusinessException {
        Device device = windowDevice(info);
        if (device == null) {
            throw new BusinessException(3);
        }
        return device;
    }

    /** Logs the device in (or takes its cached login); throws with the login's error when it fails. */
    private long login(Device device) throws BusinessException {
        if (device == null) {
            throw new BusinessException(3);
        }
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            throw new BusinessException(handle != null ? handle.errorCode : 3);
        }
        loggedIn.add(device.getId());
        return handle.handle;
    }

    private static BusinessException sdkError() {
        return new BusinessException(INetSDK.GetLastError());
    }

    // ---- windows ----

    /** Logs in the window's device; what 1 carries the login handle (Long). */
    @Override
    public void openPreviewWindow(final WindowInfo windowInfo, boolean isMainThread, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = windowDevice(windowInfo);
                long handle = login(device);
                trackWindow(device, windowInfo);
                post(handler, 1, handle);
            }
        });
    }

    /** Logs in the devices of all windows; what 1 carries how many logged in. */
    @Override
    public void openWindowsBatch(boolean isMainThread, int streamType, final List<WindowInfo> windowInfos, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                int ok = 0;
                for (WindowInfo info : windowInfos) {
                    try {
                        Device device = windowDevice(info);
                        login(device);
                        trackWindow(device, info);
                        ok++;
                    } catch (BusinessException ignored) {
                    }
                }
                post(handler, 1, ok);
            }
        });
    }

    /** Logs the window's device in again (a fresh login); what 1 carries the handle. */
    @Override
    public void refreshWindow(final WindowInfo windowInfo, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = knownDevice(windowInfo);
                LoginHandle handle = LoginModule.instance().getLoginHandle(device, true);
                if (handle == null || handle.handle == 0) {
                    throw new BusinessException(handle != null ? handle.errorCode : 3);
                }
                loggedIn.add(device.getId());
                trackWindow(device, windowInfo);
                post(handler, 1, handle.handle);
            }
        });
    }

    /** Whether the window's device still holds a login; what 1 carries the answer. */
    @Override
    public void pauseWindow(WindowInfo windowInfo, Handler handler) {
        Device device = windowDevice(windowInfo);
        LoginHandle handle = device != null ? LoginModule.instance().getLoginHandleInCache(device) : null;
        post(handler, 1, handle != null && handle.handle != 0);
    }

    /** Logs out the window's device when this model logged it in and no other open window shows it. */
    @Override
    public void closeWindow(WindowInfo windowInfo, Handler handler) {
        Device device = windowDevice(windowInfo);
        if (device != null && lastWindow(device.getId(), windowInfo) && loggedIn.remove(device.getId())) {
            LoginModule.instance().logOut(device.getId());
        }
        post(handler, 1, true);
    }

    /** Logs out every device this model logged in. */
    @Override
    public void releaseAll() {
        List<Integer> ids;
        synchronized (loggedIn) {
            ids = new ArrayList<>(loggedIn);
            loggedIn.clear();
        }
        synchronized (openWindows) {
            openWindows.clear();
        }
        for (int id : ids) {
            LoginModule.instance().logOut(id);
        }
    }

    /** Keeps the window's display mode in its extended attributes. */
    @Override
    public void setWindowMode(WindowInfo windowInfo, Handler handler, int mode) {
        if (windowInfo != null && windowInfo.getWindowChannelInfo() != null) {
            Hashtable<String, Object> attributes = new Hashtable<>();
            attributes.put("windowMode", mode);
            windowInfo.getWindowChannelInfo().putExtandAttributes(attributes);
        }
        post(handler, 1, mode);
    }

    /** Whether live preview is allowed (the "previewEnabled" setting). */
    @Override
    public void setPreviewEnabled(boolean enabled, Handler handler) {
        SharedPreferences sp = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        sp.edit().putBoolean("previewEnabled", enabled).apply();
        post(handler, 1, enabled);
    }

    /** Net adaptation (policy) of the window's stream; what 1 carries the player's status (0 = done). */
    @Override
    public void openStream(int windowIndex, PlayController playController, int policy, Handler handler) {
        long status = playController != null ? playController.setRealPlayPolicy(windowIndex, policy) : -1;
        post(handler, 1, status);
    }

    /**
     * Opens the local record settings of the window's device: what 1 with 6001 when the device
     * can be reached, 6002 when the function is left to the platform (not on this device).
     */
    @Override
    public void setWindowRecording(final WindowInfo windowInfo, final boolean isPlatform, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (isPlatform) {
                    post(handler, 1, 6002);
                    return;
                }
                login(windowDevice(windowInfo));
                post(handler, 1, 6001);
            }
        });
    }

    // ---- door ----

    private boolean openDoor(WindowInfo windowInfo, int doorIndex, int channel) throws BusinessException {
        Device device = knownDevice(windowInfo);
        if (device.getCloudDevice() != null && channel >= 0) {
            return AppContext.getDeviceService().openDoor(device.getUserName(), channel, device.getPassWord(), doorIndex,
                    device.getUid(), TIMEOUT);
        }
        if (device.getCloudDevice() != null) {
            return AppContext.getDeviceService().openDoor(device.getCloudDevice(), doorIndex, TIMEOUT);
        }
        return AppContext.getDeviceService().openDoor(device, windowInfo.getChannelNum(), doorIndex, TIMEOUT);
    }

    /** Opens door doorIndex of the access device shown in the window, on channel type of a cloud door station (-1: none); what 1 on success. */
    @Override
    public void setWindowStream(final WindowInfo windowInfo, final int doorIndex, final Handler handler, int type) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                post(handler, openDoor(windowInfo, doorIndex, type) ? 1 : 2, doorIndex);
            }
        });
    }

    /** Unlocks door doorIndex of the window's device (254 for the station's own lock); what 1 on success. */
    @Override
    public void changeStreamType(final WindowInfo windowInfo, final int doorIndex, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                post(handler, openDoor(windowInfo, doorIndex, -1) ? 1 : 2, doorIndex);
            }
        });
    }

    // ---- light and siren of cloud cameras ----

    /** Switches ability on the window's channel in the cloud; the answer reaches handler. */
    private void switchAbility(final WindowInfo info, final String ability, final boolean on,
                               final SetChannelAbilityStatusTask.SetChannelAbilityStatusListener listener) {
        HashMap<String, Boolean> params = new HashMap<>();
        params.put(ability, on);
        new SetChannelAbilityStatusTask(listener, info.getDeviceSN(), info.getChannelNum(), params).execute();
    }

    /**
     * Light state of the window's channel: what 1 with a SoundCameraStatusInfo stamped with clientLocalTime.
     * A window that holds no channel yet (the live view resumes before its cameras load) has none to ask.
     */
    @Override
    public void setWindowDevice(final WindowInfo windowInfo, final String clientLocalTime, final Handler handler) {
        if (windowInfo == null) {
            return;
        }
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String channel = String.valueOf(windowInfo.getChannelNum());
                Map<String, List<String>> asked = new HashMap<>();
                asked.put(WHITE_LIGHT, Collections.singletonList(channel));
                asked.put(SEARCH_LIGHT, Collections.singletonList(channel));
                AbilityStatusInfo status = AppContext.getDeviceService().getAbilityStatus(windowInfo.getDeviceSN(),
                        null, asked, TIMEOUT);
                HashMap<String, String> values = status.getChannelArray() != null
                        ? status.getChannelArray().get(windowInfo.getChannelNum()) : null;
                SoundCameraStatusInfo info = new SoundCameraStatusInfo();
                info.setWhiteLightOn(values != null && "on".equals(values.get(WHITE_LIGHT)));
                info.setSearchLightOn(values != null && "on".equals(values.get(SEARCH_LIGHT)));
                info.setClientLocalTime(clientLocalTime);
                post(handler, 1, info);
            }
        });
    }

    /**
     * Switches the siren of the window's channel on (the siren-on key of the live view:
     * PlaybackPresenter.setSoundCamera when pushed; on is the caller's "function supported" flag, not
     * a state); what 1 with a SoundCameraStatusInfo stamped with clientLocalTime, what 2 with the
     * cloud's code (arg1). Its countdown stays 0: neither the cloud's answer nor the device's siren
     * config carries the siren's duration.
     */
    @Override
    public void setWindowSource(final WindowInfo windowInfo, final boolean on, final String clientLocalTime, final Handler handler) {
        switchAbility(windowInfo, SIREN, true, new SetChannelAbilityStatusTask.SetChannelAbilityStatusListener() {
            @Override
            public void setChannelAbilityStatusResult(int code, String sn, int channel, HashMap<String, Boolean> params) {
                if (code != 20000) {
                    if (handler != null) {
                        handler.obtainMessage(2, code, 0, code).sendToTarget();
                    }
                    return;
                }
                SoundCameraStatusInfo info = new SoundCameraStatusInfo();
                info.setClientLocalTime(clientLocalTime);
                post(handler, 1, info);
            }
        });
    }

    /**
     * Switches the siren of the window's channel off (the siren key of the live view while the siren
     * sounds: PlaybackPresenter.setSoundCamera when not pushed); isOpen is the caller's "function
     * supported" flag, not a state. what 1 on success.
     */
    @Override
    public void setWindowAudio(final WindowInfo windowInfo, boolean isOpen, final Handler handler) {
        switchAbility(windowInfo, SIREN, false, new SetChannelAbilityStatusTask.SetChannelAbilityStatusListener() {
            @Override
            public void setChannelAbilityStatusResult(int code, String sn, int channel, HashMap<String, Boolean> params) {
                post(handler, code == 20000 ? 1 : 2, code);
            }
        });
    }

    /**
     * White light on (true) or off: what 1 with a WhiteLightModeInfo; a device without the light
     * answers what 2 with 3014.
     */
    @Override
    public void setWindowMute(final WindowInfo windowInfo, final boolean on, final Handler handler) {
        switchAbility(windowInfo, WHITE_LIGHT, on, new SetChannelAbilityStatusTask.SetChannelAbilityStatusListener() {
            @Override
            public void setChannelAbilityStatusResult(int code, String sn, int channel, HashMap<String, Boolean> params) {
                if (code == 20000) {
                    WhiteLightModeInfo info = new WhiteLightModeInfo();
                    info.setResult(true);
                    info.setLightMode(WHITE_LIGHT);
                    post(handler, 1, info);
                } else {
                    post(handler, 2, code == 40020 ? Integer.valueOf(3014) : (Object) String.valueOf(code));
                }
            }
        });
    }

    // ---- rain brush ----

    /** Whether the window's channel has a rain brush; what 1 carries the Boolean. */
    @Override
    public void stopWindow(final WindowInfo windowInfo, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = knownDevice(windowInfo);
                post(handler, 1, PlayHelper.hasChannelAbility(device.getId(), windowInfo.getDeviceSN(),
                        windowInfo.getChannelNum(), RAIN_BRUSH, DeviceModelImpl.this));
            }
        });
    }

    /**
     * Rain brush command of a cloud device (428 once, 429 continuously every interval seconds,
     * 430 stop) on channel; what 1 on success.
     */
    @Override
    public void loginDevice(final DeviceEntity device, final int command, final int channel, final int interval, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = login(device != null ? device.toDevice() : null);
                Object param;
                if (command == 429) {
                    NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY mc = new NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY();
                    mc.nChannel = channel;
                    mc.nInterval = interval;
                    param = mc;
                } else if (command == 430) {
                    NET_CTRL_RAINBRUSH_STOPMOVE sm = new NET_CTRL_RAINBRUSH_STOPMOVE();
                    sm.nChannel = channel;
                    param = sm;
                } else {
                    NET_CTRL_RAINBRUSH_MOVEONCE mo = new NET_CTRL_RAINBRUSH_MOVEONCE();
                    mo.nChannel = channel;
                    param = mo;
                }
                if (!INetSDK.ControlDevice(handle, command, param, 5000)) {
                    throw sdkError();
                }
                post(handler, 1, true);
            }
        });
    }

    // ---- silencing ----

    /** NetSDK I/O type of the alarm outputs (as AlarmControlManager uses it). */
    private static final int IO_ALARM_OUTPUT = 2;

    /** Turns every alarm output of the window's device off, which stops its siren and bell; what 1 when done. */
    @Override
    public void operateBec(final WindowInfo windowInfo, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = windowDevice(windowInfo);
                long handle = login(device);
                LoginHandle cached = LoginModule.instance().getLoginHandleInCache(device);
                int count = cached != null && cached.deviceInfo != null ? cached.deviceInfo.nAlarmOutPortNum : 0;
                if (count > 0) {
                    ALARM_CONTROL[] states = new ALARM_CONTROL[count];
                    for (int i = 0; i < count; i++) {
                        states[i] = new ALARM_CONTROL();
                        states[i].index = (short) i;
                        states[i].state = 0;
                    }
                    if (!INetSDK.IOControl(handle, IO_ALARM_OUTPUT, states, TIMEOUT)) {
                        throw sdkError();
                    }
                }
                post(handler, 1, true);
            }
        });
    }

    // ---- PTZ ----

    /** NetSDK code of a PTZ operation, -1 for none. */
    private static int ptzCode(PTZDispatcher.PtzOperationType type) {
        switch (type) {
            case up: return 0;
            case down: return 1;
            case left: return 2;
            case right: return 3;
            case zoomout: return 4;
            case zoomin: return 5;
            case focus_add: return 6;
            case focus_dec: return 7;
            case aperture_add: return 8;
            case aperture_dec: return 9;
            case leftUp: return 32;
            case rightUp: return 33;
            case leftDown: return 34;
            case rightDown: return 35;
            default: return -1;
        }
    }

    private static boolean isDiagonal(int code) {
        return code >= 32 && code <= 35;
    }

    /** Starts (start) or stops an operation at speed on the window's channel. */
    @Override
    public void operatePtz(PTZDispatcher.PtzOperationType type, boolean start, WindowInfo windowInfo, boolean longPress, int speed) {
        int code = type != null ? ptzCode(type) : -1;
        if (code == -1) {
            return;
        }
        setPtzSpeed(code, start, isDiagonal(code) ? (byte) speed : 0, (byte) speed, windowInfo);
    }

    /** Sends PTZ command code (start or stop) with its two parameters to the window's channel. */
    @Override
    public void setPtzSpeed(final int code, final boolean start, final byte param1, final byte param2, final WindowInfo windowInfo) {
        runTask(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                long handle = login(windowDevice(windowInfo));
                INetSDK.SDKPTZControl(handle, windowInfo.getChannelNum(), code, param1, param2, (byte) 0, !start);
            }
        });
    }

    /** Preset command (go to, set, delete) for preset number presetNo; what 1 on success. */
    @Override
    public void sendPtzCommand(boolean isShow, final int presetNo, final byte speed, final int command,
                               final WindowInfo windowInfo, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = login(windowDevice(windowInfo));
                if (!INetSDK.SDKPTZControl(handle, windowInfo.getChannelNum(), command, speed, (byte) presetNo, (byte) 0, false)) {
                    throw sdkError();
                }
                post(handler, 1, true);
            }
        });
    }

    // ---- motion region ----

    private static CFG_MOTION_INFO readMotion(long handle, int channel) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = MOTION_CONFIG;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
        out.outData = motion;
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out) ? motion : null;
    }

    /** The motion grid of the device: what 1 with a MotionRegionInfo (each row a binary number, rows joined by ','). */
    @Override
    public void loginByCredentials(final String deviceSn, final String deviceId, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = login(findDevice(deviceSn, deviceId));
                CFG_MOTION_INFO motion = readMotion(handle, MOTION_CHANNEL);
                if (motion == null) {
                    throw sdkError();
                }
                CFG_DETECT_REGION region = motion.stuRegion[0];
                StringBuilder rows = new StringBuilder();
                for (int i = 0; i < region.nMotionRow; i++) {
                    StringBuilder row = new StringBuilder();
                    for (int j = 0; j < region.nMotionCol; j++) {
                        row.append(region.byRegion[i][j] != 0 ? '1' : '0');
                    }
                    rows.append(Long.parseLong(row.toString(), 2)).append(',');
                }
                MotionRegionInfo info = new MotionRegionInfo();
                info.setRow(region.nMotionRow);
                info.setColumn(region.nMotionCol);
                info.setSensitive(region.nSenseLevel);
                info.setThreshold(region.nThreshold);
                info.setRegion(rows.toString());
                post(handler, 1, info);
            }
        });
    }

    /** Saves the motion grid (the loginByCredentials encoding) to the device; what 1 with a Boolean. */
    @Override
    public void verifyCode(final String deviceSn, final String deviceId, final String regionText, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                long handle = login(findDevice(deviceSn, deviceId));
                int channel = MOTION_CHANNEL;
                CFG_MOTION_INFO motion = readMotion(handle, channel);
                if (motion == null) {
                    throw sdkError();
                }
                CFG_DETECT_REGION region = motion.stuRegion[0];
                String[] rows = regionText.split(",");
                for (int i = 0; i < region.nMotionRow; i++) {
                    long bits = i < rows.length && !rows[i].trim().isEmpty() ? Long.parseLong(rows[i].trim()) : 0;
                    for (int j = 0; j < region.nMotionCol; j++) {
                        byte cell = (byte) ((bits >> (region.nMotionCol - 1 - j)) & 1);
                        region.byRegion[i][j] = cell;
                        if (i < motion.byRegion.length && j < motion.byRegion[i].length) {
                            motion.byRegion[i][j] = cell;
                        }
                    }
                }
                IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                in.nCommand = MOTION_CONFIG;
                in.nChannelID = channel;
                in.nCommandObject = motion;
                post(handler, 1, CommonConfigServer.instance().setNewDevConfig(handle, in, new OUT_SetNewDevConfig()));
            }
        });
    }

    // ---- talk ----

    /** Whether the window's channel itself can talk (else the device talks); what 1 carries the Boolean. */
    public void checkChannelTalk(final WindowInfo windowInfo, final boolean isAudioSupportTalk, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                boolean ok = false;
                Device device = windowDevice(windowInfo);
                if (isAudioSupportTalk && device != null) {
                    ok = PlayHelper.hasChannelAbility(device.getId(), windowInfo.getDeviceSN(), windowInfo.getChannelNum(),
                            DeviceEntity.Ability.AudioTalkV1.name(), DeviceModelImpl.this);
                }
                post(handler, 1, ok);
            }
        });
    }

    // ---- favourites ----

    private String account() {
        return AppContext.getAccountProvider().getUsername(3);
    }

    /** The favourite groups of one device type. */
    @Override
    public List<Group> getGroups(int devType) {
        List<Group> groups = new ArrayList<>();
        for (Group group : GroupManager.instance().getAllGroups(context, account())) {
            if (group.getDevType() == devType) {
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    public Group getGroup(int id) {
        return GroupManager.instance().getGroupById(id, context, account());
    }

    // ---- door stations ----

    /** The door station's locks on channel: what 1 with 9001 when it has two or more, else 0. */
    @Override
    public void queryCallStatus(final WindowInfo windowInfo, final Handler handler, final int channel) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = knownDevice(windowInfo);
                List<com.mm.android.mobilecommon.entity.device.VTOLock> locks = AppContext.getDeviceService().getChannelLocks(
                        Math.max(channel, 0), device.getUserName(), device.getPassWord(), device.getUid(), TIMEOUT);
                post(handler, 1, locks != null && locks.size() >= 2 ? 9001 : 0);
            }
        });
    }

    /** Logs the window's device in: what 1, arg1 the device id, obj true when it cannot be reached. */
    @Override
    public void queryDeviceTalkState(final WindowInfo windowInfo, final Handler handler) {
        runTask(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = windowDevice(windowInfo);
                if (device == null || handler == null) {
                    return;
                }
                boolean offline;
                try {
                    login(device);
                    offline = false;
                } catch (BusinessException e) {
                    offline = true;
                }
                handler.obtainMessage(1, device.getId(), 0, offline).sendToTarget();
            }
        });
    }

    /** The last played channels of the cloud or device SDK list: what 1 with a ChannelIdResult (empty when none). */
    @Override
    public void loadWindowChannels(boolean isCloud, Handler handler) {
        fb.ChannelIdResult result = getRecordSearchResult(isCloud);
        post(handler, 1, result != null ? result : new fb.ChannelIdResult());
    }

    /** Keeps the channel ids of the windows as the last played ones (the split is kept by setPreSplit); what 1 once handed over. */
    @Override
    public void saveWindowChannels(boolean isCloud, int splitMode, List<WindowInfo> windowInfos, Handler handler) {
        List<Integer> ids = new ArrayList<>();
        if (windowInfos != null) {
            for (WindowInfo info : windowInfos) {
                try {
                    ids.add(Integer.parseInt(info.getChannelId()));
                } catch (Exception ignored) {
                    // a window without a channel id is not remembered
                }
            }
        }
        saveRecordInfo(new fb.ChannelIdResult(ids), isCloud);
        post(handler, 1, ids.size());
    }
}
