/*
 * Runs the door-station preview screen: it reads push bundles, picks the device and channel to
 * play, rings and times out incoming calls, tracks whether a call was answered, and starts talk
 * sessions. Device ids of 1000000 or more are cloud ids: subtracting 1000000 gives the cloud
 * entity id, and smaller ids are looked up as local devices. An incoming ring sets `talking`,
 * starts a one-second `Timer` and plays `intercom`; the timer posts to `handler3` after about 31
 * ticks, and that stops the ring. `pendingCallOnResume` links a push to the window playing: it is
 * set after a push starts playback, consumed in `onWindowPlayed`, and cleared by the talk-volume
 * and talk-selection overrides.
 */
package app.ixlarix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.contract3.PlayListView;
import app.playback3.WindowControlModel;
import app.playback3.DeviceModelImpl;
import app.common.CameraHolder;
import fb.ChannelIdResult;
import resources.CommonConstants;
import resources.StringRes;
import sdk.AppContext;
import audio.AudioPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPreviewPresenter<T extends PlayListView, M extends WindowControlModel> extends LivePreviewPresenter<T, M> {

    /**
     * Set from call-status replies (true only for result code 9001) or from `callType` 2;
     * `showCallResult` reads it to choose between refreshing the list and going back to page 0.
     */
    private boolean callAnswered = false;
    int timeoutCounter = 0; //呼叫超时计数
    int callType = -1; //呼叫类型
    /**
     * Stays -1 unless a push message has more than eleven "::" fields.
     */
    int callSubType = -1;
    protected boolean talking = false;
    /**
     * 0 selects device talk mode; any value above 0 selects channel talk mode. It is also the
     * channel number used to find the cloud channel in the play methods, and it is sent with
     * call-status and stream requests.
     */
    private int talkChannelNum;
    /**
     * Ring player. It stays null if the constructor throws, and becomes null again after `uninit`,
     * which is why every use checks for null.
     */
    AudioPlayer intercom;
    /**
     * Replaced by a new `Timer` for each ring, because a cancelled `Timer` cannot schedule again.
     */
    Timer timer2;
    TimerTask timerTask;
    private boolean pendingCallOnResume = false;//可视对讲通道等待对话

    /**
     * Runs on the thread that built the presenter. `CallTimeoutTask` posts message 0 here when the
     * ring times out, so the timer is cancelled and the talk state is reset away from the timer
     * thread.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {//超时
                if (timer2 != null) {
                    timer2.cancel();
                    stopTalk3();
                }
            }
        }
    };

    /**
     * Failures are only printed. If construction throws, `model` or `intercom` may stay unset, so
     * callers of `intercom` check for null.
     */
    public DoorPreviewPresenter(T view) {
        super(view);

        try {
            model = (M) new DeviceModelImpl();
            intercom = new AudioPlayer(AppContext.getAppProvider().getAppContext(), true, CommonConstants.doorcalling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispatchBundleData(final Bundle bundle) {
        super.dispatchBundleData(bundle);

        // Runs after the superclass has seen the bundle, so a null bundle still reaches the base
        // class.
        if(bundle == null)return;
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {

                handleMessagePush(bundle);
                handleAlarmBoxPush(bundle);
                handleVtoPushMessage(bundle);

            }
        }, lastTickTime);
    }

    @Override
    protected void onRecordStopped(int windowIndex) {

    }

    @Override
    protected void onWindowClosed(int windowIndex) {

    }

    /**
     * Both flags are checked on their own, so a bundle with both set plays twice. The second call
     * sets the device type last.
     */
    private void handleAlarmBoxPush(Bundle bundle) {

        if (bundle != null) {
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                int deviceId = bundle.getInt("DeviceID");
                playByDeviceId(deviceId);
            }

            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                // -1 is passed on when the key is missing. As a local id, `playByDeviceId` then
                // finds no device and returns false.
                int deviceId = bundle.getInt("deviceId", -1);
                playByDeviceId(deviceId);
            }
        }
    }

    /**
     * The message is split on "::". The device id is field 1 for door messages and field 3
     * otherwise, so the message needs at least five fields, since field 4 is always read.
     */
    private void handleVtoPushMessage(Bundle bundle) {
        //设置可视对讲消息通道通话状态
        String msg = bundle.getString("msg");
        if (msg == null) {
            return;
        }

        boolean vtovtPushFlag = bundle.getBoolean("vto_push_flag");
        boolean statusBack = bundle.getBoolean("status_background");
        boolean doorMsg = bundle.getBoolean("door_msg");
        // The ring starts only when the app is not in the background, the VTO push flag is set,
        // ringing is enabled in preferences, and the bundle is not a door message.
        if (!statusBack) {
            if (vtovtPushFlag && AppContext.getPreferenceProvider().isCallRingEnabled() && !doorMsg) {
                setTalking(true);
                // Any earlier ring timer is cancelled and its counter reset before a new timer and
                // task are made.
                stopTimer();
                timer2 = new Timer();
                timerTask = new CallTimeoutTask();
                startTimer();
            }

        }

        String split[] = msg.split("::");

        int deviceId = 0;
        if (doorMsg) {
            deviceId = Integer.valueOf(split[1]);
        } else {
            deviceId = Integer.valueOf(split[3]);
        }
        String callerSN = split[4];

        // callType is read only when there are more than ten fields, callSubType when there are
        // more than eleven. Otherwise they keep their current values, which start at -1.
        if (!(split.length > 9) || split.length == 10) {


        } else {
            callType = Integer.parseInt(split[10]);
            if (split.length > 11) {
                callSubType = Integer.parseInt(split[11]);
            }
        }
        // Local ids under 1000000 go through the door-device table; larger ids go to the cloud
        // branch further down.
        if (deviceId < 1000000) {
            DoorDevice doorDevice = ((WindowControlModel) model).getDoorDevice(deviceId);
            if (doorDevice == null) {
                return;
            }

            boolean isBack = bundle.getBoolean("status_background", false);

            // `getSoundOnly()` of 0 means the device has video and plays through the normal
            // channel path. Any other value binds the door device's channel 0 with
            // `playDoorDevice` and then loads the call state.
            if (doorDevice.getSoundOnly() == 0) {//有图像

                LogHelper.i("blue_door_play", "onViewCreated", null);
                playByDeviceId(deviceId);

            } else {
                playDoorDevice(doorDevice);
                updateCallState();

                // Both branches set the window to `NONE` with 0, so the background flag only
                // changes the log line.
                if (isBack) {
                    LogHelper.i("door_blue_", " isback", null);
                    windowState.setWindowState(PlayHelper.WinState.NONE, 0);

                } else {
                    windowState.setWindowState(PlayHelper.WinState.NONE, 0);
                }
            }


            // Without the VTO flag, talk starts now. The pending flag is set after
            // `playByDeviceId`, whose `setTalkVolume` call clears it, so `onWindowPlayed` will
            // start talk again once the window is playing.
            if (!vtovtPushFlag) {
                pendingCallOnResume = true;
                talkFromCall(true);
            }
        } else {
            LogHelper.i("blue", "door cloud msg", null);


            Bundle extra = bundle;
            boolean encrypt = false;
            String psk = null;
            if (extra.get("CloudEncrypt") != null && extra.get("CloudEncrypt") instanceof Boolean) {
                encrypt = (Boolean) extra.get("CloudEncrypt");
                psk = (String) extra.get("CloudPsk");
            }

            // The 1000000 offset is removed to get the cloud entity id. For example, push id
            // 1000042 looks up entity 42.
            DeviceEntity deviceEntity = ((WindowControlModel) model).getDeviceEntityById(deviceId - 1000000);
            if (deviceEntity == null) return;

            playByDeviceId(deviceEntity.toDevice().getId());

            // Same pending-talk handling as the local branch.
            if (!vtovtPushFlag) {
                pendingCallOnResume = true;
                talkFromCall(true);
            }
        }
    }

    private void handleMessagePush(Bundle bundle) {


        // `talkChannelNum` is overwritten on every push and falls back to 0 (device mode) when the
        // key is missing.
        boolean isMsgIntentPush = bundle.getBoolean("isMsgIntentPush", false);
        talkChannelNum = bundle.getInt("vth_vto_channel_num", 0);

        if (isMsgIntentPush) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            String deviceSN = bundle.getString("deviceSN");
            DeviceEntity entity = ((WindowControlModel) model).getDeviceBySN2(deviceSN);
            if (entity != null) {

                playByDeviceId(entity.toDevice().getId());
            }
        } else {
            String type = bundle.getString("previewType");
            if (type != null && type.equals("cloud")) {

                String deviceSN = bundle.getString("deviceSN");
                DeviceEntity entity = ((WindowControlModel) model).getDeviceBySN2(deviceSN);
                if (entity != null) {
                    playByDeviceId(entity.toDevice().getId());
                }
            } else {
                // `Bundle.getInt` returns the default when "gIds" is missing or holds a list. In
                // that case the list form is tried, and its first element is treated as a channel
                // id, not a device id.
                int gId = bundle.getInt("gIds", -1);
                if (gId != -1) {
                    playByDeviceId(gId);
                } else {
                    List<Integer> gIds = bundle.getIntegerArrayList("gIds");
                    if (gIds != null) {
                        Device device = DeviceManager.instance().getDeviceByChannelID(gIds.get(0));
                        if (device != null) {
                            playByDeviceId(device.getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Only true on platform type 101, and only when the cloud device has a Siren or WhiteLight
     * ability. A null entity gives false.
     */
    private boolean hasSirenOrWhiteLight(DeviceEntity deviceEntity) {
        return deviceEntity != null && AppContext.getAppProvider().getPlatformType() == 101
                && (deviceEntity.hasAbility("Siren")
                || deviceEntity.hasAbility("WhiteLight"));
    }

    /**
     * Reports the call status of a window while a wait dialog is shown. The reply hides the
     * dialog, sets `callAnswered` (true only for `what` 1 with code 9001), and then shows the
     * result.
     */
    private void showCallDialog(int windowIndex) {
        final WindowInfo info = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        if (info == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // The reply can arrive after the view is gone, so it is dropped when no view is
                // attached.
                if (mView == null || mView.get() == null) {
                    return;
                }

                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    int resultCode = (Integer) msg.obj;
                    if (resultCode == 9001) {
                        callAnswered = true;
                    } else {
                        callAnswered = false;
                    }
                } else {
                    callAnswered = false;
                }

                showCallResult();
            }
        };

        if (mView != null && mView.get() != null) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            ((WindowControlModel) model).queryCallStatus(info, handler, talkChannelNum);
        }
    }

    /**
     * Same status query as `showCallDialog`, but with no dialog. The reply sets the list count to
     * 2 when the call was answered and to 1 in every other case, including failed replies.
     */
    private void queryCallState(int windowIndex) {
        final WindowInfo info = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        if (info == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    int resultCode = (Integer) msg.obj;
                    if (resultCode == 9001) {
                        callAnswered = true;
                        mView.get().setListCount(2);
                    } else {
                        callAnswered = false;
                        mView.get().setListCount(1);
                    }
                } else {
                    callAnswered = false;
                    mView.get().setListCount(1);
                }
            }
        };

        ((WindowControlModel) model).queryCallStatus(info, handler, talkChannelNum);
    }

    /**
     * Resets the counter only when a timer exists. The next ring therefore counts from 0 again,
     * whichever path cancelled the previous ring.
     */
    private void stopTimer() {
        if (timer2 != null) {
            timer2.cancel();
            timeoutCounter = 0;
        }


    }

    /**
     * Any path that switches the played channel through here drops a pending auto-talk, then
     * reloads the call state and clears the list after the base class has switched the channel.
     */
    @Override
    public void setTalkVolume(int windowIndex, int audioVolmue) {
        pendingCallOnResume = false;
        super.setTalkVolume(windowIndex, audioVolmue);
        updateCallState();
        mView.get().clearList();
    }

    @Override
    public void onPlayModeChanged(boolean playback, boolean direct) {
        // With windows still open, they are all stopped. With none open, the saved window channels
        // are loaded and the first saved channel is played.
        super.onPlayModeChanged(playback, direct);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());

        if (windowInfos != null && windowInfos.size() > 0) {
            stopAll2();
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {

                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ChannelIdResult result = (ChannelIdResult) msg.obj;
                        List<Integer> channels = result.getChannelIds();

                        if (channels != null && channels.size() > 0) {
                            LogHelper.i("waylen", "channid:" + channels.get(0), null);

                            int channelId = channels.get(0);
                            Device device;
                            // For a cloud channel id, the cloud channel also supplies
                            // `talkChannelNum`, so a later talk uses channel mode when its number
                            // is above 0.
                            if (channelId >= 1000000) {
                                ChannelEntity channelEntity = ((WindowControlModel) model).getChannelEntityById2(channelId - 1000000);
                                if (channelEntity != null) {
                                    talkChannelNum = channelEntity.getNum();
                                }
                                device = channelEntity == null ? null : ((WindowControlModel) model).getDeviceBySN2(channelEntity.getDeviceSN()).toDevice();
                            } else {
                                device = DeviceManager.instance().getDeviceByChannelID(channelId);

                            }
                            if (device != null) {
                                playByDeviceId(device.getId());
                            }
                        } else {
                            LogHelper.i("waylen", "channid null", null);
                            return;
                        }

                    }

                }
            };

            ((WindowControlModel) model).loadWindowChannels(true, handler);
        }

    }

    public void addChannelToFavorites(int groupId) {
        // Only the selected window's channel is sent, so the list always holds one id, parsed from
        // the window's channel id string.
        int windowIndex = windowState.getSelectedWindowIndex();

        List<Integer> channelIds = new ArrayList<Integer>();
        channelIds.add(Integer.parseInt(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex)).getChannelId()));

        Group group = ((WindowControlModel) model).getGroup(groupId);
        if (group != null) {
            int channelCount = 0;
            for (int channelId : channelIds) {
                if (group.getChannelMap().containsKey(channelId)) {
                    channelCount++;
                }
            }

            GroupManager.instance().addChannelsToGroup(group, channelIds, mView.get().getContextInfo(), group.getDevType(), AppContext.getAccountProvider().getUsername(3));
            // `channelCount` counts ids that were already in the group before adding. With one
            // channel not yet in the group, 0 differs from 1, so `fav_channel_success` is shown.
            // If it was already in the group, `fav_success` is shown.
            if (channelCount == channelIds.size()) {
                mView.get().showToastInfo(StringRes.fav_success, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                mView.get().showToastInfo(StringRes.fav_channel_success, AppDefine.TOAST_COMPLETE_CODE);
            }
        }
    }

    public void showCurrentChannel() {
        int windowIndex = windowState.getSelectedWindowIndex();


        int channelId;
        // Throws if the selected window has no channel info or a non-numeric channel id; there is
        // no null check here.
        channelId = Integer.parseInt(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex)).getChannelId());


        mView.get().setListSelection(channelId);

    }


    /**
     * Binds channel number 0 of the door device into the window at index `getWindowCount()`. Only
     * the first camera built from it is added, with its extra attributes if present. The name
     * warning is shown even when no channel was found.
     */
    protected void playDoorDevice(DoorDevice device) {
        int windowIndex = getWindowCount();

        CameraHolder holder;
        String deviceName = device.getDeviceName();
        Channel channel = ((WindowControlModel) model).getChannelByDIDAndNum2(device.getId(), 0);

        if (channel != null) {
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(channel.getId());
            holder = PlayHelper.buildPlayParams(context, windowState.getWindowPosition(windowIndex), windowState, ids);
            if (holder != null) {
                List<Camera> cameras = holder.getCameras();
                if (cameras != null && cameras.size() > 0) {
                    windowState.addCamera(windowIndex, cameras.get(0));
                    if (holder.getChannelExtras() != null) {
                        windowState.addExtendAttributes(holder.getChannelExtras());
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(deviceName)) {
            mView.get().showWarning(deviceName);
        }
    }

    /**
     * Keeps the flag and the list's loading state in step; `stopTalk3` clears both.
     */
    public void setTalking(boolean talking) {
        this.talking = talking;
        mView.get().setListLoading(talking);
    }

    /**
     * For cloud devices no query is sent: type 19 only sets list refreshing to true, and other
     * cloud types change nothing.
     */
    public void refreshTalkState() {

        int index = windowState.getSelectedWindowIndex();
        WindowInfo winfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(index));
        if (winfo == null) return;

        DeviceEntity device = ((WindowControlModel) model).getDeviceBySN2(winfo.getDeviceSN());
        if (device != null) {
            if (device.getDeviceType() == 19) {
                mView.get().setListRefreshing(true);
            }
            return;
        }

        // The reply re-reads the selected window and applies only when `arg1` equals that window's
        // device id. A reply for a window the user has since switched away from is ignored.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {

                WindowInfo winfo;
                int index = windowState.getSelectedWindowIndex();
                winfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(index));
                if (winfo == null) {
                    return;
                }

                if (winfo != null && winfo.getDevice() != null) {

                    if (msg.what == 1 && msg.arg1 == winfo.getDevice().getId()) {
                        Boolean offline = (Boolean) msg.obj;
                        mView.get().setListRefreshing(offline);
                    }
                }
            }

        };
        ((WindowControlModel) model).queryDeviceTalkState(winfo, handler);

    }

    /**
     * Stops the ring timer and sound before clearing the talking state; also reached from the ring
     * timeout on `handler3`.
     */
    public void stopTalk3() {
        cancelTalkTimers();
        setTalking(false);
    }

    /**
     * `talkMode` is passed to `setWindowStream` with the selected window and `talkChannelNum`. A
     * reply with `what` 1 shows the open-door success toast, and any other reply shows the failure
     * toast.
     */
    @Override
    public void setTalkMode(int talkMode) {
        int windowIndex = windowState.getSelectedWindowIndex();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.open_door_success, AppDefine.TOAST_COMPLETE_CODE);
                } else {
                    mView.get().showToastInfo(StringRes.open_door_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        WindowInfo info = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        ((WindowControlModel) model).setWindowStream(info, talkMode, handler, talkChannelNum);
    }

    @Override
    public void onStopped(boolean live) {
        super.onStopped(live);
        List<WindowInfo> windowInfos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());

        boolean isBackPlayACtion = false;
        // `&&` binds tighter than `||`, so this means "live with no open windows" or "any push or
        // alarm-box device type". In those cases the window layout is not saved.
        if (live && windowInfos.size() == 0
                || getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.common_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.door_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox) {
            isBackPlayACtion = true;
        }
        if (!isBackPlayACtion) {
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {

                }
            };

            ((WindowControlModel) model).saveWindowChannels(true, windowState.getSplitMode(), windowInfos, handler);
        }
    }

    /**
     * Passes true to the dispatcher's stop; the call's own state flags are not touched here.
     */
    public void hangUpTalk() {
        talkDispatcher.stopTalk2(true);
    }

    public void favoriteCurrentChannel() {
        int windowIndex = windowState.getSelectedWindowIndex();

        // When `isWindowRecording` returns false, only a tip is shown. Otherwise the view moves to
        // index 1.
        if (!isWindowRecording(windowIndex)) {
            mView.get().showToastInfo(StringRes.no_camera_fav_tip, Toast.LENGTH_SHORT);
            return;
        }

        mView.get().setWindowIndex(1);

    }

    public void openCurrentDeviceDetail() {
        Intent intent = new Intent(context, AppContext.getNavigationProvider().getDeviceDetailActivity());


        int windowIndex = windowState.getSelectedWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        // Ids are added only when the window has a device, so the detail screen can open with no
        // extras.
        if (windowInfo != null && windowInfo.getDevice() != null) {
            intent.putExtra("channelId", Integer.valueOf(windowInfo.getChannelId()).intValue());
            intent.putExtra("deviceId", windowInfo.getDevice().getId());
        }

        // Needed because `context` may not be an Activity, and starting an activity from a
        // non-Activity context requires `FLAG_ACTIVITY_NEW_TASK`.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public boolean isCurrentDoorDevice() {
        // Reads the window at index `getWindowCount()`, like `playDoorDevice` and
        // `refreshSearchLight`. The window's device id is parsed and tested against the 1000000
        // cloud offset.
        int windowIndex = getWindowCount();
        WindowInfo winfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        if (winfo == null) return false;

        int channelId = Integer.parseInt(winfo.getDeviceId());
        if (channelId >= 1000000) {
            DeviceEntity device = ((WindowControlModel) model).getDeviceEntityById(channelId - 1000000);
            // Cloud device type 12 and local device type 1 are the only cases that return true.
            if (device != null && device.getDeviceType() == 12) {
                return true;
            }
        } else {
            Device device = ((WindowControlModel) model).getDeviceByID2(channelId);
            if (device != null && (device.getType() == 1)) return true;
        }

        return false;
    }

    /**
     * Takes a channel id, not a device id. For ids of 1000000 or more, the cloud channel leads to
     * its device by serial number. Returns false when the channel or device is missing, and true
     * after the channel has been passed to `setTalkVolume`.
     */
    public boolean playChannelByIndex(int channelId) {
        String deviceName;
        DeviceEntity device;
        if (channelId >= 1000000) {
            ChannelEntity channelEntity = ((WindowControlModel) model).getChannelEntityById2(channelId - 1000000);
            if (channelEntity == null) return false;
            device = ((WindowControlModel) model).getDeviceBySN2(channelEntity.getDeviceSN());
            if (device == null) return false;

            boolean isShowLightStatus = hasSirenOrWhiteLight(device);
            mView.get().addCloudDevice(device, isShowLightStatus);
            deviceName = device.getDeviceName();
        } else {
            Device device2;
            device2 = ((WindowControlModel) model).getDeviceByChannelId(channelId);
            if (device2 == null) {
                return false;
            }
            deviceName = device2.getDeviceName();
        }

        setTalkVolume(0, channelId);
        mView.get().showWarning(deviceName);

        mView.get().setListEnabled(this.getStreamType() == StreamSwitcher.STREAM_SUB);
        refreshTalkState();
        return true;
    }

    /**
     * Resolves the channel to play: the cloud channel numbered `talkChannelNum`, or channel 0 of a
     * local device. It then plays it through `setTalkVolume` on window 0. A channel id of -1 is
     * sent when no channel was found.
     */
    public boolean playByDeviceId(int deviceId) {
        String deviceName;
        Channel channel;
        int channelId = -1;
        if (deviceId >= 1000000) {
            DeviceEntity device = ((WindowControlModel) model).getDeviceEntityById(deviceId - 1000000);
            if (device == null) {
                return false;
            }

            boolean isShowLightStatus = hasSirenOrWhiteLight(device);

            mView.get().addCloudDevice(device, isShowLightStatus);
            deviceName = device.getDeviceName();
            ChannelEntity channelEntity = ((WindowControlModel) model).getChannelBySNAndNum2(device.getSN(), talkChannelNum);
            if (channelEntity != null) {
                // A cloud channel with the NCMT ability only updates the list flags and returns
                // false. Nothing is played, and `refreshTalkState` is not called.
                if (mView != null && mView.get() != null && channelEntity.hasAbility("NCMT")) {
                    mView.get().setListFlags(true, device.getDeviceType() == 19);
                    return false;
                }
                mView.get().setListFlags(false, device.getDeviceType() == 19);
                channel = channelEntity.toChannel();
            } else {
                channel = null;
            }
        } else {
            Device device = ((WindowControlModel) model).getDeviceByID2(deviceId);
            if (device == null) {
                return false;
            }
            deviceName = device.getDeviceName();
            channel = ((WindowControlModel) model).getChannelByDIDAndNum2(deviceId, 0);
        }
        if (channel != null) {
            channelId = channel.getId();
            LogUtil.i("V_vth", "playByDeviceId: channelId: " + channelId);
        }

        setTalkVolume(0, channelId);
        mView.get().showWarning(deviceName);

        mView.get().setListEnabled(this.getStreamType() == StreamSwitcher.STREAM_SUB);
        refreshTalkState();
        return true;
    }

    /**
     * Like `playByDeviceId`, but `talkChannelNum` is set first, and the channel id defaults to
     * `channelNum` instead of -1 when no channel is found. For local devices, channel 0 is still
     * used whatever `channelNum` is.
     */
    public boolean playByDeviceIdAndChannel(int deviceId, int channelNum) {
        talkChannelNum = channelNum;
        String deviceName;
        Channel channel;
        int channelId = channelNum;
        if (deviceId >= 1000000) {
            DeviceEntity device = ((WindowControlModel) model).getDeviceEntityById(deviceId - 1000000);
            if (device == null) {
                return false;
            }

            boolean isShowLightStatus = hasSirenOrWhiteLight(device);
            if (mView != null && mView.get() != null) {
                mView.get().addCloudDevice(device, isShowLightStatus);
            }
            deviceName = device.getDeviceName();
            ChannelEntity channelEntity = ((WindowControlModel) model).getChannelBySNAndNum2(device.getSN(), talkChannelNum);

            // With no view attached, the cloud channel is treated as not found, and `channelNum`
            // itself is used as the channel id.
            if (channelEntity != null && mView != null && mView.get() != null) {
                if (channelEntity.hasAbility("NCMT")) {
                    mView.get().setListFlags(true, device.getDeviceType() == 19);
                    return false;
                } else {
                    mView.get().setListFlags(false, device.getDeviceType() == 19);
                }
                channel = channelEntity.toChannel();
            } else {
                channel = null;
            }
        } else {
            Device device = ((WindowControlModel) model).getDeviceByID2(deviceId);
            if (device == null) {
                return false;
            }
            deviceName = device.getDeviceName();
            channel = ((WindowControlModel) model).getChannelByDIDAndNum2(deviceId, 0);
        }
        if (channel != null) {
            channelId = channel.getId();
            LogUtil.i("V_vth", "playByDeviceId: channelId: " + channelId);
        }

        setTalkVolume(0, channelId);
        mView.get().showWarning(deviceName);

        mView.get().setListEnabled(this.getStreamType() == StreamSwitcher.STREAM_SUB);
        refreshTalkState();
        return true;
    }

    /**
     * A `callType` taken from a push is used directly: 2 means answered, and any other value means
     * not answered. Only while it is still -1 is the device queried, asynchronously.
     */
    public void updateCallState() {
        if (callType != -1) {
            if (callType == 2) {
                callAnswered = true;
                mView.get().setListCount(2);
            } else {
                callAnswered = false;
                mView.get().setListCount(1);
            }

        } else {
            //查询呼叫状态
            int windowIndex = windowState.getSelectedWindowIndex();
            queryCallState(windowIndex);
        }
    }

    @Override
    public void restartWindow(int windowIndex) {
        super.restartWindow(windowIndex);
        refreshSearchLight();

    }

    /**
     * Queries light state only for an online cloud device with a Siren or WhiteLight ability on
     * platform type 101 and device platform 2. The request carries the current time in the format
     * passed to `TimeUtils`.
     */
    public void refreshSearchLight() {
        int windowIndex = getWindowCount();

        final WindowInfo winfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));

        if (winfo == null) return;

        final DeviceEntity deviceEntity = ((WindowControlModel) model).getDeviceBySN2(winfo.getDeviceSN());
        if (deviceEntity != null && "true".equalsIgnoreCase(deviceEntity.getIsOnline()) && hasSirenOrWhiteLight(deviceEntity) && deviceEntity.getDevPlatform() == 2) {
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        SoundCameraStatusInfo ssCamlightCount = (SoundCameraStatusInfo) msg.obj;
                        if (ssCamlightCount == null) {
                            return;
                        }
                        String camId = "";
                        boolean isOn;

                        // Cameras with the SearchLight ability report the search light. All others
                        // report the white light.
                        if (PlayHelper.hasCameraAbility(context, winfo.getWindowChannelInfo().getCameraParam(), "SearchLight")) {
                            isOn = ssCamlightCount.isSearchLightOn();
                        } else {
                            isOn = ssCamlightCount.isWhiteLightOn();
                        }


                        mView.get().showListItem(camId, isOn);

                        long delta = System.currentTimeMillis() - ssCamlightCount.getClientLocalMillis();
                        // The cast applies to `delta` before the divisions, so they are integer
                        // divisions. For example, a 10000 ms delta gives offset 5, and a countdown
                        // of 60 becomes 55.
                        int offset = (int) delta / 1000 / 2;

                        int duration = ssCamlightCount.getCountDownTime() - offset;
                        mView.get().setListOffset(duration);
                    }
                }
            };
            ((WindowControlModel) model).setWindowDevice(winfo, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
        }

    }

    public void showDoorDialog() {
        mView.get().hideList();
    }

    @Override
    public List<Group> getGroups() {
        return ((WindowControlModel) model).getGroups(1);
    }

    public void updateWindowIndex(int windowIndex) {
        if (mView != null && mView.get() != null) {
            mView.get().setListIndex(windowIndex);
        }
    }

    @Override
    protected void onDirectPlayback(int windowIndex) {

    }

    /**
     * After the base class finishes, the call state is queried for the window just played, and any
     * auto-talk set by a push starts now, once only.
     */
    @Override
    protected void onWindowPlayed(int windowIndex) {
        super.onWindowPlayed(windowIndex);
        queryCallState(windowIndex);
        if (pendingCallOnResume) {
            talkFromCall(true);
            pendingCallOnResume = false;
        }
    }


    public void showCallResult() {
        if (callAnswered) {
            mView.get().refreshList();
        } else {
            mView.get().setListPage(0);
        }
    }

    /**
     * Restarts the window at index `getWindowCount()`, which also refreshes the light state. It
     * then runs `onStopped(false)`, which saves the layout unless the device type is a push or
     * alarm-box type.
     */
    @Override
    protected void onCamerasLoaded() {
        super.onCamerasLoaded();
        restartWindow(getWindowCount());

        onStopped(false);
    }

    /**
     * Runs on the `Timer` thread once a second, starting at once. At counts 0 to 30 it only
     * increments, and on the 32nd run, when the counter is 31, it posts message 0. The ring
     * therefore times out about 31 seconds after it starts, unless `stopTimer` resets it.
     */
    public class CallTimeoutTask extends TimerTask {

        @Override
        public void run() {
            if (timeoutCounter > 30) {
                Message msg = handler3.obtainMessage(0);
                handler3.sendMessage(msg);
            } else {
                timeoutCounter = timeoutCounter + 1;
            }
        }

    }

    /**
     * Expects `timer2` and `timerTask` to have been freshly created, as `handleVtoPushMessage`
     * does. The ring sound is played now and again 200 ms later.
     */
    public void startTimer() {
        timer2.scheduleAtFixedRate(timerTask, 0, 1000);
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intercom != null) {
                    intercom.play(true);
                }

            }
        }, 200);

        if (intercom != null) {
            intercom.play(true);
        }

    }

    /**
     * Used by every talk start in this presenter, so a ring never keeps playing once a talk
     * begins.
     */
    public void cancelTalkTimers() {
        stopTimer();

        if (intercom != null) {
            intercom.stop();
        }
    }

    /**
     * Starts a call-type talk on the preview window. Channel mode is used when `talkChannelNum` is
     * above 0.
     */
    public void talkFromCall(boolean autoTalk) {

        cancelTalkTimers();
        resetTalkWindow();

        PlayHelper.TalkMode talkMode = PlayHelper.TalkMode.device;
        if (talkChannelNum > 0) {
            talkMode = PlayHelper.TalkMode.channel;
        }

        LogUtil.i("V1.99.000", "DoorPreviewPresenter.talkFromCallmChannelNum: " + talkChannelNum);
        talkDispatcher.startTalkOnPreview(talkMode, PlayHelper.TalkType.call,
                true, autoTalk);
    }

    /**
     * Same as `talkFromCall`, but the message fields are read again. For non-door messages, field
     * 9 replaces `talkChannelNum`, so such messages need at least ten fields.
     */
    public void talkFromCallBundle(boolean autoTalk, Bundle bundle) {

        cancelTalkTimers();
        resetTalkWindow();
        PlayHelper.TalkMode talkMode = PlayHelper.TalkMode.device;


        String msg = bundle.getString("msg");
        if (msg != null) {

            boolean doorMsg = bundle.getBoolean("door_msg");

            String split[] = msg.split("::");

            int deviceId = 0;
            if (doorMsg) {
                deviceId = Integer.valueOf(split[1]);
            } else {
                deviceId = Integer.valueOf(split[3]);
                talkChannelNum = Integer.parseInt(split[9]);
            }

            if (talkChannelNum > 0) {
                talkMode = PlayHelper.TalkMode.channel;
            }

            LogUtil.i("V1.99.000", "DoorPreviewPresenter talkFromCallWithBundle channelID: " + talkChannelNum);
            if (deviceId >= 1000000) {
                LogHelper.i("blue", "door cloud msg", null);

                DeviceEntity deviceEntity = ((WindowControlModel) model).getDeviceEntityById(deviceId - 1000000);

                // Only a type-19 cloud device whose channel has the NCMT ability starts talk
                // directly, addressed by serial number and channel. The 1000000 offset is added
                // back to the entity id. Every other case talks through the preview window.
                if (deviceEntity != null && deviceEntity.getDeviceType() == 19) {
                    ChannelEntity channelEntity = ((WindowControlModel) model).getChannelBySNAndNum2(deviceEntity.getSN(), talkChannelNum);
                    if (channelEntity != null && channelEntity.hasAbility("NCMT")) {
                        talkDispatcher.startTalk(talkMode, PlayHelper.TalkType.call, deviceEntity.getId() + 1000000, deviceEntity.getSN(), talkChannelNum, true);

                    } else {
                        talkDispatcher.startTalkOnPreview(talkMode, PlayHelper.TalkType.call,
                                true, autoTalk);
                    }
                } else {
                    talkDispatcher.startTalkOnPreview(talkMode, PlayHelper.TalkType.call,
                            true, autoTalk);
                }
            } else {
                talkDispatcher.startTalkOnPreview(talkMode, PlayHelper.TalkType.call,
                        true, autoTalk);
            }
        } else {
            talkDispatcher.startTalkOnPreview(talkMode, PlayHelper.TalkType.call,
                    true, autoTalk);
        }


    }

    /**
     * Returns early when `isWindowRecording` is false. For a cloud device whose type is not 12, 19
     * or 17, it also stops when `checkFunctionSupported` returns true. In all other cases, the
     * call-status dialog is shown.
     */
    public void onUnlockClicked() {

        int windowIndex = windowState.getSelectedWindowIndex();

        if (!isWindowRecording(windowIndex)) {
            return;
        }
        Device d = PlayHelper.getWindowDevice(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex)));
        if (d != null && d.getCloudDevice() != null
                && d.getCloudDevice().getDeviceType() != 12
                && d.getCloudDevice().getDeviceType() != 19
                && d.getCloudDevice().getDeviceType() != 17) {
            if (checkFunctionSupported(windowIndex, true)) {
                return;
            }
        }
        showCallDialog(windowIndex);
    }

    /**
     * The timer is cancelled and the player released after the base teardown. `intercom` is set to
     * null so that later ring calls skip it.
     */
    @Override
    public void uninit() {
        super.uninit();
        stopTimer();
        if (intercom != null) {
            intercom.release();
            intercom = null;
        }

    }

    /**
     * A new talk selection drops a pending auto-talk and reloads the call state.
     */
    @Override
    public void setTalkSelection(List<Integer> talkselection) {
        pendingCallOnResume = false;
        super.setTalkSelection(talkselection);
        updateCallState();
    }

    /**
     * 双向对讲
     */
    @Override
    public void startChannelTalk() {
        // Unlike the call paths, this sends the talk type `talk` with both flags false and leaves
        // the ring timers running. Channel mode is still chosen when `talkChannelNum` is above 0.
        resetTalkWindow();

        PlayHelper.TalkMode mode = PlayHelper.TalkMode.device;

        if (talkChannelNum > 0) {
            mode = PlayHelper.TalkMode.channel;
        }

        talkDispatcher.startTalkOnPreview(mode, PlayHelper.TalkType.talk,
                false, false);

    }
}
