/*
 * Drives a live preview screen for door and access devices: it turns an incoming Bundle into a
 * selected device or channel, rings and times out incoming door calls, starts talk sessions,
 * queries and shows access state, and opens the door through the window model. dispatchBundleData
 * posts handleEventPush, handleAlarmBoxPush and handleVtoMessage to run in that order, and each
 * may call selectChannel, which picks the device and sets the talk channel through setTalkVolume,
 * which in turn refreshes the access status. Ids of 1000000 or more denote cloud entities and are
 * reduced by 1000000 before lookup, while smaller ids are local. A call rings from a Timer ticking
 * once a second; once the count passes 30 the task messages timeoutHandler, which ends the call on
 * the handler's thread. callPending carries a requested cloud call across selectChannel so
 * onWindowPlayed can start it once the window plays.
 */
package app.ixlarix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.contract3.AlarmView;
import app.playback3.DeviceModelImpl;
import app.playback3.WindowControlModel;
import audio.AudioPlayer;
import resources.CommonConstants;
import resources.StringRes;
import sdk.AppContext;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the call and access state for one preview screen; model is replaced in the constructor,
 * and every later use casts it to WindowControlModel.
 */
public class AccessPreviewPresenter<T extends AlarmView, M extends WindowControlModel>
        extends LivePreviewPresenter<T, M> {
    Timer callTimer;
    TimerTask callTimerTask;
    /**
     * Last known access state, set by updateAccessStatus: true when the queried status is 9001 or
     * pushChannel is 2.
     */
    private boolean accessGranted = false;
    /**
     * Number of one-second ticks the current ring has lasted; cancelCallTimer resets it to 0.
     */
    int tickCount = 0;
    /**
     * Taken from fields 10 and 11 of a door message with at least 12 fields; -1 means no such
     * message arrived, and updateAccessStatus then asks the device instead.
     */
    int pushChannel = -1;
    int pushState = -1;
    /**
     * True while a door call is ringing or held; set only through setTalkingState so the view's
     * linked indicator follows it.
     */
    protected boolean talking = false;
    /**
     * Marks a cloud door call that should start once the window plays; setTalkVolume and
     * setTalkSelection clear it.
     */
    private boolean callPending = false;

    /**
     * Bound to the looper of the thread that builds the presenter; it receives the timeout message
     * from the Timer thread and also runs the delayed bundle handling and the second ring.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 ends the call, and only once a timer has been created.
            if (msg.what != 0 || callTimer == null) {
                return;
            }

            // Cancelling first stops further ticks while endCall stops the ring and clears the
            // talking state.
            callTimer.cancel();
            endCall();
        }
    };
    AudioPlayer ringPlayer;

    public AccessPreviewPresenter(T view) {
        super(view);

        try {
            model = (M) new DeviceModelImpl();
            ringPlayer = new AudioPlayer(AppContext.getAppProvider().getAppContext(), true,
                    CommonConstants.doorcalling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAlarmBoxPush(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // The two flags are checked independently; if both are set, the second selectChannel call
        // is the one that takes effect.
        if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            selectChannel(bundle.getInt("DeviceID"));
        }

        if (bundle.getBoolean("isPushAlarmBox", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
            // Reads a differently named key than the push-event case above, defaulting to -1.
            selectChannel(bundle.getInt("deviceId", -1));
        }
    }

    /**
     * Parses a door message whose fields are joined by "::" and selects its device; for a visible
     * pushed door call with ringing enabled it also starts the ring timer.
     */
    private void handleVtoMessage(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            return;
        }

        boolean vtoPushFlag = bundle.getBoolean("vto_push_flag");
        boolean inivisible = bundle.getBoolean("status_background");
        boolean isAlarmMsg = bundle.getBoolean("door_msg");

        // handle door call
        if (!inivisible && vtoPushFlag && AppContext.getPreferenceProvider().isCallRingEnabled() && !isAlarmMsg) {
            // Ringing starts only when the app is not in the background, the message is a push,
            // call ringing is enabled in preferences and it is not a door alarm message.
            setTalkingState(true);
            cancelCallTimer();
            // A fresh Timer and CallTimeoutTask are needed for each call, because a cancelled
            // Timer cannot schedule again and a TimerTask can be scheduled only once.
            callTimer = new Timer();
            callTimerTask = new CallTimeoutTask();
            startRinging();
        }

        // Example: for a non-alarm message the target id is field 3, so "a::b::c::1000007::…"
        // gives 1000007, a cloud device whose entity id is 7; for an alarm message field 1 is
        // used.
        String[] array = msg.split("::");

        int targetID;
        if (isAlarmMsg) {
            targetID = Integer.valueOf(array[1]);
        } else {
            targetID = Integer.valueOf(array[3]);
        }

        String channel = array[4];

        // Fields 10 and 11 exist only when there are at least 12 fields.
        if (array.length > 11) {
            pushChannel = Integer.parseInt(array[10]);
            pushState = Integer.parseInt(array[11]);
        }

        // cloud device ids are offset by 1000000
        if (targetID >= 1000000) {
            LogHelper.i("blue", "door cloud msg", null);

            // Encryption fields are read only when CloudEncrypt holds a Boolean; otherwise the
            // defaults remain.
            boolean encrypt = false;
            String psk = "";
            if (bundle.get("CloudEncrypt") != null
                    && (bundle.get("CloudEncrypt") instanceof Boolean)) {
                encrypt = (Boolean) bundle.get("CloudEncrypt");
                psk = (String) bundle.get("CloudPsk");
            }

            DeviceEntity entity = ((WindowControlModel) model)
                    .getDeviceEntityById(targetID - 1000000);

            if (entity != null) {
                selectChannel(entity.toDevice().getId());
                // A non-push cloud message starts the call right away; callPending is set after
                // selectChannel because selectChannel's setTalkVolume clears it, so the flag
                // survives for onWindowPlayed.
                if (!vtoPushFlag) {
                    callPending = true;
                    startCall(true);
                }
            }
        } else {
            // Local ids are looked up directly; an unknown device ends handling without selecting
            // anything.
            Device device = ((WindowControlModel) model)
                    .getDeviceByID2(targetID);

            if (device == null) {
                return;
            }

            selectChannel(device.getId());

        }
    }

    /**
     * Selection falls through three sources: a push event by serial number, a cloud preview by
     * serial number, then a gIds int or, when that is absent, the first id of a gIds integer list
     * read as a channel id.
     */
    private void handleEventPush(Bundle bundle) {
        if (bundle.getBoolean("isPushEvent", false)) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);

            String SN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((WindowControlModel) model)
                    .getDeviceBySN2(SN);

            if (deviceEntity != null) {
                selectChannel(deviceEntity.toDevice().getId());
            }
        } else {
            String previewType = bundle.getString("previewType");
            if (previewType != null && previewType.equals("cloud")) {
                String SN = bundle.getString("deviceSN");
                DeviceEntity deviceEntity = ((WindowControlModel) model)
                        .getDeviceBySN2(SN);
                if (deviceEntity != null) {
                    selectChannel(deviceEntity.toDevice().getId());
                }
            } else {
                int deviceId = bundle.getInt("gIds", -1);

                if (deviceId != -1) {
                    selectChannel(deviceId);
                } else {
                    List<Integer> ids = bundle
                            .getIntegerArrayList("gIds");

                    if (ids != null) {
                        // The first list element is treated as a channel id and mapped to its
                        // owning device before selecting.
                        Device device = DeviceManager.instance()
                                .getDeviceByChannelID(ids.get(0));

                        if (device != null) {
                            selectChannel(device.getId());
                            fetchAccessInfo(device, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * tickCount resets only when a timer has been created.
     */
    private void cancelCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            tickCount = 0;
        }
    }

    /**
     * Choosing a talk channel drops any pending call, then re-reads the access state for the new
     * selection.
     */
    @Override
    public void setTalkVolume(int position, int volume) {
        callPending = false;
        super.setTalkVolume(position, volume);
        updateAccessStatus();
    }

    /**
     * Runs the AccessControl config query on a background thread and reports on the handler:
     * message 1 carries emState and nUnlockHoldInterval as arg1 and arg2 for showDevice, message 2
     * carries the SDK's last error.
     */
    public void fetchAccessInfo(final Device device, boolean withConfig) {
        final Handler resultHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showDevice(device, msg.arg1, msg.arg2);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof Integer) {
                        mView.get().showAlarmIndex((Integer) msg.obj);
                    } else {
                        mView.get().showAlarmIndex(-1);
                    }
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(resultHandler) {

            @Override
            public void doTask() throws BusinessException {
                long loginId = LoginModule.instance().getLoginHandle(
                        device).handle;
                // A zero login handle means no session, so the SDK's last error is reported
                // instead of querying.
                if (loginId == 0) {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2,
                                INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                CFG_ACCESS_EVENT_INFO info = new CFG_ACCESS_EVENT_INFO();
                // Queries channel 0 with a buffer of 5 * 1024 = 5120 chars.
                boolean isSuccess = queryConfig("AccessControl", info, loginId,
                        0, 5 * 1024);

                if (isSuccess) {
                    resultHandler.obtainMessage(1, info.emState,
                            info.nUnlockHoldInterval).sendToTarget();
                } else {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2,
                                INetSDK.GetLastError()).sendToTarget();
                    }
                }
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(task);
    }

    public void setTalkingState(boolean talking) {
        this.talking = talking;
        mView.get().setAlarmLinked(talking);
    }

    /**
     * Stops the ring and timer before clearing the talking flag.
     */
    public void endCall() {
        stopCall();
        setTalkingState(false);
    }

    /**
     * Changes the selected window's stream to streamType through the model; message 1 shows
     * open_access_success for 20 * 1000 = 20000, anything else shows open_access_failed with the
     * short toast length.
     */
    @Override
    public void setTalkMode(int streamType) {
        int index = windowState.getSelectedWindowIndex();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler changeStreamHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.open_access_success,
                            20 * 1000);
                } else {
                    mView.get().showToastInfo(StringRes.open_access_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState
                .getWindowChannelInfo(index));
        ((WindowControlModel) model).setWindowStream(windowInfo, streamType,
                changeStreamHandler, -1);
    }

    public void hangUp() {
        talkDispatcher.stopTalk2(true);
    }

    /**
     * Returns true only when both the device fetch, with timeout value 10000, and the SDK parse
     * into constructor succeed; a failed fetch skips parsing.
     */
    public boolean queryConfig(String configType, Object constructor,
                               long loginId, int channelID, int bufferLen) {
        boolean result = false;
        Integer error = new Integer(0);

        char[] buffer = new char[bufferLen];

        if (INetSDK.GetNewDevConfig(loginId, configType, channelID, buffer, bufferLen,
                error, 10000)) {
            if (INetSDK.ParseData(configType, buffer, constructor, null)) {
                result = true;
            }

        }
        return result;
    }

    /**
     * Like selectChannel, but the id is a channel id: cloud ids map through the channel entity to
     * its device by serial number, and the id itself is passed to setTalkVolume.
     */
    public boolean selectDevice(int id) {
        String deviceName = null;
        if (id >= 1000000) {
            ChannelEntity channelEntity = ((WindowControlModel) model)
                    .getChannelEntityById2(id
                            - 1000000);
            if (channelEntity == null) {
                return false;
            }
            DeviceEntity deviceEntity = ((WindowControlModel) model)
                    .getDeviceBySN2(channelEntity.getDeviceSN());
            if (deviceEntity == null) {
                return false;
            }
            deviceName = deviceEntity.getDeviceName();

        } else {
            Device device = ((WindowControlModel) model)
                    .getDeviceByChannelId(id);
            if (device == null) {
                return false;
            }
            deviceName = device.getDeviceName();
        }

        setTalkVolume(0, id);
        mView.get().showAlarmTitle(deviceName);
        // The alarm control is enabled only on the sub stream.
        mView.get().setAlarmEnabled(
                (getStreamType() != StreamSwitcher.STREAM_SUB) ? false : true);

        return true;
    }

    /**
     * Picks a device by id and talks on its channel 0; returns false with no view change when the
     * device is unknown. Example: 1000012 looks up cloud entity 12, while 12 looks up local device
     * 12 and also fetches its access info.
     */
    public boolean selectChannel(int channelId) {
        Channel currentChannel = null;
        String deviceName = null;

        if (channelId >= 1000000) {
            DeviceEntity deviceEntity = ((WindowControlModel) model)
                    .getDeviceEntityById(channelId
                            - 1000000);

            if (deviceEntity == null) {
                return false;
            }

            deviceName = deviceEntity.getDeviceName();
            ChannelEntity channel = ((WindowControlModel) model)
                    .getChannelBySNAndNum2(deviceEntity.getSN(), 0);
            // A cloud device without a channel 0 is still selected, with -1 passed as the talk
            // channel.
            if (channel != null) {
                currentChannel = channel.toChannel();
            }
            mView.get().setAlarmVisible(true);
        } else {
            Device device = ((WindowControlModel) model).getDeviceByID2(channelId);
            if (device == null) {
                return false;
            }
            deviceName = device.getDeviceName();
            currentChannel = ((WindowControlModel) model).getChannelByDIDAndNum2(
                    channelId, 0);

            fetchAccessInfo(device, false);
            mView.get().setAlarmVisible(false);
        }

        // setTalkVolume also clears callPending and refreshes access status.
        setTalkVolume(0, currentChannel != null ? currentChannel.getId() : -1);
        mView.get().showAlarmTitle(deviceName);
        mView.get().setAlarmEnabled(
                (getStreamType() != StreamSwitcher.STREAM_SUB) ? false : true);

        return true;
    }

    /**
     * Asks the device only when no push state arrived and no call is active; pushChannel 2 means
     * granted, and any other case means not granted. Example: pushChannel -1 with talking true
     * skips the query and the 2 branch and shows count 1.
     */
    public void updateAccessStatus() {
        if (pushChannel == -1 && !talking) {
            int windowIndex = windowState.getSelectedWindowIndex();
            WindowInfo windowInfo = PlayHelper
                    .toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
            if (windowInfo == null) {
                return;
            }
            DHBaseHandler stopPreviewHandler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        // 9001 in the result object is the only value counted as granted; failures
                        // count as not granted.
                        if (((Integer) msg.obj).intValue() == 9001) {
                            accessGranted = true;
                            mView.get().showAlarmCount(2);
                        } else {
                            accessGranted = false;
                            mView.get().showAlarmCount(1);
                        }
                    } else {
                        accessGranted = false;
                        mView.get().showAlarmCount(1);
                    }
                }
            };

            ((WindowControlModel) model).queryCallStatus(windowInfo,
                    stopPreviewHandler, -1);
        } else if (pushChannel == 2) {
            accessGranted = true;
            mView.get().showAlarmCount(2);
        } else {
            accessGranted = false;
            mView.get().showAlarmCount(1);
        }
    }

    /**
     * Handling is posted with the inherited lastTickTime delay and runs event push, alarm box
     * push, then door message, so a later handler's selectChannel replaces an earlier one.
     */
    @Override
    public void dispatchBundleData(final Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }

        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleEventPush(bundle);
                handleAlarmBoxPush(bundle);
                handleVtoMessage(bundle);
            }
        }, lastTickTime);
    }

    /**
     * Requires callTimer and callTimerTask to be freshly assigned, as handleVtoMessage does; ticks
     * start now and repeat every 1000 ms, and the ring plays at once and again after 200 ms.
     */
    public void startRinging() {
        callTimer.scheduleAtFixedRate(callTimerTask, 0, 1000);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ringPlayer != null) {
                    ringPlayer.play(true);
                }

            }
        }, 200);
        if (ringPlayer != null) {
            ringPlayer.play(true);
        }
    }

    public void stopCall() {
        cancelCallTimer();
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }

    /**
     * Silences the ring and stops the timer before starting the call on the preview; flag is
     * passed through as the last argument.
     */
    public void startCall(boolean flag) {
        stopCall();
        resetTalkWindow();
        talkDispatcher.startTalkOnPreview(PlayHelper.TalkMode.device,
                PlayHelper.TalkType.call, true, flag);
    }

    /**
     * Works only while the selected window reports isWindowRecording; it sends stream type 254
     * through changeStreamType and on success shows the toast for 4 * 5000 = 20000 and turns the
     * alarm sound on.
     */
    public void unlockDoor() {
        int i = windowState.getSelectedWindowIndex();
        if (!isWindowRecording(i)) {
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler unlockHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // The view may be gone by the time the result arrives, so the handler returns
                // without touching it.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.open_access_success,
                            4 * 5000);
                    mView.get().setAlarmSound(true);
                } else {
                    mView.get().showToastInfo(StringRes.open_access_failed, Toast.LENGTH_SHORT);
                    mView.get().setAlarmSound(false);
                }
            }
        };
        WindowInfo windowInfo = PlayHelper
                .toWindowInfo(windowState.getWindowChannelInfo(i));
        ((WindowControlModel) model).changeStreamType(windowInfo, 254, unlockHandler);

    }

    @Override
    protected void onRecordStopped(int i) {
    }

    @Override
    public List<Group> getGroups() {
        return null;
    }

    @Override
    protected void onWindowClosed(int i) {
    }

    @Override
    protected void onWindowPlayed(int i) {
        super.onWindowPlayed(i);
        // value is 1 only on the sub stream, so the alarm control is enabled there alone.
        int value = (getStreamType() == StreamSwitcher.STREAM_SUB) ? 1 : 0;
        mView.get().setAlarmEnabled(value > 0 ? true : false);
        // A cloud door call requested before the window played starts here once, and the flag is
        // then cleared.
        if (callPending) {
            startCall(true);
            callPending = false;
        }
    }

    @Override
    protected void onDirectPlayback(int i) {
    }

    /**
     * Cancels the ring timer and releases the player, nulling it so later null checks skip
     * playback.
     */
    @Override
    public void uninit() {
        super.uninit();
        cancelCallTimer();
        if (ringPlayer != null) {
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * As in setTalkVolume: drops a pending call and refreshes access status after the new
     * selection.
     */
    @Override
    public void setTalkSelection(List<Integer> list) {
        callPending = false;
        super.setTalkSelection(list);
        updateAccessStatus();
    }

    /**
     * Starts an ordinary talk rather than a call, with both flags false.
     */
    @Override
    public void startChannelTalk() {
        resetTalkWindow();
        talkDispatcher.startTalkOnPreview(PlayHelper.TalkMode.device,
                PlayHelper.TalkType.talk, false, false);
    }

    // ends the call once it has rung for more than 30 ticks
    public class CallTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs fire each second from time 0: runs 0 through 30 raise tickCount to 31, and the
            // run at 31 seconds finds it above 30 and posts message 0, repeating each second until
            // the timer is cancelled; timeoutHandler, not this thread, ends the call.
            if (tickCount > 30) {
                Message message = timeoutHandler.obtainMessage(0);
                timeoutHandler.sendMessage(message);
            } else {
                tickCount += 1;
            }
        }
    }
}
