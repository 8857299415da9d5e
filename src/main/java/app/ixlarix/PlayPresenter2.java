/*
 * Drives the live-preview screen's windows on top of LivePreviewPresenter, with a DeviceModelImpl
 * as the model that stores and loads channels, groups and remembered layout. Window events such as
 * recording stopped or window closed end an active talk on that window. Saved channel lists are
 * loaded asynchronously, and each DHBaseHandler acts only when msg.what is 1. Push extras from a
 * Bundle pass through dispatchBundleData, which sets the device type and posts the channel restore
 * through handler.postDelayed. The remembered split count, max-window flag and channel are read
 * and written through model, and windowState, mView, talkDispatcher and handler are shared with
 * the superclass.
 */
package app.ixlarix;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.ArrayList;
import java.util.List;

import fb.ChannelIdResult;
import o8.StringRes;
import sdk.AppContext;
import event.PlayEvent;
import app.contract3.PlaybackControlView;
import app.playback3.DeviceModelImpl;
import app.playback3.WindowControlModel;

public class PlayPresenter2<T extends PlaybackControlView, M extends WindowControlModel> extends LivePreviewPresenter<T, M> {

    /**
     * The cast to M is unchecked and erased, so it cannot fail here. M must therefore be a type
     * DeviceModelImpl really is, or later uses of model as M can throw ClassCastException.
     */
    public PlayPresenter2(T t) {
        super(t);
        model = (M) new DeviceModelImpl();
    }

    @Override
    protected void onRecordStopped(int windowIndex) {

        if (talkDispatcher.isTalking() && talkDispatcher.getTalkChannel() != -1 && windowIndex == talkDispatcher.getTalkChannel()) {
            talkDispatcher.stopTalk2(true);
        }
        BaseCustomView baseCustomView = getWindowView(windowIndex);
        if (baseCustomView != null) {
            baseCustomView.reset();
            windowState.releaseCustomView(windowIndex);
        }
    }

    @Override
    public void setActiveWindow(int windowID) {
        if (windowState != null) {
            windowState.rewake(windowID);
        }
    }

    /** Talk runs on the window: it is woken, so a battery camera does not go to sleep mid-talk. */
    public void onTalkStarted(int windowIndex) {
        setActiveWindow(windowIndex);
    }

    /**
     * The float view's stream edit buttons (main or sub): the selected window's channel settings,
     * where both streams are set.
     */
    public void openStreamEdit(int streamType) {
        goSettings();
    }

    public void setPreviewEnabled(boolean enable) {
        mView.get().setPreviewEnabled(enable);
    }

    @Override
    public void setTalkMode(int talkMode) {
    }

    public void handleAlarmLightMessage(String code, String deviceSN) {

        int windowIndex= getWindowCount();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        if (windowInfo != null && windowInfo.getDeviceSN().equalsIgnoreCase(deviceSN)) {
            // Siren on re-reads the countdown from the device, and siren off clears it with -1.
            // The white or search light codes switch the light indicator through showMessage with
            // an empty text, and any other code is ignored.
            if (UniAlarmMessageType.sirenOn.equals(code)) {
                querySoundCameraStatus();
            } else if (UniAlarmMessageType.sirenOff.equals(code)) {
                mView.get().setProgress(-1);
            } else if (UniAlarmMessageType.whiteLightOn.equals(code) || UniAlarmMessageType.searchLightOn.equals(code)) {
                mView.get().showMessage("", true);
            } else if (UniAlarmMessageType.whiteLightOff.equals(code) || UniAlarmMessageType.searchLightOff.equals(code)) {
                mView.get().showMessage("", false);
            }
        }
    }


    @Override
    public void selectWindow(int windowId) {
        // Returns silently when the view reference, its target or windowState is gone. Otherwise
        // the window is put to SLEEP, and its custom view, if any, is marked sleeping too.
        if (mView == null || mView.get() == null || windowState == null) {
            return;
        }

        windowState.setWindowState(PlayHelper.WinState.SLEEP, windowId);
        BaseCustomView baseCustomView = windowState.getCustomView(windowId);
        if (baseCustomView != null) {
            baseCustomView.setSleeping(true);
        }
    }

    @Override
    public void setTalkSelection(List<Integer> restoreTalkIds) {
        // After the superclass restores the channels, the screen is marked playing and the toolbar
        // is refreshed in both branches. The window info at getWindowCount() is refreshed first
        // only when it exists.
        super.setTalkSelection(restoreTalkIds);

        mView.get().setPlaying(true);

        WindowInfo windowInfo = getWindowInfo(getWindowCount());
        if (windowInfo != null) {
            windowInfo.refresh();
            mView.get().refreshToolbar();
        } else {
            mView.get().refreshToolbar();
        }
    }

    @Override
    protected void onCamerasLoaded() {
        // onStopped(false) passes its clearSchemas test whatever the window count, so a batch open
        // is requested unless the device type is a push or alarm-box type. The memory switch is
        // then turned on, and the window at getWindowCount() is restarted before the max channel
        // is saved.
        super.onCamerasLoaded();

        onStopped(false);
        //打开自动选择窗口功能
        setAutoSwitch(true);
        restartWindow(getWindowCount());
        // the message list under the windows follows the selected window's channel
        mView.get().showError();

        updateMaxChannel();

    }

    @Override
    protected void onDirectPlayback(int windowID) {

    }

    @Override
    protected void onWindowClosed(int windowID) {
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkChannel() != -1 && windowID == talkDispatcher.getTalkChannel()) {
            talkDispatcher.stopTalk2(true);
        }
    }

    public void onWindowIdle(int windowId) {
    }

    public void addToFavorites(int AddToGroupID) {
        // Favorites only the selected window's channel, whose id string is parsed to int, so a
        // non-numeric id throws NumberFormatException. addFlag counts the channels already in the
        // group. Example: the one channel is already in the channel map, so addFlag 1 equals size
        // 1 and fav_success is shown, otherwise fav_channel_success.
        int windowID = windowState.getSelectedWindowIndex();
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(Integer.parseInt(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowID)).getChannelId()));

        Group group = model.getGroup(AddToGroupID);
        if (group != null) {

            int addFlag = 0;
            for (int channelID : channelIds) {
                boolean exist = false;
                if (group.getChannelMap().containsKey(channelID)) {
                    exist = true;
                }
                if (exist) {
                    addFlag = addFlag + 1;
                }
            }

            // The add call runs whether or not the channel is already present, and nothing happens
            // at all when getGroup returns null.
            GroupManager.instance().addChannelsToGroup(group, channelIds, mView.get().getContextInfo(), group.getDevType(), AppContext.getAccountProvider().getUsername(3));
            if (addFlag == channelIds.size()) {
                mView.get().showToastInfo(StringRes.fav_success, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                mView.get().showToastInfo(StringRes.fav_channel_success, AppDefine.TOAST_COMPLETE_CODE);
            }
        }
    }

    public void openChannelDetail() {
        // The selected window's channel id is parsed to int and handed to the view's
        // setWindowCount.
        int windowId = windowState.getSelectedWindowIndex();
        int channelId = Integer.parseInt(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowId)).getChannelId());
        mView.get().setWindowCount(channelId);
    }

    public void openConfig() {

        int windowID = windowState.getSelectedWindowIndex();
        // Nothing happens unless the selected window is recording.
        if (!isWindowRecording(windowID)) {
            return;
        }

        boolean isFunctionSupport = checkFunctionSupported(windowID, true);

        // When checkFunctionSupported fails, a config progress dialog is shown. The window's
        // device id is parsed and passed with a portrait flag, and the view is locked. When it
        // succeeds, the view is only unlocked.
        if (!isFunctionSupport) {
            mView.get().showProgressDialog(StringRes.common_msg_get_cfg, false);
            int channelId = Integer.parseInt(PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowID)).getDeviceId());
            mView.get().setWindowState(channelId, getScreenMode() == PlayHelper.ScreenMode.port);
            mView.get().setLocked(true);
        } else {
            mView.get().setLocked(false);
        }

    }

    public void addCameraFavorite(){
        int windowID = windowState.getSelectedWindowIndex();
        // Without recording only a short toast is shown, and otherwise the CAMERA_FAVORITE event
        // is sent for another component to handle.
        if (!isWindowRecording(windowID)) {
            mView.get().showToastInfo(StringRes.no_camera_fav_tip, Toast.LENGTH_SHORT);
        } else {
            PlayHelper.sendEvent(PlayEvent.CAMERA_FAVORITE);
        }
    }

    @Override
    public void setTalkVolume(int volume, int channelId) {
        super.setTalkVolume(volume, channelId);

        mView.get().setPlaying(true);

        WindowInfo windowInfo = getWindowInfo(getWindowCount());
        if (windowInfo != null) {
            windowInfo.refresh();
            mView.get().refreshToolbar();
        } else {
            mView.get().refreshToolbar();
        }
    }

    /**
     * windowInfo must be non-null. The result comes from PlayHelper.hasPtzAbility on the window's
     * camera params.
     */
    private boolean isLightSupported(Context context, WindowInfo windowInfo) {
        return PlayHelper.hasPtzAbility(context, windowInfo.getWindowChannelInfo().getCameraParam());
    }

    @Override
    public void restartWindow(final int index) {
        // After super, the view's record state and snap button follow the window's abilities. The
        // sound-camera status is then re-queried, and any dialog is dismissed last.
        super.restartWindow(index);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(index));
        boolean isFunctionSupport = isFunctionSupported(index);
        // The first flag is true only for an existing, supported window with light ability, and
        // the second then comes from the PTZ check. In every other case the pair is (false, true).
        if (windowInfo != null && isFunctionSupport && PlayHelper.hasLightAbility(context, windowInfo.getWindowChannelInfo().getCameraParam())) {
            mView.get().setRecordState(true, isLightSupported(context, windowInfo));
        } else {
            mView.get().setRecordState(false, true);
        }

        // Snap is enabled only for a supported window that PlayHelper reports as an alarm-box
        // cloud window.
        if (windowInfo != null && isFunctionSupport && PlayHelper.isAlarmBoxCloud(windowInfo)) {
            mView.get().setSnapEnabled(true);
        } else {
            mView.get().setSnapEnabled(false);
        }

        // querySoundCameraStatus reads window getWindowCount(), not the index passed in.
        querySoundCameraStatus();

        mView.get().dismissDialog();
    }

    /**
     * Reloads the saved channels when the play mode changes and restores the window layout.
     */
    @Override
    public void onPlayModeChanged(boolean clearWindow, boolean keepMemory) {
        // With clearWindow, the saved channels are reloaded and the split, selection and max
        // window are rebuilt in the handler. keepMemory decides whether the channels themselves
        // are put back.
        if(clearWindow){
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        ChannelIdResult result = (ChannelIdResult) msg.obj;
                        List<Integer> restoreTalkIds = result.getChannelIds();
                        LogUtil.d("marlow" , "memorySwitchAction channelIds:" + restoreTalkIds + "--getIsMax" + isMaxChannel() + "--MaxChannel:" + getMaxChannel());
                        if (restoreTalkIds != null && restoreTalkIds.size() > 0) {
                            int splitNum = getSplitNum();
                            // A saved split of 1 is raised to 4, so restored channels never open
                            // in a single window. Example: a saved split of 1 gives four windows,
                            // and 9 stays 9.
                            if(splitNum == 1) {splitNum = 4;}
                            setSplitMode(PlayHelper.getSplitMode(splitNum));
                            if (keepMemory) setTalkSelection(restoreTalkIds);
                            // Selects the window whose list position holds the remembered channel,
                            // but only within the first splitNum windows. Example: channel 57 at
                            // index 2 with split 4 selects window 2, and at index 5 nothing is
                            // selected. A negative remembered channel selects window 0.
                            if(isMaxChannel()){
                                int preMaxChannel = getMaxChannel();
                                if (preMaxChannel >= 0) {
                                    for(int i = 0; i< restoreTalkIds.size(); i++){
                                        if(preMaxChannel == restoreTalkIds.get(i) && i < splitNum){
                                            selectWindow2(i);
                                            break;
                                        }
                                    }
                                } else {
                                    selectWindow2(0);
                                }

                            }

                            mView.get().refreshView();

                            // clearWindow is true throughout this branch, so loading is always
                            // hidden here.
                            if (clearWindow) {
                                mView.get().hideLoading();
                            }
                        } else {
                            // With no saved channels, talk stops and the saved split is applied
                            // unchanged.
                            stopTalk();
                            setSplitMode(PlayHelper.getSplitMode(getSplitNum()));
                            if (isMaxChannel()){
                                selectWindow2(0);
                            }
                        }
                    }
                }
            };
            model.loadWindowChannels(false, handler);
        }else {
            // Without clearing, nothing is done unless hasLocalRecords(false) holds.
            if (!hasLocalRecords(false)) {
                return;
            }

            // keepMemory here stops every window, but only when some window has channel info, and
            // then marks the screen not playing.
            if (keepMemory) {

                List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
                if (windowInfoList == null || windowInfoList.size() <= 0) {
                } else {
                    stopAll2();
                }

                mView.get().setPlaying(false);
                mView.get().refreshToolbar();

            } else {
                // Otherwise the saved channels are reloaded and restored without touching the
                // split. The screen is marked playing even when the list was empty and talk was
                // stopped.
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                DHBaseHandler handler = new DHBaseHandler(mView) {
                    @Override
                    protected void handleBusiness(Message msg) {
                        mView.get().hideProgressDialog();
                        if (msg.what == 1) {
                            ChannelIdResult result = (ChannelIdResult) msg.obj;
                            List<Integer> restoreTalkIds = result.getChannelIds();
                            if (restoreTalkIds != null && restoreTalkIds.size() > 0) {
                                setTalkSelection(restoreTalkIds);
                                mView.get().refreshView();
                            } else {
                                stopTalk();
                            }
                            mView.get().setPlaying(true);

                        }
                    }
                };
                model.loadWindowChannels(false, handler);
            }
        }
    }

    @Override
    public void onStopped(boolean clearSchemas) {
        // The batch open runs when clearSchemas is false or some window exists. It is skipped for
        // alarmbox_push, common_push and alarmbox types, and its reply is ignored.
        List<WindowInfo> list = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
        if (!clearSchemas || list.size() != 0) {
            if ((getDeviceType2()!= PlayHelper.PlayDeviceType.alarmbox_push)&& (getDeviceType2()!= PlayHelper.PlayDeviceType.common_push)&& (getDeviceType2() != PlayHelper.PlayDeviceType.alarmbox)) {
                DHBaseHandler handler = new DHBaseHandler(mView) {
                    @Override
                    protected void handleBusiness(Message msg) {
                    }
                };
                // Every window's info is reopened with the current split mode in one model call.
                model.openWindowsBatch(false, windowState.getSplitMode(), list, handler);
            }
        }
    }

    public boolean isMaxChannel(){
        LogUtil.d("marlow", "saveIsMax getIsMax:" + model.isPreviewMaxWindow());
        return model.isPreviewMaxWindow();
    }

    public int getMaxChannel(){
        // Callers treat a negative value as no remembered channel, as onPlayModeChanged does.
        return model.getPreviewChannelOrNone();
    }

    public boolean isMaxSaved() {
        // The same flag setAutoSwitch writes, so onCamerasLoaded makes this true.
        return model.isMemorySwitchOn();
    }

    public int getSplitNum() {
        return model.getPreSplit();
    }

    /**
     * Stores the max flag and channel together, which isMaxChannel and getMaxChannel read back.
     */
    public void saveIsMax(boolean isMax, int channel){
        LogUtil.d("marlow" , "saveIsMax isMax:" + isMax + "--channel:" + channel);
        model.setPreviewMaxWindow(isMax, channel);
    }

    public void updateMaxChannel() {
        // Only a playing window at index getWindowCount() is saved.
        WindowInfo window = getWindowInfo(getWindowCount());
        if (window != null && isWindowPlaying(getWindowCount())) {
            int channelId;
            // Device ids from 1000000 up take the channel id string directly. Example: device
            // 1000003 with channel "12" saves (true, 12). Smaller ids look up the Channel and save
            // its id, and the method returns without saving when no channel is found.
            if (Integer.parseInt(window.getDeviceId()) >= 1000000) {
                String channelStrId = window.getChannelId();
                int channel = Integer.parseInt(channelStrId);
                channelId = channel;
            } else {
                Channel channel = null;
                channel = PlayHelper.getWindowChannel(window);
                if (channel == null) { return;}

                channelId = channel.getId();
            }
            saveIsMax(true, channelId);

        } else if (isWindowPlaying(getWindowCount())){
            saveIsMax(true, -1000);
        }
    }

    public void querySoundCameraStatus() {
        // Index and window info are captured when the request starts, so the reply updates that
        // window even if the selection moves.
        final int windowIndex = getWindowCount();
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo status = (SoundCameraStatusInfo) msg.obj;
                    // A null status leaves the view unchanged.
                    if (status == null) return;
                    boolean isLighting;
                    // Cameras with the SearchLight ability report the search light, and the rest
                    // report the white light.
                    if (PlayHelper.hasCameraAbility(context, windowInfo.getWindowChannelInfo().getCameraParam(), "SearchLight")) {
                        isLighting = status.isSearchLightOn();
                    } else {
                        isLighting = status.isWhiteLightOn();
                    }

                    mView.get().showMessage("", isLighting);

                    // The long difference is cast to int before dividing, then divided by 1000 and
                    // by 2. Example: 10000 ms elapsed gives 10, then 5. With a countdown of 60,
                    // setProgress receives 55.
                    int passCt = (int) (System.currentTimeMillis() - status.getClientLocalMillis()) / 1000 / 2;
                    int remainCt = status.getCountDownTime() - passCt;
                    mView.get().setProgress(remainCt);
                }
            }
        };
        // The request carries a timestamp string from TimeUtils in the given format, and the
        // status arrives in the handler above.
        model.setWindowDevice(windowInfo, TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d"), handler);
    }

    public void operateBec() {
        int windowIndex = windowState.getSelectedWindowIndex();
        // Only a recording selected window can run this.
        if (!isWindowRecording(windowIndex)) {
            return;
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(windowIndex));
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                // The reply may arrive after the view is gone, so the handler returns before
                // touching the dialog.
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_success);
                } else {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }
        };
        model.operateBec(windowInfo, handler);
    }

    @Override
    public void play(int finalWindowLast) {
        // After super starts playback, the screen is marked playing.
        super.play(finalWindowLast);

        mView.get().setPlaying(true);
    }

    @Override
    public List<Group> getGroups() {
        // Groups are always read with the argument 0.
        return model.getGroups(0);
    }

    public void setSplitMode2(PlayHelper.SpliteMode mode) {
        // Nothing is saved while no window has channel info. one, four, nine and sixteen store 1,
        // 4, 9 and 16, and any other mode is not stored.
        if (windowState.getAllWindowChannelInfos().size() <= 0) {
            return;
        }
        switch (mode) {
            case one:
                model.setPreSplit(1);
                return;
            case four:
                model.setPreSplit(4);
                return;
            case nine:
                model.setPreSplit(9);
                return;
            case sixteen:
                model.setPreSplit(16);
                return;
            default:
                return;
        }
    }

    @Override
    public void hideWindow(int windowIndex) {
        // Popups and the player are cleared before super hides the window.
        mView.get().dismissPopups();
        mView.get().resetPlayer();
        super.hideWindow(windowIndex);
    }

    private void  handleAlarmBoxPush(final Bundle extras) {
        // The local alarm-box push reads "ChannelID" and sets alarmbox_push. Otherwise a cloud
        // alarm-box push reads "channel_id" and sets alarmbox, and with neither flag nothing
        // happens.
        boolean isAlarmBoxPush = extras.getBoolean("isAlarmBoxPushEvent", false);
        boolean isAlarmBoxCouldPush = extras.getBoolean("isPushAlarmBox", false);
        final int channelId;
        if (isAlarmBoxPush || isAlarmBoxCouldPush) {

            if(isAlarmBoxPush) {
                channelId = extras.getInt("ChannelID");
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            } else {
                channelId = extras.getInt("channel_id");
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
            }
            // Delayed by PlayPresenter.lastTickTime. The selected window index is read when the
            // runnable runs, not when it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkVolume(windowState.getSelectedWindowIndex(), channelId);
                }
            }, PlayPresenter.lastTickTime);
        }
    }


    private void handleWireAlarmPush(final Bundle extras) {
        // The flag named isAlarmBoxPush here comes from the "isPushWireAlarm" key.
        boolean isAlarmBoxPush = extras.getBoolean("isPushWireAlarm", false);
        String previewType = extras.getString("previewType");
        // A cloud preview restores every channel of the device with the pushed SN, but only when
        // that device is known. The view is refreshed only for more than one channel.
        if (previewType != null && previewType.equals("cloud")) {
            String sn = extras.getString("deviceSN");
            if (model.getDeviceBySN2(sn) != null) {
                List<ChannelEntity> entities = model.listChannelsBySN(sn);
                final List<Integer> channelList = new ArrayList<>();
                if (entities != null) {
                    for (ChannelEntity entity : entities) {
                        channelList.add(entity.toChannel().getId());
                    }
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTalkSelection(channelList);
                        if (channelList.size() > 1) {
                            mView.get().refreshView();
                        }
                    }
                }, PlayPresenter.lastTickTime);
            }
            // common_cloud is set even when the SN matched no device.
            setDeviceType(PlayHelper.PlayDeviceType.common_cloud);
        } else {
            // Otherwise the channel ids come from "gIds". A wire-alarm push also sets alarmbox and
            // takes the device from "play_device_alarm".
            List<Integer> channelList = extras.getIntegerArrayList("gIds");
            if (isAlarmBoxPush) {
                setDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                device = (Device) extras.getSerializable("play_device_alarm");
            }

            if (channelList != null && !channelList.isEmpty()) {

                final List<Integer> finalChannelList = channelList;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTalkSelection(finalChannelList);

                        if (finalChannelList.size() > 1) {
                            mView.get().refreshView();
                        }
                    }
                }, PlayPresenter.lastTickTime);
                // common is set only for a non-alarm push with a non-empty list, so an empty list
                // leaves the earlier type.
                if (!isAlarmBoxPush){
                    setDeviceType(PlayHelper.PlayDeviceType.common);
                }
            }
        }
    }


    private void handleEventPush(Bundle extras) {
        // pushType defaults to 2. Only 3 replaces common_push with door_push before the channels
        // are opened.
        boolean isEvent = extras.getBoolean("isPushEvent", false);
        if (isEvent) {
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            int[] channelIds = extras.getIntArray("linkChannelNums");
            String msg = extras.getString("msg");
            int pushType = extras.getInt("pushType", 2);
            if (pushType == 3) {
                setDeviceType(PlayHelper.PlayDeviceType.door_push);
            }
            openPushChannels(msg, channelIds);
        }
    }

    @Override
    public void dispatchBundleData(Bundle extras) {
        // The handlers run in a fixed order after super, and each may call setDeviceType. When
        // several push flags are set, the type left is from the last handler that set one.
        super.dispatchBundleData(extras);

        if (extras != null) {
            handleEventPush(extras);
            handleAlarmBoxPush(extras);
            handleWireAlarmPush(extras);
        }

    }

    public void showPlayControls() {
        // Only alarmbox shows the controls, and every other type dismisses the menu.
        if (deviceType == PlayHelper.PlayDeviceType.alarmbox) {
            mView.get().showControls();
        } else {
            mView.get().dismissMenu();
        }
    }

    public void restoreMemory() {
        // Always clears and reloads the windows. The channels are put back only when the memory
        // switch is on.
        onPlayModeChanged(true, isMaxSaved());
    }

    public void setAutoSwitch(boolean auto) {
        // Writes the memory switch that isMaxSaved reads.
        model.setMemorySwitchState(auto);
    }

    /**
     * The top bar's full-screen button: portrait turns to landscape and back. The play fragment
     * sets the orientation on SET_ORIENTATION.
     */
    public void switchFullScreen() {
        Bundle bundle = new Bundle();
        // Any mode other than portrait requests portrait.
        bundle.putInt("requestedOrientation", getScreenMode() == PlayHelper.ScreenMode.port
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PlayHelper.sendEventWithBundle(PlayEvent.SET_ORIENTATION, bundle);
    }

    public void showWindowMenu(int windowId) {
        playOperator.showMenu(windowId);
    }

    private void openPushChannels(String msg, int[] channelIds) {
        // msg must be non-null and hold at least four "::"-separated parts. Part 1 is the device
        // id, part 2 the channel number and part 3 the alarm kind, and fewer parts make the
        // indexing throw.
        String[] ss = msg.split("::");
        String sDeviceId = ss[1];
        String sChannel = ss[2];
        int channel;

        // Local alarm channels beyond the device's last channel are clamped to it
        if (ss[3].equals("AlarmLocal")) {
            Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(sDeviceId));
            // Example: channel 9 on a device with 8 channels becomes "7".
            if (device.getChannelCount() - 1 < Integer.valueOf(sChannel)) {
                sChannel = device.getChannelCount() - 1 + "";
            }
        }

        Channel channel1 = null;

        // Device IDs from 1000000 up refer to cloud devices
        if (Integer.parseInt(sDeviceId) >= 1000000) {
            // The id minus 1000000 gives the cloud entity id, for example 1000007 gives 7. The
            // channel is then found by that entity's SN and the channel number.
            DeviceEntity device = model.getDeviceEntityById(Integer.parseInt(sDeviceId) - 1000000);
            ChannelEntity channelEntity = model.getChannelBySNAndNum2(device.getSN(), Integer.parseInt(sChannel));
            if (channelEntity != null) {
                channel1 = channelEntity.toChannel();
            }

        } else {
            channel1 = model.getChannelByDIDAndNum2(Integer.parseInt(sDeviceId), Integer.parseInt(sChannel));
        }

        // An unresolved channel shows status 1001 with the not-exist text on the selected window,
        // and nothing is played.
        if (channel1 == null) {
            String errmsg = mView.get().getContextInfo().getString(StringRes.push_chn_not_exist);
            mView.get().showStatus(windowState.getSelectedWindowIndex(), 1001, errmsg);
            return;
        } else {
            channel = channel1.getId();
        }

        // Without linked channels, only the pushed channel is played after the delay, through
        // setTalkVolume.
        if (channelIds == null || channelIds.length < 1) {
            final int channel2 = channel;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkVolume(windowState.getSelectedWindowIndex(), channel2);
                }
            }, PlayPresenter.lastTickTime);

        } else {
            final List<Integer> channelList = new ArrayList<>();
            // Each linked channel number is resolved on the same device as above, and numbers that
            // find no channel are skipped.
            for (int j = 0; j < channelIds.length; j++) {
                Channel c = null;

                if (Integer.parseInt(sDeviceId) >= 1000000) {
                    DeviceEntity device = model.getDeviceEntityById(Integer.parseInt(sDeviceId) - 1000000);
                    ChannelEntity channelEntity = model.getChannelBySNAndNum2(device.getSN(), channelIds[j]);
                    if (channelEntity != null) {
                        c = channelEntity.toChannel();
                    }

                } else {
                    c = model.getChannelByDIDAndNum2(Integer.parseInt(sDeviceId), channelIds[j]);
                }

                if (c != null) {
                    channelList.add(c.getId());
                }
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTalkSelection(channelList);
                    // The view is refreshed only when more than one channel resolved.
                    if (channelList.size() > 1) {
                        mView.get().refreshView();
                    }
                }
            }, PlayPresenter.lastTickTime);
        }
    }

}
