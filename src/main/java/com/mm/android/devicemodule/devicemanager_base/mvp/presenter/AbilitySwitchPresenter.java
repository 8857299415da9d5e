/*
 * Reads and writes on/off ability switches for one device channel and mirrors their state into the
 * attached view. The query paths (onEnable, onDisable, onReset, and onConfirm through
 * queryChannelSwitches) collect switch names when the channel or device reports the matching
 * ability. They hand those names to the AbilityStatusLoader, whose result arrives on a
 * Looper-bound handler that applies every "on"/"off" value to the view. The write paths (setAlarm,
 * setRecording, setMute, setAudio) show a progress dialog and send one switch value to the device
 * service on an RxThread subscription. Their handler then hides the dialog and either updates the
 * view or shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.contract.ChannelView;
import app.contract.SwitchPresenter;
import app.device.task.AbilityStatusApi;
import app.device.task.AbilityStatusLoader;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备通用能力开关
 */
public class AbilitySwitchPresenter<T extends ChannelView, F extends AbilityStatusApi> extends BasePresenter<T> implements SwitchPresenter {
    /**
     * Loader that every query path calls with the device SN, the channel number as a string, the
     * switch names and the handler that receives the AbilityStatusInfo.
     */
    private F configManager = (F) new AbilityStatusLoader();
    /**
     * Kept for building channelHandler and for turning a BusinessException into user text in the
     * write handlers.
     */
    private Context context;

    /**
     * Replaced on each queryChannelSwitches call, so it always refers to the handler of the most
     * recent detect-switch query.
     */
    LCBusinessHandler channelHandler;
    /**
     * Holds the handler of the latest setAlarm call only; the other write methods keep theirs in
     * locals.
     */
    LCBusinessHandler saveHandler;

    /**
     * The view is reached later through mView.get(), so every callback assumes the view is still
     * attached when a result arrives.
     */
    public AbilitySwitchPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Fetches the detect switch named in list and maps the result onto the view's live state,
     * stream type, count and mode; onConfirm calls it only with a non-empty list.
     */
    private void queryChannelSwitches(List<String> list) {
        channelHandler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                // Runs for success and failure alike, before the what check.
                mView.get().setStreamType(8);
                // A what of 1 means the loader delivered an AbilityStatusInfo in obj; any other
                // value takes the failure branch.
                if (msg.what == 1) {
                    mView.get().setCount(0);
                    mView.get().setMode(8);
                    boolean enabled;
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
                if (channelArray != null && channelArray.size() > 0) {
                    for (int i = 0; i < channelArray.size(); i++) {
                        // Only the entry keyed by the current channel number is used; SparseArray
                        // keys are unique, so the break just ends the scan once it is found.
                        if (channelArray.keyAt(i) == mView.get().getChannel().getNum()) {
                                    HashMap<String, String> map = channelArray.valueAt(i);
                                    for (String key : map.keySet()) {
                                        // The comparison ignores case and is false for a null
                                        // value, so "ON" enables and a missing value disables.
                                        enabled = "on".equalsIgnoreCase(map.get(key));
                                        applyHumanDetectSwitch(key, enabled);
                                    }
                                    break;
                                }
                            }
                        }
                        // Device-wide values are applied after the channel values, so the device
                        // value wins when both carry the same key: channel {aiHuman: on} with
                        // device {aiHuman: off} ends with setLive(false).
                        HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                        // The return only ends this callback; channel values found above have
                        // already been applied.
                        if (map == null || map.isEmpty()) return;
                        for (String key : map.keySet()) {
                            enabled = "on".equalsIgnoreCase(map.get(key));
                            applyHumanDetectSwitch(key, enabled);
                        }
                    }
                } else {
                    // Failure undoes the success settings, setting count to 8 and mode to 0 where
                    // success set 0 and 8, and then shows the read-failure toast.
                    mView.get().setCount(8);
                    mView.get().setMode(0);
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        configManager.fetchAbilityStatus(mView.get().getDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), list, channelHandler);
    }

    /**
     * Picks the detect switch to read or write from the channel and device abilities, with later
     * checks overriding earlier ones. The default is headerDetect, HumanDetect switches to
     * humanDetect, and AiHuman switches to aiHuman. A channel with HumanDetect and a device with
     * AiHuman therefore gives aiHuman. Both arguments must be non-null.
     */
    private String resolveDetectSwitchName(ChannelEntity entity, DeviceEntity device) {
        String switchName = DeviceEntity.AbilitysSwitch.headerDetect.name();
        if (entity.hasAbility("HumanDetect") || device.hasAbility("HumanDetect")) {
            switchName = DeviceEntity.AbilitysSwitch.humanDetect.name();
        }
        if (entity.hasAbility("AiHuman") || device.hasAbility("AiHuman")) {
            switchName = DeviceEntity.AbilitysSwitch.aiHuman.name();
        }
        return switchName;
    }

    /**
     * Ignores every key except animal and forwards that switch state as the fifth flag of
     * setPlayPermissions.
     */
    private void applyAnimalSwitch(String key, boolean enabled) {
        if (DeviceEntity.AbilitysSwitch.animal.name().equals(key)) {
            mView.get().setPlayPermissions(true, false, false, true, enabled);
        }
    }

    /**
     * Same pattern as applyAnimalSwitch, but for the aiCar key and setRecordPermissions.
     */
    private void applyAiCarSwitch(String key, boolean enabled) {
        if (DeviceEntity.AbilitysSwitch.aiCar.name().equals(key)) {
            mView.get().setRecordPermissions(true, false, false, true, enabled);
        }
    }

    /**
     * All three detect switch names drive the same setLive flag, whichever name
     * resolveDetectSwitchName picked for this device.
     */
    private void applyHumanDetectSwitch(String key, boolean enabled) {
        if (DeviceEntity.AbilitysSwitch.headerDetect.name().equals(key) ||
                DeviceEntity.AbilitysSwitch.humanDetect.name().equals(key) ||
                DeviceEntity.AbilitysSwitch.aiHuman.name().equals(key)) {
            mView.get().setLive(enabled);
        }
    }

    /**
     * Forwards only the aiHuman key to setPersonDetect.
     */
    private void applyAiHumanSwitch(String key, boolean enabled) {
        if (DeviceEntity.AbilitysSwitch.aiHuman.name().equals(key)) {
            mView.get().setPersonDetect(true, false, false, true, enabled);
        }
    }

    /**
     * A missing channel short-circuits to false before the device is consulted; otherwise the
     * ability on either the channel or the device is enough.
     */
    private boolean hasAnimalAbility() {
        ChannelEntity entity = mView.get().getChannel();
        if (entity == null)
            return false;
        DeviceEntity deviceEntity = mView.get().getDevice();
        return entity.hasAbility("ANIMAL") || deviceEntity.hasAbility("ANIMAL");
    }

    private boolean hasAiCarAbility() {
        ChannelEntity entity = mView.get().getChannel();
        if (entity == null)
            return false;
        DeviceEntity deviceEntity = mView.get().getDevice();
        return entity.hasAbility("AiCar") || deviceEntity.hasAbility("AiCar");
    }

    private boolean hasAiHumanAbility() {
        ChannelEntity entity = mView.get().getChannel();
        if (entity == null)
            return false;
        DeviceEntity deviceEntity = mView.get().getDevice();
        return entity.hasAbility("AiHuman") || deviceEntity.hasAbility("AiHuman");
    }

    /**
     * Reads the aiCar switch when the channel or device supports it. setRecordPermissions takes a
     * pattern of flags: the pending call sets the third flag, success sets the fourth, failure
     * sets the second, and the fifth carries the switch state. Without the ability, the first flag
     * is false and no request is made.
     */
    @Override
    public void onEnable() {
        List<String> list = new ArrayList<>();
        if (hasAiCarAbility()) {
            mView.get().setRecordPermissions(true, false, true, false, false);
            list.add(DeviceEntity.AbilitysSwitch.aiCar.name());
        } else {
            mView.get().setRecordPermissions(false, false, true, false, false);
        }

        // The list is only non-empty when the ability exists, so this return skips the network
        // request for unsupported devices.
        if (list.size() == 0) {
            return;
        }

        LCBusinessHandler abilityHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().setRecordPermissions(true, false, false, true, false);
                    // On success the neutral state is set first; applyAiCarSwitch then overrides
                    // the fifth flag only if an aiCar key is present.
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
                        if (channelArray != null && channelArray.size() > 0) {
                            for (int i = 0; i < channelArray.size(); i++) {
                                if (channelArray.keyAt(i) == mView.get().getChannel().getNum()) {
                                    HashMap<String, String> map = channelArray.valueAt(i);
                                    for (String key : map.keySet()) {
                                        boolean enabled = "on".equalsIgnoreCase(map.get(key));
                                        applyAiCarSwitch(key, enabled);
                                    }
                                    break;
                                }
                            }
                        }
                        // Device map values run after the channel entry, so a device-level aiCar
                        // value overrides the channel's.
                        HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                        if (map == null || map.isEmpty()) return;
                        for (String key : map.keySet()) {
                            boolean enabled = "on".equalsIgnoreCase(map.get(key));
                            applyAiCarSwitch(key, enabled);
                        }
                    }
                } else {
                    mView.get().setRecordPermissions(true, true, false, false, false);
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        // Sends only the aiCar name; the handler still walks every returned key but acts on aiCar
        // alone.
        configManager.fetchAbilityStatus(mView.get().getDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), list, abilityHandler);
    }

    /**
     * Same read flow as onEnable, applied to the animal switch and setPlayPermissions.
     */
    @Override
    public void onDisable() {
        List<String> list = new ArrayList<>();
        if (hasAnimalAbility()) {
            mView.get().setPlayPermissions(true, false, true, false, false);
            list.add(DeviceEntity.AbilitysSwitch.animal.name());
        } else {
            mView.get().setPlayPermissions(false, false, true, false, false);
        }

        if (list.size() == 0) {
            return;
        }

        // Result handler that applies the animal value on success or restores the failure flags
        // and toasts.
        LCBusinessHandler abilityHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().setPlayPermissions(true, false, false, true, false);
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
                        if (channelArray != null && channelArray.size() > 0) {
                            for (int i = 0; i < channelArray.size(); i++) {
                                if (channelArray.keyAt(i) == mView.get().getChannel().getNum()) {
                                    HashMap<String, String> map = channelArray.valueAt(i);
                                    for (String key : map.keySet()) {
                                        boolean enabled = "on".equalsIgnoreCase(map.get(key));
                                        applyAnimalSwitch(key, enabled);
                                    }
                                    break;
                                }
                            }
                        }
                        // A device-level animal value overrides the channel's because it is
                        // applied last.
                        HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                        if (map == null || map.isEmpty()) return;
                        for (String key : map.keySet()) {
                            boolean enabled = "on".equalsIgnoreCase(map.get(key));
                            applyAnimalSwitch(key, enabled);
                        }
                    }
                } else {
                    // Failure flag pattern: second flag set, switch state false, then the
                    // read-failure toast.
                    mView.get().setPlayPermissions(true, true, false, false, false);
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        configManager.fetchAbilityStatus(mView.get().getDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), list, abilityHandler);
    }

    /**
     * Writes the detect switch chosen by resolveDetectSwitchName and, on success, sets the view's
     * live flag to the requested value.
     */
    @Override
    public void setAlarm(boolean enable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // Resolved once on the calling thread and captured, so doTask writes the same name that
        // was chosen here.
        final String switchName = resolveDetectSwitchName(mView.get().getChannel(), mView.get().getDevice());

        // doTask reports to the handler created by this call, so a second setAlarm call before
        // the first write completes leaves each result with its own handler.
        saveHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // obj is the Boolean that doTask posted with what 1; false means the device
                    // service refused the write.
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        mView.get().setLive(enable);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    // Any other what is treated as failure carrying a BusinessException, which is
                    // converted into a message with the stored context.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        // Captured in a final local so doTask posts to this call's handler even if a later call
        // replaces saveHandler.
        final LCBusinessHandler resultHandler = saveHandler;
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = false;
                HashMap<String, String> map = new HashMap<>();
                // Only the chosen switch is sent, written as a lowercase "on" or "off".
                map.put(switchName, enable ? "on" : "off");
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                abilityStatusInfo.setDeviceMap(map);
                // The value goes into the device map and the channel argument is an empty string,
                // so the write targets the device rather than this channel; 30000 is passed as the
                // call's timeout.
                flag = AppContext.getDeviceService().setAbilityStatus(mView.get().getDevice().getSN(), "", abilityStatusInfo, 30000);
                resultHandler.obtainMessage(1, flag).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        // Registering the subscription with the base presenter ties the background task to the
        // presenter's subscription handling.
        addRxSubscription(rxThread.createThread(onSubscribe));
    }

    /**
     * Same read flow as onEnable, for the aiHuman switch mirrored through setPersonDetect.
     */
    @Override
    public void onReset() {
        List<String> list = new ArrayList<>();
        if (hasAiHumanAbility()) {
            mView.get().setPersonDetect(true, false, true, false, false);
            list.add(DeviceEntity.AbilitysSwitch.aiHuman.name());
        } else {
            mView.get().setPersonDetect(false, false, true, false, false);
        }

        if (list.size() == 0) {
            return;
        }

        LCBusinessHandler abilityHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // The neutral success state is applied before any aiHuman value, so a result
                    // without that key leaves the fifth flag false.
                    mView.get().setPersonDetect(true, false, false, true, false);
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null) {
                        SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
                        if (channelArray != null && channelArray.size() > 0) {
                            for (int i = 0; i < channelArray.size(); i++) {
                                if (channelArray.keyAt(i) == mView.get().getChannel().getNum()) {
                                    HashMap<String, String> map = channelArray.valueAt(i);
                                    for (String key : map.keySet()) {
                                        boolean enabled = "on".equalsIgnoreCase(map.get(key));
                                        applyAiHumanSwitch(key, enabled);
                                    }
                                    break;
                                }
                            }
                        }
                        HashMap<String, String> map = abilityStatusInfo.getDeviceMap();
                        if (map == null || map.isEmpty()) return;
                        for (String key : map.keySet()) {
                            boolean enabled = "on".equalsIgnoreCase(map.get(key));
                            applyAiHumanSwitch(key, enabled);
                        }
                    }
                } else {
                    // Failure flag pattern followed by the read-failure toast.
                    mView.get().setPersonDetect(true, true, false, false, false);
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                }
            }
        };
        configManager.fetchAbilityStatus(mView.get().getDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), list, abilityHandler);
    }

    /**
     * Mode is set to 8 before any check, so it changes even when the method returns early.
     */
    @Override
    public void onConfirm() {
        mView.get().setMode(8);
        // All further work happens only when the view's channel index is 1.
        if (mView.get().getChannelIndex() == 1) {
            // For device types 14 and 13 the method stops here and no switch is queried.
            if (mView.get().getDevice().getDeviceType() == 14 || mView.get().getDevice().getDeviceType() == 13) {
                return;
            }
            List<String> list = new ArrayList<>();
            // With a detect ability, the view state is set and the resolved switch name is queued;
            // otherwise the view gets setChannel(8) and nothing is queried.
            if (hasDetectAbility()) {
                mView.get().setChannel(0);
                mView.get().setStreamType(0);
                mView.get().setCount(8);
                list.add(resolveDetectSwitchName(mView.get().getChannel(), mView.get().getDevice()));
            } else {
                mView.get().setChannel(8);
            }
            // Only the detect branch adds to the list, so this guards the no-ability case.
            if (list.size() > 0) {
                queryChannelSwitches(list);
            }
        }
    }

    /**
     * True if the channel or the device reports HeaderDetect, HumanDetect or AiHuman; the device
     * is read only after the channel is known to exist.
     */
    public boolean hasDetectAbility() {
        // without a channel no detection ability is reported
        ChannelEntity entity = mView.get().getChannel();
        if (entity == null) return false;
        DeviceEntity deviceEntity = mView.get().getDevice();
        return entity.hasAbility("HeaderDetect")
                || entity.hasAbility("HumanDetect")
                || entity.hasAbility("AiHuman")
                || (deviceEntity.hasAbility("HeaderDetect") || deviceEntity.hasAbility("HumanDetect")
                || deviceEntity.hasAbility("AiHuman"));
    }

    /**
     * Writes the aiHuman switch directly, with no ability check here, and on success mirrors the
     * requested value into setPersonDetect.
     */
    @Override
    public void setRecording(boolean enable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // The name is fixed here, unlike setAlarm, which resolves its switch name from abilities.
        final String switchName = DeviceEntity.AbilitysSwitch.aiHuman.name();

        final LCBusinessHandler resultHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        // Success uses the same neutral flags as a successful read, with the fifth
                        // flag set to the requested value.
                        mView.get().setPersonDetect(true, false, false, true, enable);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = false;
                HashMap<String, String> map = new HashMap<>();
                // The payload holds exactly one entry; other switches on the device are not part
                // of this request.
                map.put(switchName, enable ? "on" : "off");
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                abilityStatusInfo.setDeviceMap(map);
                flag = AppContext.getDeviceService().setAbilityStatus(mView.get().getDevice().getSN(), "", abilityStatusInfo, 30000);
                resultHandler.obtainMessage(1, flag).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        addRxSubscription(rxThread.createThread(onSubscribe));
    }

    /**
     * Writes the aiCar switch and, on success, mirrors the requested value into
     * setRecordPermissions.
     */
    @Override
    public void setMute(boolean enable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        final String switchName = DeviceEntity.AbilitysSwitch.aiCar.name();

        final LCBusinessHandler resultHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        // Only a true result changes the view; a false result keeps the previous
                        // switch state and shows the save-failure toast.
                        mView.get().setRecordPermissions(true, false, false, true, enable);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = false;
                HashMap<String, String> map = new HashMap<>();
                map.put(switchName, enable ? "on" : "off");
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                abilityStatusInfo.setDeviceMap(map);
                flag = AppContext.getDeviceService().setAbilityStatus(mView.get().getDevice().getSN(), "", abilityStatusInfo, 30000);
                resultHandler.obtainMessage(1, flag).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        addRxSubscription(rxThread.createThread(onSubscribe));
    }

    /**
     * 动物检测开关
     *
     * @param enable
     */
    @Override
    public void setAudio(boolean enable) {
        // The dialog is not cancelable and is hidden only by the result handler, on success or
        // failure.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        final String switchName = DeviceEntity.AbilitysSwitch.animal.name();

        final LCBusinessHandler resultHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean flag = (boolean) msg.obj;
                    if (flag) {
                        // Success mirrors the requested value into the fifth flag of
                        // setPlayPermissions, the same flag onDisable fills from the device.
                        mView.get().setPlayPermissions(true, false, false, true, enable);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flag = false;
                HashMap<String, String> map = new HashMap<>();
                map.put(switchName, enable ? "on" : "off");
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                abilityStatusInfo.setDeviceMap(map);
                // The call blocks the RxThread until it returns; its boolean result travels back
                // as what 1.
                flag = AppContext.getDeviceService().setAbilityStatus(mView.get().getDevice().getSN(), "", abilityStatusInfo, 30000);
                resultHandler.obtainMessage(1, flag).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        // Each call starts its own thread subscription, so repeated taps issue independent writes
        // whose results can arrive in any order.
        addRxSubscription(rxThread.createThread(onSubscribe));
    }
}
