/*
 * Drives the live-preview screen on top of PlayPresenter. bindWindow creates the stream, PTZ,
 * assist and talk dispatchers. After that, many actions read the selected window from windowState,
 * check it with isWindowRecording, isPlaying and the direct-preview test, then hand the work to a
 * dispatcher, the model or playOperator. Replies come back through handlers created per call;
 * these hide the progress dialog the call showed and turn status codes into toasts or PlayEvents
 * on the view held in mView. Several SN-keyed methods walk every window, rewrite the Device or
 * Channel stored in that window's extend attributes and may switch its stream, while talk state
 * lives in talkDispatcher and is stopped when windows close, reset, stop or disconnect.
 */
package app.ixlarix;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.dipatcher.AssistDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.dipatcher.TalkDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.common.CameraHolder;
import app.common.PlayConfig;
import app.contract3.PlayCommonView;
import app.contract3.TalkPresenter;
import app.elvodex.RainBrushControlTask;
import app.playback3.WindowControlModel;
import event.PlayEvent;
import resources.StringRes;
import sdk.AppContext;
import config.ConfigDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Generic over the view and window-control model so subclasses supply their own. As a
 * TalkPresenter it receives SN-keyed talk and stream requests, and as a RainBrushListener it is
 * handed to RainBrushControlTask and exposes onControlResult.
 */
public abstract class LivePreviewPresenter<T extends PlayCommonView, M extends WindowControlModel> extends
		PlayPresenter<T, M>   implements TalkPresenter,  RainBrushControlTask.RainBrushListener{
	/** Fixed device; takes precedence over the device of the selected window. */
	protected Device device;
	/**
	 * The four dispatchers stay null until bindWindow runs, so methods that use them need a bound
	 * presenter first.
	 */
	protected StreamSwitcher streamDispatcher;
	protected PTZDispatcher ptzDispatcher;
	protected AssistDispatcher assistDispatcher;
	protected TalkDispatcher talkDispatcher;
	/**
	 * Set from the launch bundle in dispatchBundleData; when true, openChannelSelector opens
	 * device settings unless the main stream is requested.
	 */
	protected boolean showSettings = false;
	/**
	 * Read from the launch bundle and forwarded to the playback search as "from_playactivity".
	 */
	protected boolean fromPlayActivity;

	public LivePreviewPresenter(T view) {
		super(view);
		// The play mode is fixed to preview at construction, before any window is bound.
		setPlayMode(PlayHelper.PlayMode.preview);
	}

	@Override
	public void bindWindow(int winCount, int maxWinIndex, PlayWindow maxWindow) {
		// The base binding runs first so the dispatchers are built over windowState and
		// playOperator as they stand after binding; binding again replaces all four dispatchers.
		super.bindWindow(winCount, maxWinIndex, maxWindow);
		talkDispatcher=new TalkDispatcher(mView,model, windowState, playOperator,this);
		streamDispatcher = new StreamSwitcher(mView, model, windowState,
				playOperator, this);
		ptzDispatcher = new PTZDispatcher(mView, model, windowState, playOperator, this);
		assistDispatcher = new AssistDispatcher(mView, model, windowState, playOperator, this);
	}
	@Override
	public void setTalkChannel(String sn, int size, int type, int quality, boolean startbc) {
		// String.valueOf turns a null sn into the text "null", so such a call matches only a
		// window whose SN is that text.
		String param_sn = String.valueOf(sn);
		List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
		if (infos == null || infos.size() <= 0) {
			return;
		}
		for (WindowInfo winInfo : infos) {
			Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;
			if (cameraParam == null) {
				continue;
			}
			// Only direct, RTSP and HTTP real-time cameras are handled; any other camera type, or
			// a missing one, skips the window.
			boolean b_direct = cameraParam instanceof DirectRTCamera ? true
					: false;
			if (!b_direct && !(cameraParam instanceof RTSPRTCamera)
					&& !(cameraParam instanceof HttpRTCamera)) {
				continue;
			}

			String deviceSN = winInfo.getDeviceSN();
			if (param_sn.equalsIgnoreCase(deviceSN)) {
				// Direct cameras on a direct preview channel are left untouched.
				if (b_direct) {
					boolean bDirectPreviewChannel = PlayHelper
							.isDirectPreviewChannel(winInfo.getWindowChannelInfo());
					if (bDirectPreviewChannel) {
						continue;
					}
				}
				Device deviceEntity = winInfo.getDevice();
				if (deviceEntity != null) {
					// The local record stores size minus 2 while the cloud record below gets size
					// unchanged; for example size 3 stores 1 locally and 3 on the cloud device.
					deviceEntity.setPreviewType(size - 2);
					deviceEntity.setPlaybackType(type);
					deviceEntity.setVideoPlayStreamSize(quality);

					if (deviceEntity.getId() >= 1000000) { // cloud device
						deviceEntity.getCloudDevice()
								.setPreviewType(size);
						deviceEntity.getCloudDevice()
								.setPlaybackType(type);
						deviceEntity.getCloudDevice().setVideoPlayStreamSize(
								quality);
					}
					// Writes the updated device back into the window's extend attributes under
					// "deviceInfo", looked up by window index; the cast requires that entry to be
					// a Hashtable.
					Hashtable deviceHashtable = (Hashtable) winInfo
							.getExtendAttributes().get(
									winInfo.getWindowChannelInfo().winIndex);
					deviceHashtable.put("deviceInfo", deviceEntity);
				}
				// The stream change runs for every matching window, even one without a Device,
				// with size as the new stream type and startbc as the first flag.
				streamDispatcher.changeStreamType(winInfo.getWindowChannelInfo().getWinIndex(), size, startbc, false, false);
			}
		}
	}

	public int getTalkChannelId() {
		// Needs talkDispatcher, which exists only after bindWindow or recreateTalkDispatcher.
		return talkDispatcher.getTalkTargetId();
	}

	public void stopTalkDevice(int winIndex) {
		int currSplitMode = windowState.getSelectedWindowIndex();
		// Holds the selected window index; nothing happens unless that window passes
		// isWindowRecording.
		if (!isWindowRecording(currSplitMode)) {
			return;
		}
		boolean isSupportFunction = checkFunctionSupported(currSplitMode, false);
		// winIndex is passed to refreshStream in the same place switchStream passes its value.
		streamDispatcher.refreshStream(isSupportFunction, winIndex);
	}

	public boolean isTalking() {
		return talkDispatcher.isTalking();
	}

	@Override
	public List<Integer> getTalkChannels(String devSn) {
		// Each channel id is offset by 1000000, so channel id 5 becomes 1000005; a null list from
		// the model yields an empty list, never null.
		List<Integer> channelLists = new ArrayList<>();

		List<ChannelEntity> channels = model.listChannelsBySN(devSn);

		if (channels != null) {
			for (ChannelEntity channel : channels) {
				channelLists.add(channel.getId() + 1000000);
			}
		}

		return channelLists;
	}

	@Override
	public void sendTalkData(String data, int startbc, String quality) {
		String param_sn = String.valueOf(data);
		List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState
				.getAllWindowChannelInfos());
		if (infos == null || infos.size() <= 0) {
			return;
		}
		for (WindowInfo winInfo : infos) {
			String deviceSN = winInfo.getDeviceSN();
			// A window matches only when its SN equals data ignoring case and its channel number
			// equals startbc; the matching channel is renamed to the quality text.
			if (param_sn.equalsIgnoreCase(deviceSN)
					&& startbc == winInfo.getChannelNum()) {
				Channel channelEntity = winInfo.getChannel();
				if (channelEntity == null) {
					continue;
				}
				channelEntity.setName(quality);
				// Channels with ids at or above 1000000 also carry a nested channel entity, which
				// gets the same name.
				if (channelEntity.getId() >= 1000000) {
					channelEntity.getChannelEntity().setName(quality);
				}
				Hashtable deviceHashtable = (Hashtable) winInfo
						.getExtendAttributes().get(
								winInfo.getWindowChannelInfo().winIndex);
				// Stores the renamed channel in the window's extend attributes under
				// "channelInfo".
				deviceHashtable.put("channelInfo", channelEntity);
			}
		}
	}

	@Override
	public void updateWindowStream(String data, String number) {
		String param_sn = String.valueOf(data);
		List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState
				.getAllWindowChannelInfos());
		if (infos == null || infos.size() <= 0) {
			return;
		}
		for (WindowInfo winInfo : infos) {
			String deviceSN = winInfo.getDeviceSN();
			// Renames the Device of every window whose SN matches data, ignoring case; windows
			// without a Device are skipped and no stream is reloaded.
			if (param_sn.equalsIgnoreCase(deviceSN)) {
					Device deviceEntity = winInfo.getDevice();
					if (deviceEntity == null) {
						continue;
					}

					deviceEntity.setDeviceName(number);
					if (deviceEntity.getId() >= 1000000) {
						deviceEntity.getCloudDevice().setDeviceName(
								number);
					}
					Hashtable deviceHashtable = (Hashtable) winInfo
							.getExtendAttributes().get(
									winInfo.getWindowChannelInfo().winIndex);
					deviceHashtable.put("deviceInfo", deviceEntity);
				}

		}
	}

	@Override
	public void setTalkVolume(int talkingVolume, int GainChange) {
		if (talkingVolume == PlayConfig.invalidValue) {
			// PlayConfig.invalidValue stands for the selected window: with window 2 selected,
			// talkingVolume becomes 2 before its position is looked up.
			talkingVolume = windowState.getSelectedWindowIndex();
		}
		// buildPlayParams receives a one-item list holding GainChange, and setCallback runs only
		// when a holder comes back.
		List<Integer> list = new ArrayList<>();
		list.add(GainChange);
		CameraHolder cameraHolder = PlayHelper.buildPlayParams(context, windowState.getWindowPosition(talkingVolume), windowState, list);
		if (cameraHolder != null) {
			setCallback(talkingVolume, cameraHolder);
		}
	}

	@Override
	public void startTalk(String sn, String channelNumberTemp, boolean needResubmit) {
		List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState
				.getAllWindowChannelInfos());
		if (infos == null || infos.size() <= 0) {
			return;
		}
		for (WindowInfo winInfo : infos) {
			Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;
			if (cameraParam == null) {
				continue;
			}
			boolean b_direct = cameraParam instanceof DirectRTCamera ? true : false;
			if (b_direct || cameraParam instanceof RTSPRTCamera
					|| cameraParam instanceof HttpRTCamera) {

				// Both the SN and the channel number text must match ignoring case; every matching
				// window, not just the first, is switched to the extra stream, with needResubmit
				// as the last flag.
				if (sn.equalsIgnoreCase(winInfo.getDeviceSN())) {
					if (channelNumberTemp.equalsIgnoreCase(String.valueOf(winInfo.getChannelNum()))) {
						if (b_direct) {
							boolean bDirectPreviewChannel = PlayHelper.isDirectPreviewChannel(winInfo.getWindowChannelInfo());
							if (bDirectPreviewChannel) {
								continue;
							}
						}
						streamDispatcher.changeStreamType(winInfo.getWindowChannelInfo().getWinIndex(), StreamSwitcher.STREAM_EXTRA, false, false, needResubmit);
					}
				}
			}
		}
	}
	public int getStreamType() {
		int currSplitMode = windowState.getSelectedWindowIndex();
		// Falls back to the main stream when the selected window fails isWindowRecording;
		// otherwise the switcher picks the type from the window and its support flag.
		if (!isWindowRecording(currSplitMode)) {
			return StreamSwitcher.STREAM_MAIN;
		}
		boolean isSupportFunction = checkFunctionSupported(currSplitMode, false);
		return   streamDispatcher.getStreamType2(currSplitMode, isSupportFunction);
	}

	public void switchStream(int value) {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		boolean isSupportFunction = checkFunctionSupported(currentWindow, false);
		streamDispatcher.refreshStream(isSupportFunction, value);
	}

	public void resetTalkWindow() {
		// An audioWindowIndex of -1 means no window holds audio, so the view reset is skipped;
		// closeAllAudio runs in either case.
		if (audioWindowIndex != -1) {
			windowState.closeAudio(audioWindowIndex);
			mView.get().resetView();
		}
		windowState.closeAllAudio();
	}


	public void operatePtz(PTZDispatcher.PtzOperationType type, boolean isStart,boolean repeatSend) {
		final int currentWindow = windowState.getSelectedWindowIndex();
		// Nothing is sent unless isPlaying is true.
		if (!isPlaying()) {
			return;
		}
		// Zoom, focus and aperture operations bypass the support check; any other type is dropped
		// when checkFunctionSupported(currentWindow, true) reports true.
		if (type==PTZDispatcher.PtzOperationType.zoomout||type==PTZDispatcher.PtzOperationType.zoomin
			||type==PTZDispatcher.PtzOperationType.focus_add||type==PTZDispatcher.PtzOperationType.focus_dec
			||type==PTZDispatcher.PtzOperationType.aperture_add||type==PTZDispatcher.PtzOperationType.aperture_dec)	{
		}
		else{
			boolean isSupportFunction = checkFunctionSupported(currentWindow, true);
			if (isSupportFunction) {
				return;
			}
		}
		ptzDispatcher.operate(currentWindow, type, isStart,repeatSend);
	}

	public void sendPtzPreset(final int type, byte speed, int param3) {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isPlaying()) {
			return;
		}
		// Built per call on context. It ignores replies once the view is gone, hides the dialog,
		// does nothing for what 1, and otherwise shows the preset tip when arg1 is 3018 or the
		// generic failure toast.
		LCBusinessHandler sendPtzPreFigureHandle = new LCBusinessHandler(context) {
			@Override
			public void handleBusiness(Message msg) {
				if (mView == null||mView.get()==null) {
					return;
				}
				mView.get().hideProgressDialog();
				switch (msg.what) {
					case 1:
						break;
					default:
						if (msg.arg1 == 3018) {
							mView.get().showToastInfo(StringRes.text_setting_prefabrication_point_error_tips);
						} else {
							mView.get().showToastInfo(resources.StringRes.mobile_common_bec_operate_fail);
						}
						break;
				}
			}
		};
		// The dialog is shown before the preset is sent so the handler above can dismiss it when
		// the reply arrives.
		mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		ptzDispatcher.sendPreset(currentWindow, type, speed, param3, sendPtzPreFigureHandle);
	}


	public void operatePtzWithLogin(final PTZDispatcher.PtzOperationType type, final int speed, boolean isStart) {
		final int currentWindow = windowState.getSelectedWindowIndex();
		boolean isSupportFunction = checkFunctionSupported(currentWindow, false);
		// a cached login handle lets the command go to the device directly
		boolean loggedIn = false;
		// A cached handle with a non-zero value flips the support flag to false and sets loggedIn.
		// With no device or handle, the flags stay as computed: a supported window with no handle
		// sends true and false.
		if (isSupportFunction) {
			WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(currentWindow));
			Device device = PlayHelper.getWindowDevice(winInfo);
			if (device != null) {
				LoginHandle handle = LoginModule.instance().getLoginHandleInCache(device);
				if (handle != null && handle.handle != 0) {
					isSupportFunction = false;
					loggedIn = true;
				}
			}
		}
		ptzDispatcher.operateWithLogin(currentWindow, type, isSupportFunction, speed, isStart, loggedIn);
	}

	public void selectWindow2(int index) {
		// Only asks windowState to maximize the window at index.
		windowState.maximizeWindow(index);
	}

	public void checkZoomSupport() {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		// ZOOM_FOCUS fires only when the check is false, the window is playing and it is not a
		// direct preview channel; a true check ends the method silently.
		boolean isSupportFunction = checkFunctionSupported(currentWindow, true);
		if (!isSupportFunction) {
			if (!isPlaying()) {
				return;
			}
			boolean isDirectChannel = PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow));
			if (!isDirectChannel) {
				PlayHelper.sendEvent(PlayEvent.ZOOM_FOCUS);
			}
		}
	}

	public void queryWindowAbility() {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		// Stopped windows and direct preview channels get no query; otherwise OPERATION_START is
		// broadcast and the dialog is shown before the ability query starts.
		if (isPlaying() && !PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow))) {
			PlayHelper.sendEvent(PlayEvent.OPERATION_START);
			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			playOperator.queryAbility(currentWindow);
		}
	}

	@Override
	public void resetAllWindows() {
		// After the base reset, any talk session is stopped, and the fish-eye state and the device
		// warning are rebuilt for window index getWindowCount().
		super.resetAllWindows();
		stopTalk();
		exitFishEyeMode(getWindowCount());
		restartWindow(getWindowCount());
	}

	@Override
	protected void onAllStopped() {
		// Stops an active talk session once every window has stopped.
		if (talkDispatcher.isTalking()) {
			talkDispatcher.stopTalk2(true);
		}
	}

	public void openChannelSelector(String tag, boolean playMainStream) {
		// With showSettings true, every call except a main-stream one goes to device settings
		// instead.
		if (showSettings && !playMainStream) {
			goSettings();
			return;
		}
		List<WindowInfo> windows;
		ArrayList<Integer> channels = new ArrayList<Integer>();
		windows = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
		if (windows != null && windows.size() > 0) {
			for (WindowInfo window : windows) {
				// Channel ids are held as strings and parsed here, so a non-numeric id makes
				// parseInt throw NumberFormatException; a null or empty window list sends an empty
				// list to the view.
				channels.add(Integer.parseInt(window.getChannelId()));
			}
		}

		mView.get().setWindowIds(channels, tag);
	}

	public void goSettings() {
		// The fixed device opens on channel 0. Otherwise the device of window getWindowCount()
		// opens on that window's channel number, and nothing opens when the window or its device
		// is missing.
		if (device != null) {
			mView.get().showDeviceChannel(device, 0);
		} else {
			WindowInfo info = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(getWindowCount()));
			if (info != null) {
				Device deviceTmp = PlayHelper.getWindowDevice(info);
				if (deviceTmp != null) {
					if (deviceTmp.getId() >= 1000000) { // cloud device
						// A cloud id is converted to a plain Device before opening.
						mView.get().showDeviceChannel(deviceTmp.getCloudDevice().toDevice(), info.getChannelNum());
					} else {
						mView.get().showDeviceChannel(deviceTmp, info.getChannelNum());
					}
				}
			}

		}
	}

	public ConfigDialog openConfigDialog(Context context, Device device, int index, int mode, View view) {
		// The dialog is shown only when the device service asks for loading, yet onConfigLoaded
		// hides it in every case.
		if (AppContext.getDeviceService().needShowLoading()) {
			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		}
		ConfigDialog configDialog = new ConfigDialog(context, device, index, mode, view);
		configDialog.setConfigListener(new ConfigDialog.ConfigListener() {
			@Override
			public void onConfigLoaded(int result) {
				mView.get().hideProgressDialog();
				// Load result 0 opens the config view; any other result closes it with a toast.
				if (result == 0) {
					mView.get().showConfigView(true);
				} else if (result == -2147483623) { // no permission
					mView.get().showToastInfo(StringRes.common_msg_no_permission, Toast.LENGTH_SHORT);
					mView.get().showConfigView(false);
				} else {
					mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
					mView.get().showConfigView(false);
				}
			}

			@Override
			public void onConfigSaved(int result) {
				// A successful save closes the view; a failed save only shows a toast and leaves
				// the view as it is.
				if (result == 0) {
					mView.get().showConfigView(false);
					mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
				} else if (result == -2147483623) { // no permission
					mView.get().showToastInfo(StringRes.common_msg_no_permission, Toast.LENGTH_SHORT);
				} else {
					mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
				}
			}
		});
		// load is called after the listener is set, so the load result can reach onConfigLoaded;
		// the dialog is returned to the caller.
		configDialog.load();
		return configDialog;
	}

	public void queryDeviceConfig() {
		int currentWindow = windowState.getSelectedWindowIndex();
		// Needs a recording-capable, playing, non-direct window before the model is asked.
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		if (!isPlaying()) {
			return;
		}
		boolean isDirectChannel = PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow));
		if (isDirectChannel) {
			return;
		}
		WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(currentWindow));
		mView.get().showProgressDialog(StringRes.common_msg_get_cfg, false);
		boolean isSupportFunction = checkFunctionSupported(currentWindow, false);
		DHBaseHandler handler = new DHBaseHandler(mView) {
			@Override
			protected void handleBusiness(Message msg) {
				mView.get().hideProgressDialog();
				// For what 1, code 6001 broadcasts RECORD_CONFIG, 6002 shows the unsupported
				// toast, and other codes do nothing. For what 2, an Integer error code is shown
				// through the app's error tip.
				switch (msg.what) {
					case 1:
						Integer errorCodeInt = (Integer) msg.obj;
						if (errorCodeInt == 6001) {
							PlayHelper.sendEvent(PlayEvent.RECORD_CONFIG);
						} else if (errorCodeInt == 6002) {
							mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
						}

						break;

					case 2:
						if (msg.obj instanceof Integer) {
							int errorCode = (Integer) msg.obj;
							mView.get().showToastInfo(AppContext.getAppProvider().getErrorTip(context, errorCode, ""), Toast.LENGTH_SHORT);
						}
						break;
				}
			}
		};
		model.setWindowRecording(winInfo,isSupportFunction,handler);
	}

	@Override
	public void onVoiceKey(VKEvent vkEvent) {
		LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + vkEvent.toString(), null);
		// Events with an empty key or "getcapsbutclosed" update matching windows without a key.

		List<WindowInfo> allWindowInfo = PlayHelper.toWindowInfoList(windowState.getAllWindowChannelInfos());
		for (WindowInfo windowInfo : allWindowInfo) { // 遍历所有预览窗口
			int winIdentity = windowInfo.getWindowChannelInfo().getWinIndex();
			// Windows for which isStreamPlayed is already true are skipped before any key is
			// applied.
			if (windowState.isStreamPlayed(winIdentity)) {
				continue;
			}

			// Whether the window is visible decides below whether a key may be set on its live
			// player first.
			boolean isCurrentWindow = isVisibleWindow(winIdentity);
			Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
			// 根据窗口设备sn比较
			if (windowInfo.getDeviceSN().equalsIgnoreCase(String.valueOf(vkEvent.getDid())) && camera instanceof DirectRTCamera) {

				// 若为DirectCamera才继续操作
				if (!"getcapsbutclosed".equals(vkEvent.getVk()) && !TextUtils.isEmpty(vkEvent.getVk())) {
					// A visible window that is playing gets the key set in place; if that makes
					// isStreamPlayed true the window is done, otherwise its stream is updated with
					// the key.
					int windowStatus = windowState.getPlayerStatus(winIdentity);
					// 若当前窗口播放正常，先更新其密钥
					if (isCurrentWindow && windowStatus == PlayHelper.PlayState.STATUS_PLAYING.ordinal()) {
						windowState.setEncryptKey(winIdentity, vkEvent.getVk());
						if (windowState.isStreamPlayed(winIdentity)) {
							continue;
						}
					}
					// 更新当前窗口流数据
					updateWindowStream(windowInfo, vkEvent.getVk(), isCurrentWindow);
				} else { // 若推送(获取秘钥)与直播流无需加密
					updateWindowStream(windowInfo, "", isCurrentWindow);
				}
			}
		}
	}
	@Override
	public void selectTalkChannel(int value) {
		// Clears any open audio before starting device talk on the chosen value.
		resetTalkWindow();
		talkDispatcher.startDeviceTalk(value);
	}

	public void handleRecordRequest(int startType, boolean isOnline) {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		// Online requests only toggle the view's window state; offline ones go to
		// sendDeviceCommand with open false.
		if (isOnline) {
			mView.get().setWindowEnabled(startType, isOnline);
		} else {
			sendDeviceCommand(startType, isOnline);
		}
	}

	@Override
	public void handleDisconnect(String number) {
		// Base handling runs first; talk stops only when number equals the talk target id as text,
		// ignoring case, and a session is active.
		super.handleDisconnect(number);
		if (number.equalsIgnoreCase(String.valueOf(talkDispatcher.getTalkTargetId()))) {
			if (talkDispatcher.isTalking()) {
				talkDispatcher.stopTalk2(true);
			}
		}
	}

	public void togglePlay() {
		if (isPlaying()) {
			hideWindow(PlayConfig.invalidValue);
		} else {
			// A window already requesting its stream is left alone, so repeated taps do not issue
			// a second play.
			if (windowState.getPlayerStatus(windowState.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
				return;
			}
			play(PlayConfig.invalidValue);
		}
	}
	/**
	 * 进入历史纪录界面
	 */

	public void openPlaybackSearch(String clsName) {
		int currentWindow=windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			// Without a recording-capable window, the search opens empty and tagged with clsName,
			// the only place clsName is used.
			Bundle bundle = new Bundle();
			bundle.putString("data_form_param", clsName);
			bundle.putBoolean("empty_pb_param", true);
			AppContext.getAppProvider().goPlaybackSearch(bundle);
			return;
		}
		boolean isDirectRecord = PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow));
		if (isDirectRecord) { // 直连预览通道不能进入历史录像
			return;
		}
		WindowInfo playParams = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(currentWindow));
		Bundle bundle = new Bundle();
		// The search covers the whole current day from TimeUtils, for the window's channel, with
		// playbackType -1 and the preview_nav source tag; the channel id must parse as an integer.
		bundle.putInt("channelId", Integer.parseInt(playParams.getChannelId()));
		bundle.putInt("playbackType", -1);
		Date date = new Date();
		bundle.putSerializable("startTime", TimeUtils.getBeginDate(date));
		bundle.putSerializable("endTime", TimeUtils.getEndDate(date));
		bundle.putBoolean("from_playactivity", fromPlayActivity);
		bundle.putString("data_form_param", PlayHelper.PlayDeviceType.preview_nav.name());
		AppContext.getAppProvider().goPlaybackSearch(bundle);
	}

	public void refreshWindowState(int statusTmp, int windowStatus) {
		int splitWinIndex = windowState.getSelectedWindowIndex();
		// Forwards both status values to fish-eye selection for the selected window.
		selectFishEyeMode(splitWinIndex,statusTmp,windowStatus);

	}

	public void controlAssist(int secondCode, boolean open) {
		int currentWindow = windowState.getSelectedWindowIndex();

		if (isPlaying()) {
			assistDispatcher.control(currentWindow, secondCode, open);
		}
	}

	public void refreshControlState() {
		// Acts only in PTZ mode: it disables PTZ on the selected window, returns to common mode
		// and, outside single split mode, calls resumeWindow.
		if (getWindowMode() == PlayHelper.WindowMode.ptz) {
			int currentWindow=windowState.getSelectedWindowIndex();
			windowState.setPtzEnable(currentWindow,false);
			setWindowMode(PlayHelper.WindowMode.common);
			if (!singleSplitMode) {
				windowState.resumeWindow(currentWindow);
			}
		}
	}
	public void showToast(int res) {
		// Guards both the reference and its target, so a toast is dropped once the view is gone.
		if (mView != null && mView.get() != null) {
			mView.get().showToastInfo(res);
		}
	}

	public void startChannelTalk() {
		resetTalkWindow();
		// Both talk starters clear audio first and differ only in talk mode.
		talkDispatcher.startTalkOnPreview(PlayHelper.TalkMode.channel, PlayHelper.TalkType.talk, false, false);
	}

	public void startDeviceTalk() {
		resetTalkWindow();
		talkDispatcher.startTalkOnPreview(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk, false, false);
	}

	public PlayHelper.SpliteMode getNextSplitMode() {
		// Cycles four, nine, sixteen and back: 9 gives sixteen, 16 gives four, and 1 or any other
		// count also gives four.
		int splitWinCount = windowState.getSplitMode();
		if (splitWinCount == 4) {
			return PlayHelper.SpliteMode.nine;
		}
		if (splitWinCount == 9) {
			return PlayHelper.SpliteMode.sixteen;
		}
		if (splitWinCount == 16) {
			return PlayHelper.SpliteMode.four;
		}
		return PlayHelper.SpliteMode.four;
	}
	public PlayHelper.SpliteMode getSplitMode() {
		int splitMode = windowState.getSplitMode();
		// Maps the window count to a split mode; unknown counts fall back to four.
		switch (splitMode) {
			case 1:
				return PlayHelper.SpliteMode.one;
			case 4:
				return PlayHelper.SpliteMode.four;
			case 9:
				return PlayHelper.SpliteMode.nine;
			case 16:
				return PlayHelper.SpliteMode.sixteen;
		}
		return PlayHelper.SpliteMode.four;
	}
	public void sendCloudCommand(int cmdCode, int cmdDataEx) {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		if (!isPlaying()) {
			return;
		}
		boolean isDirectPreviewChannel = PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow));
		if (isDirectPreviewChannel) {
			return;
		}
		// Uses isFunctionSupported rather than checkFunctionSupported. When supported, the command
		// needs a cloud device and goes through model.loginDevice; without one the dialog is
		// simply hidden.
		boolean isSupportFunction = isFunctionSupported(currentWindow);
		mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		final WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(currentWindow));
		final Device deviceEntity = PlayHelper.getWindowDevice(winInfo);
		if (isSupportFunction) {
			if (deviceEntity != null && deviceEntity.getCloudDevice() != null) {
				LCBusinessHandler handler = new LCBusinessHandler(context) {
					@Override
					public void handleBusiness(Message msg) {
						if (mView == null||mView.get()==null) {
							return;
						}
						mView.get().hideProgressDialog();
						switch (msg.what) {
							case 1:
								mView.get().showToastInfo(resources.StringRes.mobile_common_bec_operate_success);
								break;
							default:
								mView.get().showToastInfo(resources.StringRes.mobile_common_bec_operate_fail);
								break;
						}
					}
				};
				model.loginDevice(deviceEntity.getCloudDevice(), cmdCode, winInfo.getChannelNum(), cmdDataEx, handler);
			} else {
				mView.get().hideProgressDialog();
			}
		} else {
			// Otherwise a RainBrushControlTask runs with this presenter as its listener;
			// onControlResult, that listener's callback, hides the dialog shown above.
			new RainBrushControlTask(deviceEntity, cmdCode, this, winInfo.getChannelNum(), cmdDataEx).execute();
		}
	}

	public void sendDeviceCommand(int comandCode, boolean open) {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		boolean isSupportFunction = checkFunctionSupported(currentWindow, false);
		mView.get().showProgressDialog(StringRes.common_msg_wait, false);
		// Passes the command code and open flag together with the window's support flag.
		playOperator.playStream(currentWindow, isSupportFunction, comandCode, open);
	}
	public void openPtzControl() {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		boolean isSupportFunction = checkFunctionSupported(currentWindow, false);
		Camera camera = windowState.getWindowChannelInfo(currentWindow).cameraParam;
		// When the function is supported, the camera must report at least one of PTZ, PT or
		// ZoomFocus; lacking all three shows the unsupported toast.
		if (isSupportFunction && !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera, DeviceEntity.Ability.PTZ.name())
				&& !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera, DeviceEntity.Ability.PT.name())
				&& !PlayHelper.hasCameraAbility(mView.get().getContextInfo(), camera, "ZoomFocus")) {
			mView.get().showToastInfo(StringRes.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
			return;
		}

		if (getWindowMode() == PlayHelper.WindowMode.ptz) { // 关闭云台控制
			mView.get().resetWindows();
		} else { // 打开云台控制
			ptzDispatcher.openPtz(currentWindow, isSupportFunction, camera);
		}
	}
	public void setStreamSelect(int i) {
		int index = windowState.getSelectedWindowIndex();
		if (isPlaying()) {
			// Stream selection goes through auxDispatcher, and only while playing.
			auxDispatcher.selectStream(index, i);
		}
	}

	public void setNetAdaptive(int i) {
		final int currentWindow = windowState.getSelectedWindowIndex();
		mView.get().showProgressDialog(StringRes.preview_netadapt_setting, false);
		// msg.obj must be a Long status: 0 shows success and any other value shows failure.
		DHBaseHandler openStreamHandler = new DHBaseHandler(mView) {
			@Override
			protected void handleBusiness(Message msg) {
				mView.get().hideProgressDialog();

				// 操作成功 status = 0
				if (((Long) msg.obj) == 0) {
					mView.get().showToastInfo(StringRes.preview_netadapt_setting_succeed, AppDefine.TOAST_COMPLETE_CODE);
				} else {
					// 操作失败
					mView.get().showToastInfo(StringRes.preview_netadapt_setting_failed, Toast.LENGTH_SHORT);
				}
			}
		};
		model.openStream(currentWindow, windowState, i, openStreamHandler);
	}


	@Override
	public void uninit() {
		super.uninit();
		// Only the assist dispatcher is released and cleared here; the null check makes a second
		// uninit harmless.
		if (assistDispatcher != null) {
			assistDispatcher.release();
			assistDispatcher = null;
		}
	}


	public boolean isShowSettings() {
		return showSettings;
	}

	@Override
	public void dispatchBundleData(Bundle bundle) {
		// A null bundle leaves both flags unchanged, and absent keys read as false.
		if (bundle != null) {
			showSettings = bundle.getBoolean("play_show_settings", false);
			fromPlayActivity = bundle.getBoolean("from_playactivity", false);
		}
	}

	@Override
	protected void onWindowPlayed(int index) {

	}

	@Override
	protected void onCamerasLoaded() {

	}

	@Override
	public void setTalkSelection(List<Integer> talkChannel) {
		// Builds params for window position 0 from the chosen talk channels and refreshes playback
		// only when a holder comes back.
		CameraHolder cameraHolder = PlayHelper.buildPlayParams(context, 0, windowState, talkChannel);
		if (cameraHolder != null) {
			refreshPlayback(cameraHolder);
		}
	}
	@Override
	public void restartWindow(int i) {
		// The fixed device only sets the warning name; the cloud online check below applies to
		// window devices alone.
		if (device != null) {
			mView.get().showWarning(device.getDeviceName());
		} else {
			WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(i));
			if (winInfo != null) {
				Device device = PlayHelper.getWindowDevice(winInfo);
				if (device != null) {
					mView.get().showWarning(device.getDeviceName());
					if (device.getId() >= 1000000) { // cloud device
						// A cloud device whose online value is "true" in any case sets stream
						// playing to false; any other value sets it to true.
						if ("true".equalsIgnoreCase(device.getCloudDevice()
								.getIsOnline())) {
							mView.get().setStreamPlaying(false);
						} else {
							mView.get().setStreamPlaying(true);
						}
					}
				} else {
					mView.get().showWarning("");
				}
			} else {
				mView.get().showWarning("");
			}
		}
	}

	public void recreateTalkDispatcher(){
		// Replaces the dispatcher with one built from view and model alone, without windowState or
		// playOperator.
		talkDispatcher = new TalkDispatcher(mView,model,this);
	}

	@Override
	public void startBroadcast(String sn, String channelNumberTemp, int startbc, int GainChange, int quality, boolean needResubmit) {
		List<WindowInfo> infos = PlayHelper.toWindowInfoList(windowState
				.getAllWindowChannelInfos());
		if (infos == null || infos.size() <= 0) {
			return;
		}
		// Matches windows exactly as startTalk does, but switches to stream type startbc with
		// needResubmit as the first flag.
		for (WindowInfo winInfo : infos) {
			Camera cameraParam = winInfo.getWindowChannelInfo().cameraParam;
			if (cameraParam == null) {
				continue;
			}
			boolean b_direct = cameraParam instanceof DirectRTCamera ? true : false;
			if (b_direct || cameraParam instanceof RTSPRTCamera
					|| cameraParam instanceof HttpRTCamera) {
				if (sn.equalsIgnoreCase(winInfo.getDeviceSN())) {
					if (channelNumberTemp.equalsIgnoreCase(String
							.valueOf(winInfo.getChannelNum()))) {
						if (b_direct) {
							boolean bDirectPreviewChannel = PlayHelper.isDirectPreviewChannel(winInfo.getWindowChannelInfo());
							if (bDirectPreviewChannel) {
								continue;
							}
						}
						streamDispatcher
								.changeStreamType(
										winInfo.getWindowChannelInfo().getWinIndex(), startbc,
										needResubmit, false, false);
					}
				}
			}
		}
	}

	@Override
	public void stopTalk() {
		// The null check covers calls made before bindWindow has created the dispatcher.
		if (talkDispatcher != null && talkDispatcher.isTalking()) {
			talkDispatcher.stopTalk2(true);
		}
	}


	@Override
	public void onControlResult(int status) {
		// Hides the dialog from sendCloudCommand; status 0 is success and any other status becomes
		// the app's error tip.
		mView.get().hideProgressDialog();
		if (status == 0) {
			mView.get().showToastInfo(StringRes.rain_brush_control_success, AppDefine.TOAST_COMPLETE_CODE);
		} else {
			mView.get().showToastInfo(AppContext.getAppProvider().getErrorTip(mView.get().getContextInfo(), status, ""), Toast.LENGTH_SHORT);
		}
	}

	public void toggleRainBrush() {
		int currentWindow = windowState.getSelectedWindowIndex();
		if (!isWindowRecording(currentWindow)) {
			return;
		}
		if (!isPlaying()) {
			return;
		}
		boolean isDirectPreviewChannel = PlayHelper.isDirectPreviewChannel(windowState.getWindowChannelInfo(currentWindow));
		if (isDirectPreviewChannel) {
			return;
		}
		boolean isSupportFunction = isFunctionSupported(currentWindow);
		// Supported windows broadcast RAIN_BRUSH at once; others first ask the model, and the
		// handler broadcasts only when what 1 carries true.
		if (isSupportFunction) {
			PlayHelper.sendEvent(PlayEvent.RAIN_BRUSH);
		} else {
			PlayHelper.sendEvent(PlayEvent.OPERATION_START);
			mView.get().showProgressDialog(StringRes.common_msg_wait, false);
			WindowInfo winInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(currentWindow));
			DHBaseHandler handler = new DHBaseHandler(mView) {
				@Override
				protected void handleBusiness(Message msg) {
					mView.get().hideProgressDialog();
					switch (msg.what) {
						case 1:
							boolean supported = (Boolean) msg.obj;
							if (supported) { // 设备是否支持雨刷操作
								PlayHelper.sendEvent(PlayEvent.RAIN_BRUSH);
							} else {
								mView.get().showToastInfo(StringRes.rain_brush_unsupport, Toast.LENGTH_SHORT);
							}
							break;

						case 2:
							if (msg.obj instanceof Integer) {
								int errorCode = (Integer) msg.obj;
								mView.get().showToastInfo(AppContext.getAppProvider().getErrorTip(mView.get().getContextInfo(), errorCode, ""), Toast.LENGTH_SHORT);
							}
							break;
					}
				}
			};
			((WindowControlModel)model).stopWindow(winInfo,handler);
		}
	}

	@Override
	protected void onRecordStatus(int status) {
		// Any status other than 2000 disables the stream control, and only 2001 adds a toast.
		if (status == 2000) { // 开启本地录像
			mView.get().setStreamEnabled(true);
			mView.get().showToastInfo(StringRes.record_start, AppDefine.TOAST_COMPLETE_CODE);
		} else {
			mView.get().setStreamEnabled(false);
			if (status == 2001) { // 关闭本地录像
				mView.get().showToastInfo(StringRes.record_stop_success, AppDefine.TOAST_COMPLETE_CODE);
			}
		}
	}
	@Override
	public void closeWindow2(int i) {
		super.closeWindow2(i);
		// After the base close, the window's loading view and its two flags are cleared.
		getWindowView(i).hideLoading();
		windowState.addFlag(i, "waiting_preview", false);
		windowState.addFlag(i, "full_screen_guide", null);

		// A talk channel of -1 means none; talk stops only when the closed window is the talk
		// channel.
		if (talkDispatcher.getTalkChannel() != -1) {
			if (i == talkDispatcher.getTalkChannel()) {
				stopTalk();
			}
		}
	}


}
