/*
 * Runs two-way audio talk sessions for a live-preview screen. It checks the talk ability and the
 * RECORD_AUDIO permission, builds a talker description, serializes it to JSON and hands it to one
 * talk SDK object. It then turns the SDK's result callbacks into messageHandler events that update
 * the view. There are three entry points: startTalk works from a device serial and channel,
 * startTalkOnPreview from the selected play window, and startDeviceTalk from a source id. All
 * three reach a routine that calls playTalkWithJsonString. The state they share (talking,
 * talkChannel, talkTargetId, talkMode, currentTalker) is set when a talk launches and reset by
 * stopTalk2.
 */
package com.mm.android.playmodule.dipatcher;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.base.BasePlayPresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.preview.vth.VthPreviewStub;

import java.lang.ref.WeakReference;

import app.common.PlayConfig;
import app.contract3.PlayCommonView;
import app.contract3.PlayListView;
import app.ixlarix.PlayPresenter2;
import app.play.ui.PlayPresenter;
import app.play.ui.PlayController;
import app.playback3.DeviceModelImpl;
import app.playback3.PreviewModel;
import services.EventReportService;
import resources.StringRes;
import sdk.AppContext;

public class TalkDispatcher<T extends PlayCommonView, F extends PreviewModel> extends BasePlayPresenter<T, F> {
    /**
     * Set by startTalkOnWindow, talkOnDevice and startDeviceTalk. onTalkStatusChanged and
     * stopTalk2 pass it to the view's setTalkType, and on success it decides whether the window
     * view is marked as talking, which happens only in channel mode.
     */
    private PlayHelper.TalkMode talkMode; // 对讲发起模式
    /**
     * One SDK instance is built in each constructor and reused for every talk. A non-null listener
     * on it is how stopTalk2 knows a session must be torn down.
     */
    private LCOpenSDK_Talk talkSdk;
    /**
     * Becomes true only when the SDK result maps to event 1001, not when a talk is launched. It is
     * cleared only inside the runnable that stopTalk2 posts, so it can stay true for a moment
     * after stopTalk2 returns.
     */
    private boolean talking;//是否正在对讲
    /**
     * Starts true and is cleared by stopTalk2 and pauseSampleAudio. Event 1001 and
     * resumeSampleAudio set it again, and toggleSampleAudio branches on it.
     */
    private boolean isSampleAudioOn;
    /**
     * Holds the window index for preview talks and the channel or srcId for talkOnDevice;
     * startDirectTalk leaves it unchanged. It is reset to -1 only in stopTalk2's posted runnable.
     */
    private int talkChannel = -1;//当前对讲的通道，窗口内
    /**
     * Holds the device id plus 1000000 for cloud talks, the parsed window device id for window
     * talks, and srcId for direct talks. stopTalk2 resets it to -1 at once, unlike talkChannel.
     */
    private int talkTargetId = -1; //对讲设备id
    /**
     * The last talker built, which may be null. It goes into the talk-result report in
     * onTalkResult.
     */
    private BaseTalker currentTalker;

    /**
     * Clears any stored talk request id at construction, so a later result callback does not
     * report an id left over from an earlier dispatcher.
     */
    public TalkDispatcher(WeakReference<T> viewRef, F model, PlayController playController, PlayPresenter netDeviceManager, app.ixlarix.PlayPresenter playCommonPresenter) {
        super(viewRef, model, playController, netDeviceManager, playCommonPresenter);
        talkSdk = new LCOpenSDK_Talk();
        isSampleAudioOn = true;
        clearTalkRequestId();
    }

    /**
     * Passes null for playController and netDeviceManager. This fits the startTalk and
     * startDeviceTalk paths, since startTalkOnPreview and startTalkOnWindow read playController.
     */
    public TalkDispatcher(WeakReference<T> viewRef,
                          F model,
                          app.ixlarix.PlayPresenter playCommonPresenter) {
        super(viewRef, model, null, null, playCommonPresenter);
        talkSdk = new LCOpenSDK_Talk();
        isSampleAudioOn = true;
        clearTalkRequestId();
    }

    public boolean isTalking() {
        return talking;
    }

    /**
     * Works as a toggle. If a talk is active and the channel equals talkChannel, or channel is -1
     * while a target is set, it stops and returns. Any other active talk is stopped and a
     * closeSpeak event is reported before the new start goes on. Example: talking on channel 2, a
     * call for 2 only stops, while a call for 3 stops and then starts channel 3.
     */
    public void startTalk(PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, int sourceType, String deviceSn, int channel, boolean manual) {
        if (talking) {
            if (channel == talkChannel || (channel == -1 && talkTargetId != -1)) {
                stopTalk2(true);
                return;
            } else {
                stopTalk2(manual);
                EventReportService reporter = sdk.AppContext.getEventReportService();
                EventCollectionType.EventType eventType = EventCollectionType.EventType.dm_home_preview_closeSpeak;
                reporter.reportEvent(eventType.type, eventType.object,eventType.name);
            }
        }

        // stopTalk2 clears talking later, on messageHandler. So when switching away from an active
        // talk, talking is still true here and this ability check is skipped.
        if (!talking && !PlayHelper.hasChannelAbility(sourceType, deviceSn, channel, DeviceEntity.Ability.AudioTalk.name(), model)) {
            mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support);
            return;
        }

        EventReportService reporter = sdk.AppContext.getEventReportService();
        EventCollectionType.EventType eventType = EventCollectionType.EventType.dm_home_preview_speak;
        reporter.reportEvent(eventType.type, eventType.object,eventType.name);



        // Without RECORD_AUDIO, a dialog explains why and then requests the permission. Each of
        // the four callback outcomes (close, deny, finish, guarantee) calls startChannelTalk, so
        // the talk is attempted whatever the user chose.
        if (!Permissionser.getInstance().checkPermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String appName = "";
            try {
                // Reads the app name from the manifest meta-data key "app_name" to fill the tip
                // text. If the package lookup throws NameNotFoundException, the stack trace is
                // printed and appName keeps its initial value.
                appName = mView.get().getContextInfo().getPackageManager().getApplicationInfo(mView.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String tips = String.format(mView.get().getContextInfo().getString(StringRes.permission_audio_tips), appName);
            new CommonAlertDialog.Builder(mView.get().getContextInfo())
                    .setMessage(tips)
                    .setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {

                                @Override
                                public void onClose() {
                                    startChannelTalk(talkMode, deviceSn, sourceType, talkType, channel);
                                }

                                @Override
                                public void onDeny(String s, int i) {
                                    startChannelTalk(talkMode, deviceSn, sourceType, talkType, channel);
                                }

                                @Override
                                public void onFinish() {
                                    startChannelTalk(talkMode, deviceSn, sourceType, talkType, channel);
                                }

                                @Override
                                public void onGuarantee(String s, int i) {
                                    startChannelTalk(talkMode, deviceSn, sourceType, talkType, channel);
                                }
                            });
                        }
                    }).show();
        } else {

            startChannelTalk(talkMode, deviceSn, sourceType, talkType, channel);
        }


    }

    /**
     * Shows the wait dialog first. In channel mode it asks the model, cast to VthPreviewStub,
     * whether the channel supports talk, and the answer arrives on a DHBaseHandler bound to the
     * view. Other modes go straight to talkOnDevice.
     */
    private void startChannelTalk(PlayHelper.TalkMode talkMode, String deviceSn, int sourceType, PlayHelper.TalkType talkType, int channel) {
        showWaitingDialog();

        if (PlayHelper.TalkMode.channel.equals(talkMode)) {
            DHBaseHandler channelTalkHandler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    boolean channelSupportTalk = false;
                    // Only what == 1 carries an answer, as a Boolean in obj. Any other what leaves
                    // channelSupportTalk false.
                    if (msg.what == 1) {
                        channelSupportTalk = (boolean) msg.obj;
                    }
                    // Example: an answer of false, or any message without what == 1, downgrades a
                    // channel request to device mode. An answer of true keeps the caller's mode.
                    PlayHelper.TalkMode realTalkMode = channelSupportTalk ? talkMode : PlayHelper.TalkMode.device;
                    talkOnDevice(deviceSn, realTalkMode, talkType, channel);
                }
            };

            ((VthPreviewStub) this.model).startAudioTalk(sourceType, deviceSn, true, channel, channelTalkHandler);
        } else {
            talkOnDevice(deviceSn, talkMode, talkType, channel);
        }
    }

    /**
     * Same flow as startTalk, keyed on the window selected in playController instead of a channel
     * number, and its stop calls always pass manual as true.
     */
    public void startTalkOnPreview(PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, boolean manual, boolean isNeedWaitingStream) {
        int window = this.playController.getSelectedWindowIndex();
        if (talking) {
            // Every launch path sets talkTargetId. So while a talk is active this branch stops it
            // and returns even when another window is selected, and the else branch runs only if
            // talkTargetId was already reset to -1.
            if (window == talkChannel || talkTargetId != -1) {
                stopTalk2(true);
                return;
            } else {
                stopTalk2(true);
                EventReportService reporter = sdk.AppContext.getEventReportService();
                EventCollectionType.EventType eventType = EventCollectionType.EventType.dm_home_preview_closeSpeak;
                reporter.reportEvent(eventType.type, eventType.object,eventType.name);
            }
        }

        // A null WindowInfo means the selected window has no usable channel info, so the request
        // ends without any message.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playController.getWindowChannelInfo(window));
        if (windowInfo == null) {
            return;
        }
        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;

        // Manual requests always proceed. Automatic ones proceed only if the selected window's
        // stream has already played.
        boolean needOpenAudio = manual || this.playController.isStreamPlayed(window);

        // Cameras without the AudioTalk ability get a not-supported toast. Past this branch the
        // ability is known to be present, so the next test comes down to needOpenAudio: an
        // automatic request on an unplayed window returns silently.
        if (!talking && !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name())) {
            mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support);
            return;
        } else if (!talking) {
            if (!needOpenAudio || !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name())) {
                return;
            }
        }

        EventReportService reporter = sdk.AppContext.getEventReportService();
        EventCollectionType.EventType eventType = EventCollectionType.EventType.dm_home_preview_speak;
        reporter.reportEvent(eventType.type, eventType.object,eventType.name);

        // Same permission dialog as startTalk. Every callback outcome continues into
        // prepareCameraTalk with the connecting message.
        if (!Permissionser.getInstance().checkPermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String appName = "";
            try {
                appName = mView.get().getContextInfo().getPackageManager().getApplicationInfo(mView.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String tips = String.format(mView.get().getContextInfo().getString(StringRes.permission_audio_tips), appName);
            new CommonAlertDialog.Builder(mView.get().getContextInfo())
                    .setMessage(tips)
                    .setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onClose() {
                                    prepareCameraTalk(talkMode, window, windowInfo, talkType, manual, isNeedWaitingStream, camera, StringRes.common_msg_connecting);

                                }

                                @Override
                                public void onDeny(String s, int i) {
                                    prepareCameraTalk(talkMode, window, windowInfo, talkType, manual, isNeedWaitingStream, camera, StringRes.common_msg_connecting);

                                }

                                @Override
                                public void onFinish() {
                                    prepareCameraTalk(talkMode, window, windowInfo, talkType, manual, isNeedWaitingStream, camera, StringRes.common_msg_connecting);

                                }

                                @Override
                                public void onGuarantee(String s, int i) {
                                    prepareCameraTalk(talkMode, window, windowInfo, talkType, manual, isNeedWaitingStream, camera, StringRes.common_msg_connecting);

                                }
                            });

                        }
                    }).show();
        } else {
            prepareCameraTalk(talkMode, window, windowInfo, talkType, manual, isNeedWaitingStream, camera, StringRes.common_msg_connecting);

        }


    }

    /**
     * Shows the given progress message. In channel mode it asks DeviceModelImpl.checkChannelTalk
     * and falls back to device mode on a negative or missing answer, just like startChannelTalk,
     * before startTalkOnWindow runs.
     */
    private void prepareCameraTalk(PlayHelper.TalkMode talkMode, int window, WindowInfo windowInfo, PlayHelper.TalkType talkType, boolean manual, boolean isNeedWaitingStream, Camera camera, int progressMessageId) {
        mView.get().showProgressDialog(progressMessageId, false);
        if (PlayHelper.TalkMode.channel.equals(talkMode)) {
            DHBaseHandler channelTalkHandler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    boolean channelSupportTalk = false;
                    if (msg.what == 1) {
                        channelSupportTalk = (boolean) msg.obj;
                    }
                    PlayHelper.TalkMode realTalkMode = channelSupportTalk ? talkMode : PlayHelper.TalkMode.device;
                    startTalkOnWindow(window, windowInfo, realTalkMode, talkType, manual, isNeedWaitingStream);
                }
            };

            // True only when the camera is an RTSPRTCamera or HttpRTCamera instance, and passed on
            // to the model's channel check.
            boolean isAudioSupportTalk = camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
            ((DeviceModelImpl) model).checkChannelTalk(windowInfo, isAudioSupportTalk, channelTalkHandler);
        } else {
            startTalkOnWindow(window, windowInfo, talkMode, talkType, manual, isNeedWaitingStream);
        }

    }

    /**
     * Checks both the weak reference and its target, so this is a no-op once the view is gone.
     */
    private void showWaitingDialog() {
        if (mView != null && mView.get() != null) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
    }

    /**
     * Records talkMode before deciding anything, so a later status event reports the resolved mode
     * even if launching is deferred.
     */
    private void startTalkOnWindow(int window, WindowInfo windowInfo, PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, boolean manual, boolean isNeedWaitingStream) {

        int playerStatus = this.playController.getPlayerStatus(window);
        this.talkMode = talkMode;
        LogHelper.d("talkopt", "playstatus:" + playerStatus + " isNeedWaitingStream:" + isNeedWaitingStream + "--talkMode:" + talkMode + "--talkType:" + talkType, null);
        // A real-play window whose selected stream has not played yet, with waiting requested, is
        // only flagged "waiting_preview" true. No talker is built here in that case. Note that the
        // stream check reads the currently selected window rather than the window argument.
        if (windowInfo.isRealPlay() && !this.playController.isStreamPlayed(this.playController.getSelectedWindowIndex()) && isNeedWaitingStream) {
            this.playController.addFlag(window, "waiting_preview", true);
        } else {
            this.playController.addFlag(window, "waiting_preview", false);
            boolean heartOk = false;
            // Only HttpRTCamera windows look up a heartbeat state, via isOptHandleOk on a key
            // built from the serial and channel number. Other camera types pass heartOk as false.
            if (windowInfo.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera) {
                String key = PlayHelper.buildHandleKey(windowInfo.getDeviceSN(), windowInfo.getChannelNum());
                heartOk = this.playController.isOptHandleOk(window, key);
            }
            LogHelper.i("talkopt", "TalkDispather.talk, before call PlayHelper.getTalkerByCamera...", null);
            // If no talker can be built, nothing is launched and talkChannel and talkTargetId keep
            // their values.
            BaseTalker talker = PlayHelper.createTalkerForWindow(mView.get().getContextInfo(), windowInfo, talkMode, talkType, heartOk);
            LogHelper.i("talkopt", "TalkDispather.talk, after call PlayHelper.getTalkerByCamera...", null);
            currentTalker = talker;
            if (talker != null) {
                talker.setThreshold(200);
                // The listener is set before launching so that results reach talkResultListener.
                // stopTalk2 relies on it being set to know there is a session to stop.
                talkSdk.setListener(talkResultListener);
                // The stored preference is shifted down by one before being passed to the SDK.
                // Example: a stored 1 becomes 0 and a stored 3 becomes 2.
                int nEnhanceMode = sdk.AppContext.getPreferenceProvider().getTalkEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(nEnhanceMode);
                // The SDK receives the whole talk configuration as one JSON string serialized from
                // the talker object.
                String jsonStr = Gsoner.getInstance().toJson(talker);

                LogHelper.i("talkopt", "TalkDispather.talk, before call playTalkWithJsonString, input:\n" + jsonStr, null);
                talkSdk.playTalkWithJsonString(jsonStr);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);

                // These are recorded right after the launch call, before any result arrives.
                // getDeviceId must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                this.talkChannel = window;
                talkTargetId = Integer.parseInt(windowInfo.getDeviceId());


            }
        }


    }

    /**
     * Looks the device up by serial number. An unknown serial does nothing: no talker, no state
     * change and no dialog change.
     */
    private void talkOnDevice(String deviceSn, PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, int srcId) {
        DeviceEntity device = this.model.getDeviceBySN2(deviceSn);
        if (device != null) {
            // The talker id is the device id plus 1000000. Example: device id 25 gives 1000025,
            // and the same value is stored in talkTargetId below.
            BaseTalker talker = PlayHelper.createCloudTalker(talkMode, talkType, mView.get().getContextInfo(), device.getId() + 1000000, device.getSN(), srcId, this.model);
            currentTalker = talker;
            this.talkMode = talkMode;

            LogHelper.i("talkopt", "TalkDispather.talk, after call PlayHelper.getOnlyTalkerParams...", null);
            if (talker != null) {
                talker.setThreshold(200);
                talkSdk.setListener(talkResultListener);
                int nEnhanceMode = sdk.AppContext.getPreferenceProvider().getTalkEnhanceMode() - 1;
                talkSdk.setSEnhanceMode(nEnhanceMode);
                String jsonStr = Gsoner.getInstance().toJson(talker);

                LogHelper.i("talkopt", "TalkDispather.talk, before call playTalkWithJsonString, input:\n" + jsonStr, null);
                talkSdk.playTalkWithJsonString(jsonStr);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);
                // talkChannel gets srcId, the channel passed in, so a later startTalk with the
                // same channel acts as a toggle-off.
                this.talkChannel = srcId;
                talkTargetId = device.getId() + 1000000;


            }

        }
    }

    /**
     * Always uses device mode with talk type talk. Unlike the other entry points, it stops any
     * active talk unconditionally instead of toggling, and it checks no ability before the
     * permission flow.
     */
    public void startDeviceTalk(final int srcId) {
        final PlayHelper.TalkMode talkMode = PlayHelper.TalkMode.device;
        final PlayHelper.TalkType talkType = PlayHelper.TalkType.talk;
        this.talkMode = talkMode;
        if (talking) {
            stopTalk2(true);
        }
        // Same permission dialog as the other entry points. Every outcome ends in startDirectTalk
        // with the connecting message.
        if (!Permissionser.getInstance().checkPermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String appName = "";
            try {
                appName = mView.get().getContextInfo().getPackageManager().getApplicationInfo(mView.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String tips = String.format(mView.get().getContextInfo().getString(StringRes.permission_audio_tips), appName);
            new CommonAlertDialog.Builder(mView.get().getContextInfo())
                    .setMessage(tips)
                    .setPositiveButton(StringRes.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(mView.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onClose() {
                                    startDirectTalk(srcId, talkMode, talkType, StringRes.common_msg_connecting);
                                }

                                @Override
                                public void onDeny(String s, int i) {
                                    startDirectTalk(srcId, talkMode, talkType, StringRes.common_msg_connecting);
                                }

                                @Override
                                public void onFinish() {
                                    startDirectTalk(srcId, talkMode, talkType, StringRes.common_msg_connecting);
                                }

                                @Override
                                public void onGuarantee(String s, int i) {
                                    startDirectTalk(srcId, talkMode, talkType, StringRes.common_msg_connecting);
                                }
                            });
                        }
                    }).show();
        } else {
            startDirectTalk(srcId, talkMode, talkType, StringRes.common_msg_connecting);
        }

    }

    /**
     * Builds a talker from srcId alone. Compared with the other launch paths it sets no threshold
     * and leaves talkChannel as it was, recording only talkTargetId.
     */
    private void startDirectTalk(int srcId, PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, int common_msg_connecting) {
        mView.get().showProgressDialog(common_msg_connecting, false);
        BaseTalker talker = PlayHelper.createDirectTalker(srcId, talkMode, talkType, this.model);
        currentTalker = talker;
        if (talker != null) {
            talkSdk.setListener(talkResultListener);
            int nEnhanceMode = AppContext.getPreferenceProvider().getTalkEnhanceMode() - 1;
            talkSdk.setSEnhanceMode(nEnhanceMode);
            String jsonStr = Gsoner.getInstance().toJson(talker);
            talkSdk.playTalkWithJsonString(jsonStr);
            talkTargetId = srcId;
        }
    }

    /**
     * 重开声音
     */
    public void resumeSampleAudio() {
        talkSdk.startSampleAudio();
        // Keeps the flag in step with the SDK so toggleSampleAudio picks the right branch next
        // time.
        isSampleAudioOn = true;
    }

    /**
     * 暂停声音
     */
    public void pauseSampleAudio() {
        talkSdk.stopSampleAudio();
        // stopSampleAudio only pauses microphone capture here; the talk itself stays open.
        isSampleAudioOn = false;
    }

    /**
     * toggle talk audio sampling
     */
    public void toggleSampleAudio() {
        if (isSampleAudioOn) {
            pauseSampleAudio();
        } else {
            resumeSampleAudio();
        }
        // A PlayListView shows its list while sampling is paused and hides it while sampling is
        // on. Example: after pausing, isSampleAudioOn is false, so setListVisible(true).
        if (mView.get() instanceof PlayListView) {
            ((PlayListView) mView.get()).setListVisible(!isSampleAudioOn);
        }
    }

    /**
     * Hides the progress dialog only for manual stops. SDK teardown runs only while a listener is
     * attached, so repeated calls do not stop the SDK twice.
     */
    public void stopTalk2(boolean manual) {
        if (mView != null && mView.get() != null && manual) {
            mView.get().hideProgressDialog();
        }


        if (null != talkSdk && talkSdk.getListener() != null) {
            LogUtil.i("TalkDispatcher", "stopTalk()");
            // Stops sound, sampling and the talk in that order, then detaches the listener, which
            // marks the session as torn down for the check above.
            talkSdk.stopSound();
            talkSdk.stopSampleAudio();
            talkSdk.stopTalk();
            talkSdk.setListener(null);
        }
        // talkTargetId and isSampleAudioOn reset right away, while talkChannel and talking reset
        // later in the posted runnable. Code running before that runnable still sees the old
        // channel and talking values.
        talkTargetId = -1;
        isSampleAudioOn = false;
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes talking as it stands before this runnable clears it. The window view
                    // is looked up by the old talkChannel before that is reset to -1.
                    mView.get().setTalkType(false, talking, talkMode);
                    if (presenter.getWindowView(talkChannel) != null) {
                        presenter.getWindowView(talkChannel).setTalking(false);
                    }
                    talkChannel = -1;
                    talking = false;
                }
            });
        }
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public int getTalkTargetId() {
        return talkTargetId;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the dispatcher. Only event codes 1001 to 1004 are forwarded; any other what is
     * ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    onTalkStatusChanged(what);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Always hides the progress dialog first. Event 1001 starts a talk session; 1002, 1003 and
     * 1004 all end in stopTalk2, differing only in the toast shown.
     */
    private void onTalkStatusChanged(int event) {
        mView.get().hideProgressDialog();
        if (event == 1001) {
            talking = true;
            isSampleAudioOn = true;
            // On success the SDK starts both playing sound and sampling the microphone, and
            // preview audio is closed with PlayConfig.invalidValue. This keeps preview sound and
            // talk sound from both being open.
            talkSdk.playSound();
            talkSdk.startSampleAudio();
            presenter.closeAudio(PlayConfig.invalidValue);
            mView.get().setTalkType(true, talking, talkMode);
            if (talkMode == PlayHelper.TalkMode.channel) {
                if (presenter.getWindowView(talkChannel) != null) {
                    presenter.getWindowView(talkChannel).setTalking(true);
                }
            }
            // Only a PlayPresenter2 is told which channel started talking.
            if (presenter instanceof PlayPresenter2) {
                ((PlayPresenter2) presenter).onTalkStarted(talkChannel);
            }
        } else {
            // Event 1004 shows talking_tip. Events 1002 and 1003 both show preview_talk_failed.
            if (event == 1004) {

                mView.get().showToastInfo(StringRes.talking_tip, 0);
            } else {

                mView.get().showToastInfo(StringRes.preview_talk_failed, 0);
            }
            stopTalk2(true);
            mView.get().setTalkType(true, false, talkMode);
            // talkChannel still holds the failed talk's value here, because stopTalk2 resets it in
            // a runnable queued behind this message.
            if (presenter.getWindowView(talkChannel) != null) presenter.getWindowView(talkChannel).setTalking(false);
        }
    }


    /**
     * One listener instance is reused for every session, so stopTalk2's non-null listener check
     * covers all of them.
     */
    private TalkResultListener talkResultListener = new TalkResultListener();

    /**
     * Only onTalkResult acts; the stream-log and progress callbacks are left empty.
     */
    public class TalkResultListener extends LCOpenSDK_TalkerListener {

        @Override
        public void onStreamLogInfo(String s) {

        }

        @Override
        public void onTalkResult(String result, int type) {
            LogHelper.d("NETSDK_STREAM", "TalkDispatcher.onTalkResult, error:" + result + ", type:" + type, null);
            // For type 5, results "4000" and "0" return at once. Nothing is reported, no event is
            // posted and the stored request id is kept.
            if(type == 5 && (TextUtils.equals(result,"4000") || TextUtils.equals(result, "0"))){
                return;
            }

            // Reads the request id and start time saved in preferences. A report is sent only for
            // a non-empty id, passing currentTalker or an empty string in its place when it is
            // null.
            String requestId = PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).getString("talk_request_id");
            long startTime = PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).getLong("talk_start_time");
            if (!TextUtils.isEmpty(requestId)) {
                sdk.AppContext.getEventReportService().reportTalkResult(requestId, currentTalker != null ? currentTalker : "", startTime, type, result);
            }
            // Clearing the id after the first result means a later callback in the same session
            // sends no report unless an id is stored again.
            clearTalkRequestId();

            // This maps each (result, type) pair to an event: 1001 starts talking, 1003 and 1002
            // are failures, 1004 shows talking_tip. "7000" posts no event and only stops an active
            // talk, on the handler's thread.
            if ((TextUtils.equals(result, "4") && 0 == type) || (TextUtils.equals(result, "0") && 3 == type) || (TextUtils.equals(result, "1000") && 5 == type)) {
                // Example: ("4", 0), ("0", 3) and ("1000", 5) all become event 1001. ("0", 5)
                // never gets here, because it returned early above.
                messageHandler.obtainMessage(1001).sendToTarget();
            } else if (TextUtils.equals(result, "7000")) {
                // The runnable checks talking on the handler thread, so a "7000" result while
                // nothing is active does nothing.
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (talking) {
                            stopTalk2(true);
                        }
                    }
                });
            } else if ((TextUtils.equals(result, "7") && 0 == type) || (TextUtils.equals(result, "1000005") && 5 == type)) {
                messageHandler.obtainMessage(1003).sendToTarget();
            } else if (5 == type && TextUtils.equals(result, "503009")) {
                messageHandler.obtainMessage(1004).sendToTarget();
            } else {
                // Any pair not matched above becomes 1002. Example: ("7", 3) or ("0", 0) both end
                // as a failure toast and a stop.
                messageHandler.obtainMessage(1002).sendToTarget();
            }
        }

        @Override
        public void onProgressStatus(String progressStatus) {
        }
    }

    /**
     * Writes an empty string, which onTalkResult treats as no pending request when it checks with
     * TextUtils.isEmpty.
     */
    private void clearTalkRequestId() {
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).set("talk_request_id", "");
    }
}
