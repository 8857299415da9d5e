package app.devicesettings;

import android.content.Intent;
import android.os.Handler;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.google.gson.JsonObject;
import com.mm.android.base.remoteconfig.ChannelConfigActivity;
import com.mm.android.base.remoteconfig.EncodeConfigManager;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.contract.DeviceSettingPresenter;
import app.contract.DeviceSettingView;
import app.device.task.ChannelLoader;
import netsdk.JsonRpc;

/**
 * The settings hub's work for local devices (id below 1000000, reached through the device SDK):
 * each call logs in through LoginModule, asks or sets the device in the background, and hands the
 * answer to the hub's view on the main thread (through the handler the presenter gives). Cloud
 * devices are left to DeviceSettingsPresenter and the calls return at once for them, except remote
 * config and alarm outputs, which reach a cloud device through its P2P login as well.
 */
public class LocalDeviceController<T extends DeviceSettingView> {

    private static final int WAIT_TIME = 5000;
    /** I/O control types of the device SDK: alarm outputs and their trigger modes. */
    private static final int IO_ALARM_OUTPUT = 2;
    private static final int IO_TRIGGER_MODE = 3;
    /** Device config that holds the recorder's local protection switch ("Enable"). */
    private static final String LOCAL_PROTECT_CONFIG = "LocalProtection";
    /** Request code and event id the hub reads back for the channel picked for remote config. */
    private static final int REQUEST_CHANNEL = 118;
    private static final int EVENT_CHANNEL = 154;

    private final WeakReference<T> viewRef;
    private final DeviceSettingPresenter presenter;
    private final Handler handler;
    private Device lastDevice;

    public LocalDeviceController(T view, DeviceSettingPresenter presenter, Handler handler) {
        this.viewRef = new WeakReference<>(view);
        this.presenter = presenter;
        this.handler = handler;
    }

    private static boolean isLocal(Device device) {
        return device != null && device.getId() < 1000000;
    }

    /** Work done with the device's login on a worker thread; the login's error goes to failed. */
    private interface Job {
        void run(LoginHandle loginHandle);

        void failed(int errorCode);
    }

    private void run(final Device device, final Job job) {
        lastDevice = device;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    job.failed(loginHandle.errorCode);
                    return;
                }
                job.run(loginHandle);
            }
        }).start();
    }

    /** Runs on the main thread while the view is still there. */
    private void post(final ViewTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                T view = viewRef.get();
                if (view != null && view.isViewActive()) {
                    task.run(view);
                }
            }
        });
    }

    private interface ViewTask {
        void run(DeviceSettingView view);
    }

    // ---- alarm outputs ----

    /** PGM row: the outputs of I/O type `type` (2 = alarm outputs) open the alarm-out page. */
    public void setSettingType(final int type, Device device) {
        queryAlarmOut(type, false, device);
    }

    /** Alarm-out row: the outputs' states and trigger modes, as far as the device has them. */
    public void queryWifiState(Device device) {
        queryAlarmOut(IO_ALARM_OUTPUT, true, device);
    }

    /** The states of the outputs of I/O type `type` and, withModes, their trigger modes, for the alarm-out page. */
    private void queryAlarmOut(final int type, final boolean withModes, Device device) {
        if (device == null || !withModes && !isLocal(device)) {
            return;
        }
        showWait();
        run(device, new Job() {
            @Override
            public void run(LoginHandle loginHandle) {
                AllAlarmOutInfo info = new AllAlarmOutInfo();
                ALARM_CONTROL[] states = queryOutputs(loginHandle, type);
                info.setHasSwithMode(states != null);
                info.setSwithModeResult(states != null ? 0 : INetSDK.GetLastError());
                info.setAlarmCtrol(states != null ? states : new ALARM_CONTROL[0]);
                if (withModes) {
                    int count = outputCount(loginHandle);
                    TRIGGER_MODE_CONTROL[] modes = new TRIGGER_MODE_CONTROL[count];
                    for (int i = 0; i < count; i++) {
                        modes[i] = new TRIGGER_MODE_CONTROL();
                        modes[i].index = (short) i;
                    }
                    boolean modesOk = count > 0
                            && INetSDK.QueryIOControlState(loginHandle.handle, IO_TRIGGER_MODE, modes, count, WAIT_TIME);
                    info.setHasThreeMode(modesOk);
                    info.setThreeModeResult(modesOk ? 0 : INetSDK.GetLastError());
                    info.setAlarmTriggerMode(modesOk ? modes : new TRIGGER_MODE_CONTROL[0]);
                }
                showAlarmOut(info);
            }

            @Override
            public void failed(int errorCode) {
                showAlarmOut(new AllAlarmOutInfo());
            }
        });
    }

    private static int outputCount(LoginHandle loginHandle) {
        return loginHandle.deviceInfo == null ? 0 : loginHandle.deviceInfo.nAlarmOutPortNum;
    }

    /** The states of the device's outputs of that I/O type, or null when the device refuses. */
    private static ALARM_CONTROL[] queryOutputs(LoginHandle loginHandle, int type) {
        int count = outputCount(loginHandle);
        ALARM_CONTROL[] states = new ALARM_CONTROL[count];
        for (int i = 0; i < count; i++) {
            states[i] = new ALARM_CONTROL();
            states[i].index = (short) i;
        }
        if (count == 0 || !INetSDK.QueryIOControlState(loginHandle.handle, type, states, count, WAIT_TIME)) {
            return null;
        }
        return states;
    }

    private void showAlarmOut(final AllAlarmOutInfo info) {
        if (info.getExAlarmOutputStates() == null) {
            info.setExAlarmOutputStates(new ArrayList<>());
        }
        if (info.getAlarmLightOutStates() == null) {
            info.setAlarmLightOutStates(new ArrayList<>());
        }
        if (info.getAlarmCtrol() == null) {
            info.setAlarmCtrol(new ALARM_CONTROL[0]);
        }
        if (info.getAlarmTriggerMode() == null) {
            info.setAlarmTriggerMode(new TRIGGER_MODE_CONTROL[0]);
        }
        post(new ViewTask() {
            @Override
            public void run(DeviceSettingView view) {
                view.showAlarmOut(info);
            }
        });
    }

    private void showWait() {
        T view = viewRef.get();
        if (view != null) {
            view.showProgressDialog(R.string.common_msg_wait, false);
        }
    }

    private void hideWait() {
        post(new ViewTask() {
            @Override
            public void run(DeviceSettingView view) {
                view.hideProgressDialog();
            }
        });
    }

    // ---- recorder local protection ----

    /** Whether the recorder has local protection; setDuration(0) shows its row. */
    public void checkStorage(Device device) {
        if (!isLocal(device)) {
            return;
        }
        run(device, new Job() {
            @Override
            public void run(LoginHandle loginHandle) {
                if (readProtection(loginHandle) != null) {
                    post(new ViewTask() {
                        @Override
                        public void run(DeviceSettingView view) {
                            view.setDuration(0);
                        }
                    });
                }
            }

            @Override
            public void failed(int errorCode) {
            }
        });
    }

    /** Reads the protection switch: setRange(0, 1 or 0), or setRange(1, -1) when it can't be read. */
    public void closeWifiList(Device device) {
        if (!isLocal(device)) {
            return;
        }
        run(device, new Job() {
            @Override
            public void run(LoginHandle loginHandle) {
                Boolean enable = readProtection(loginHandle);
                showProtection(enable);
            }

            @Override
            public void failed(int errorCode) {
                showProtection(null);
            }
        });
    }

    private void showProtection(final Boolean enable) {
        post(new ViewTask() {
            @Override
            public void run(DeviceSettingView view) {
                if (enable == null) {
                    view.setRange(1, -1);
                } else {
                    view.setRange(0, enable ? 1 : 0);
                }
            }
        });
    }

    /** Writes the protection switch: setSelectedPage(0) flips the row, else setIndexB(error). */
    public void setOptionD(final boolean enable, Device device) {
        if (!isLocal(device)) {
            return;
        }
        showWait();
        run(device, new Job() {
            @Override
            public void run(LoginHandle loginHandle) {
                JsonObject table = new JsonObject();
                table.addProperty("Enable", enable);
                JsonObject params = new JsonObject();
                params.addProperty("name", LOCAL_PROTECT_CONFIG);
                params.add("table", table);
                boolean ok = rpc(loginHandle, "configManager.setConfig", params) != null;
                final int error = ok ? 0 : INetSDK.GetLastError();
                hideWait();
                post(new ViewTask() {
                    @Override
                    public void run(DeviceSettingView view) {
                        if (error == 0) {
                            view.setSelectedPage(0);
                        } else {
                            view.setSelectedPage(-1);
                            view.setIndexB(error);
                        }
                    }
                });
            }

            @Override
            public void failed(final int errorCode) {
                post(new ViewTask() {
                    @Override
                    public void run(DeviceSettingView view) {
                        view.hideProgressDialog();
                        view.setSelectedPage(-1);
                        view.setIndexB(errorCode);
                    }
                });
            }
        });
    }

    /** The switch, or null when the device has no such config. */
    private static Boolean readProtection(LoginHandle loginHandle) {
        JsonObject params = new JsonObject();
        params.addProperty("name", LOCAL_PROTECT_CONFIG);
        JsonObject reply = rpc(loginHandle, "configManager.getConfig", params);
        if (reply == null || !reply.has("params") || !reply.get("params").isJsonObject()) {
            return null;
        }
        JsonObject p = reply.getAsJsonObject("params");
        if (!p.has("table") || !p.get("table").isJsonObject()) {
            return null;
        }
        JsonObject table = p.getAsJsonObject("table");
        return table.has("Enable") && table.get("Enable").getAsBoolean();
    }

    /** A JSON-RPC call over the login; the reply, or null when the device refused it. */
    private static JsonObject rpc(LoginHandle loginHandle, String method, JsonObject params) {
        return JsonRpc.object(JsonRpc.send(loginHandle.handle, method, params, 64 * 1024, WAIT_TIME));
    }

    // ---- firmware upgrade ----

    /** Upgrade row: asks the device whether a newer firmware exists (showUpgradeCheck). */
    public void openDetail(Device device, boolean open) {
        if (!isLocal(device)) {
            return;
        }
        checkUpgrade(device, open);
    }

    /** Upgrade tap of a local door device: the check, then the upgrade page with its answer (the latest-version page when up to date). */
    public void checkDevice(Device device) {
        if (!isLocal(device)) {
            return;
        }
        showWait();
        checkUpgrade(device, true);
    }

    private void checkUpgrade(final Device device, final boolean open) {
        run(device, new Job() {
            @Override
            public void run(LoginHandle loginHandle) {
                final NET_OUT_CHECK_CLOUD_UPGRADER out = new NET_OUT_CHECK_CLOUD_UPGRADER();
                final boolean ok = INetSDK.CloudUpgraderCheck(loginHandle.handle, null, out, WAIT_TIME);
                final int error = ok ? 0 : INetSDK.GetLastError();
                post(new ViewTask() {
                    @Override
                    public void run(DeviceSettingView view) {
                        view.showUpgradeCheck(ok, out);
                        if (!open) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (ok && (out.emState == 0 || out.emState == 1)) {
                            Intent latest = new Intent();
                            latest.putExtra("currentVersion", StringUtility.byteArray2String(out.szOldVersion));
                            view.startPage(latest, CloudUpgradeLatestActivity.class);
                        } else if (ok) {
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", device.getId());
                            intent.putExtra("upgradeInfo", out);
                            view.startPage(intent, LocalUpgradeActivity.class);
                        } else {
                            view.setIndexB(error);
                        }
                    }
                });
            }

            @Override
            public void failed(final int errorCode) {
                post(new ViewTask() {
                    @Override
                    public void run(DeviceSettingView view) {
                        view.showUpgradeCheck(false, null);
                        if (open) {
                            view.hideProgressDialog();
                            view.setIndexB(errorCode);
                        }
                    }
                });
            }
        });
    }

    // ---- remote config ----

    /** Remote-config row: a device of several channels first picks the channel (event 154). */
    public void onResumeSetting(Device device) {
        if (device == null) {
            return;
        }
        lastDevice = device;
        List<String> names = channelNames(device);
        if (names.size() <= 1) {
            setChannelIndex(0, device);
            return;
        }
        T view = viewRef.get();
        if (view == null) {
            return;
        }
        ArrayList<Integer> selected = new ArrayList<>();
        selected.add(0);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("item_titles", new ArrayList<>(names));
        intent.putIntegerArrayListExtra("item_selected_ids", selected);
        intent.putExtra("eventId", EVENT_CHANNEL);
        intent.putExtra("title", view.getContextInfo().getString(R.string.remote_chn_num));
        view.startPageForResult(intent, REQUEST_CHANNEL, CommonSpinnerActivity.class);
    }

    /** Channel picked for remote config: its encoding config is read, then its page opens. */
    public void setChannelIndex(final int channel, final Device device) {
        if (device == null) {
            return;
        }
        lastDevice = device;
        T view = viewRef.get();
        if (view == null) {
            return;
        }
        view.showProgressDialog(R.string.common_msg_get_cfg, false);
        final EncodeConfigManager manager = EncodeConfigManager.getInstance();
        manager.setCallback(new EncodeConfigManager.EncodeCallback() {
            @Override
            public void onGetResult(int result) {
                if (result != 0) {
                    opened(result, null);
                }
            }

            @Override
            public void onSetResult(int result) {
            }

            @Override
            public void onEncodeConfig(int result, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar standard) {
                opened(result, info);
            }

            @Override
            public void onEncodeConfigWithList(int result, CFG_ENCODE_INFO info, EncodeCapabilities caps,
                                               VideoStandar standard, ArrayList<String> list) {
                opened(result, info);
            }

            private void opened(final int result, final CFG_ENCODE_INFO info) {
                manager.setCallback(null);
                post(new ViewTask() {
                    @Override
                    public void run(DeviceSettingView view) {
                        view.hideProgressDialog();
                        // the page reads the device back by its id; a hub kept on this phone has none stored
                        if (result != 0 || info == null
                                || DeviceManager.instance().getDeviceOrCloudDevice(view.getContextInfo(), device.getId()) == null) {
                            view.showToastInfo(R.string.common_msg_get_cfg_failed);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", device.getId());
                        intent.putExtra("chooseChannel", channel);
                        intent.putStringArrayListExtra("channelNames", new ArrayList<>(channelNames(device)));
                        view.startPage(intent, ChannelConfigActivity.class);
                    }
                });
            }
        });
        manager.loadEncodeConfig(device, channel);
    }

    private static List<String> channelNames(Device device) {
        List<String> names = new ArrayList<>();
        for (Channel channel : new ChannelLoader().getChannels(device.getId())) {
            names.add(channel.getName());
        }
        if (names.isEmpty()) {
            for (int i = 0; i < device.getChannelCount(); i++) {
                names.add(String.valueOf(i + 1));
            }
        }
        return names;
    }

    // ---- rows without a local page ----

    /** Alarm-box sound row: the device SDK offers no sound setting here. */
    public void onPauseSetting(Device device) {
        if (isLocal(device)) {
            notSupported();
        }
    }

    /** Alarm-box time row: the device SDK offers no time setting here. */
    public void openWifiList(Device device) {
        if (isLocal(device)) {
            notSupported();
        }
    }

    private void notSupported() {
        T view = viewRef.get();
        if (view != null) {
            view.showNotSupported();
        }
    }

    /** Local type-0 refresh: reads the protection state of the device again. */
    public void refresh() {
        if (isLocal(lastDevice)) {
            closeWifiList(lastDevice);
        }
    }
}
