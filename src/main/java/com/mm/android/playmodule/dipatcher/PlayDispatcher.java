/*
 * Receives the player's callbacks for each play window and turns them into view updates,
 * window-state changes, event reports and result codes for the view. The constructor registers an
 * inner PlayerCallback on the PlayController. Status callbacks are posted through a Handler and
 * act only while the view is active and the window is visible. A stream-start request shows a
 * loading or disconnect cover. End, failure and success statuses change window state through
 * playController, and most of them then reach dispatchPlayResult, which picks a result code and
 * message from the camera type and error code. Resolution changes feed a per-window memory
 * estimate that can raise onMemoryOverflow, and a finished RTSP or HTTP record file can move on to
 * the next file in the window's PlaybackState list.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.APPInfoUtils;
import com.mm.android.mobilecommon.utils.ByteUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.BasePlayPresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.common.PlayConfig;
import app.contract3.PlayView;
import app.ixlarix.DoorPreviewPresenter;
import event.PlayEvent;
import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;
import app.playback.PlaybackState;
import app.playback3.PreviewModel;
import resources.StringRes;
import sdk.AppContext;

/**
 * 播放分发器：处理播放器回调并分发播放结果
 */

public class PlayDispatcher<T extends PlayView, F extends PreviewModel> extends BasePlayPresenter<T, F> {
    /**
     * Used only as the log tag for the memory figures written by adjustWindowMemory.
     */
    private static final String TAG = "com.mm.android.playmodule.dipatcher.e";
    /**
     * Created in the constructor with no Looper argument, so it is bound to the thread that builds
     * the dispatcher; status handling and the delayed password-error results all run there.
     */
    Handler handler;
    /**
     * Maps a window index to an estimated byte cost. An entry is written only when a window
     * reports at least a 720-level resolution, and later reports overwrite it; nothing here ever
     * removes one.
     */
    private Map<Integer, Long> windowMemoryMap = new HashMap<>();
    /**
     * Used only to render the start time in the onPlayerTimeAndStamp log line.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    /**
     * The same listener instance that the constructor hands to playController, kept so that the
     * dispatcher holds a reference to it.
     */
    PlayerCallback playerCallback;

    /**
     * May be null; onResolutionChanged forwards resolutions to it only when one was supplied.
     */
    private FishEyeComputeHelper mHelper;

    public PlayDispatcher(WeakReference<T> weakReference, F model, PlayController playController, PlayPresenter baseOptPresenter, app.ixlarix.PlayPresenter preview, FishEyeComputeHelper fishEyeComputeHelper) {
        super(weakReference, model, playController, baseOptPresenter, preview);
        // Assigns the field and registers it as the media play listener in one expression, so
        // every player event for this controller's windows comes through PlayerCallback.
        playController.setMediaPlayListener(playerCallback = new PlayerCallback());
        handler = new Handler();
        mHelper = fishEyeComputeHelper;
    }


    /**
     * Listener whose overrides run on the player's callback thread. Plain data callbacks forward
     * directly to the view or log. Status changes are posted to handler so that the UI work in
     * onPlayeStatusCallback runs on the handler's thread.
     */
    public class PlayerCallback extends IMediaPlayListener {
        @Override
        public void onResolutionChanged(int winIndex, int width, int height) {
            // The view is told before the fisheye helper, the proportion change and the memory
            // estimate are updated.
            mView.get().onResolutionChanged(winIndex, width, height);
            LogHelper.i("player_tag_resolution", "winIndex: " + winIndex + "width: " + width + "height " + height, null);

            //如果是鱼眼设备，还需要通知鱼眼计算库
            if (mHelper != null) {
                // Arguments are passed as height first, then width, in the order this helper's
                // setter takes them.
                mHelper.setPlayWindowResolution(height, width);
            }


            WindowInfo realWindowService = presenter.getWindowInfo(winIndex);
            if (realWindowService != null && realWindowService.getDevice() != null) {
                // The view proportion follows the decoded size only when the device reports
                // exactly one play stream; any other count leaves the window's proportion as it
                // was.
                if (realWindowService.getDevice().getVideoPlayStreamSize() == 1) {
                    LogHelper.i("player_tag_resolution", "width:" + width + "height" + height + "--PlayStreamSize:" + realWindowService.getDevice().getVideoPlayStreamSize(), null);
                    playController.setViewProportion(winIndex, width, height);
                }
            }
            //调整window的内存
            adjustWindowMemory(winIndex, width, height);
        }

        @Override
        public void onReceiveData(int winIndex, int rate) {
            LogHelper.i("player_tag_bitrate", winIndex + "  " + rate, null);
            // The base listener runs first; the bitrate label is updated only if the window
            // currently has a custom view.
            super.onReceiveData(winIndex, rate);
            if (presenter.getWindowView(winIndex) != null) {
                presenter.getWindowView(winIndex).setBitrate(rate);
            }
        }

        @Override
        public void onReceiveData(int winIndex, byte[] frameInfo, int type) {
            // The frame data is passed only to the base listener; this override adds just a log of
            // the type.
            super.onReceiveData(winIndex, frameInfo, type);
            LogHelper.i("player_tag_bitrate1", "" + type, null);
        }

        @Override
        public void onPlayTime(int winIndex, long time) {
            // The current playback position goes straight to the view, keyed by window index.
            mView.get().updatePlayTime(winIndex, time);
            LogHelper.i("player_tag", "" + time, null);
        }

        @Override
        public void onFileTime(int winIndex, long frameInfo, long type) {
            // Forwards the file time values unchanged to the view.
            mView.get().onFileTime(winIndex, frameInfo, type);
            LogHelper.i("player_tag_file", frameInfo + "  " + type, null);
        }

        @Override
        public void onPlayerTimeAndStamp(int winIndex, long startTime, long endTime) {
            mView.get().updateTimeAndStamp(winIndex, startTime, endTime);
            // startTime is treated as seconds for the log: a value of 1 becomes 1000 ms before
            // formatting. The view receives the raw values.
            LogHelper.i("player_tag_Stamp", startTime + "  " + endTime + "  " + simpleDateFormat.format(startTime * 1000L), null);
        }

        @Override
        public void onShowBitrate(int winIndex, float bitrate) {
            // Only logged; the on-screen bitrate comes from onReceiveData instead.
            LogHelper.i("player_tag_bitrate", bitrate + "", null);
        }


        /**
         * Handles every play status change for a window. The log runs on the callback thread; all
         * state and UI work is posted to handler. Stream-start requests end inside the posted
         * block, as do normal end or over statuses. Every other status is reclassified by
         * resolveFailedStatus, reported, applied to window state and then passed to
         * dispatchPlayResult.
         */
        @Override
        public void onPlayeStatusCallback(final int winIndex, final PlayStatusType playStatusType, final int code) {
            LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, winIndex:" + winIndex + ",playStatusType:"
                    + playStatusType + ", playStatusType:" + code + "--mView.get():" + mView.get() + "--" + (mView.get() != null && mView.get().isViewActive()) + "--mPresenter.isInCurPage(winIndex):" + presenter.isVisibleWindow(winIndex));
            //通过Handler切换线程处理播放状态
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted block because the view may have been
                    // destroyed, or the window paged out of sight, between the callback and the
                    // moment the runnable runs.
                    if (mView.get() == null || !mView.get().isViewActive() || !presenter.isVisibleWindow(winIndex)) {
                        return;
                    }
                    // Local copy because the parameter is final and resolveFailedStatus may
                    // replace the status further down.
                    PlayStatusType type = playStatusType;
                    // Window info is read when the runnable runs, not when the callback arrived,
                    // so it reflects the window's current channel.
                    final WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
                    // A stream-start request only prepares the cover and loading state and
                    // returns; it is never reported or sent to dispatchPlayResult.
                    if (type == PlayStatusType.eStreamStartRequest) {
                        final BaseCustomView customView = presenter.getWindowView(winIndex);
                        LogUtil.d("loginopt", "windowInfo:" + windowInfo + "--customView:" + customView);
                        if (customView != null) {


                            // An empty path means the view gets no cover image.
                            String path = "";
                            boolean isNormalDisConnect = PlayHelper.isNormalDisconnect(windowInfo);
                            // A capture path is looked up only for these four view types and only
                            // when window info exists; other views fall to the plain loading
                            // branch.
                            if (windowInfo != null && (mView.get() instanceof PreviewFragment
                                    || mView.get() instanceof DoorPreviewFragment
                                    || mView.get() instanceof PlaybackFragment || mView.get() instanceof FloatPlayWindow)) {
                                Device dev = windowInfo.getDevice();
                                // The device port, or "" when the window has no device, is passed
                                // as the last path argument.
                                String sn = dev == null ? "" : dev.getPort();
                                // The channel id must parse as an integer, and parseInt throws
                                // NumberFormatException otherwise. An id of "1000001" passes true
                                // as the third argument, while "999999" passes false.
                                path = PlayHelper.getCapturePath(windowInfo.getDeviceSN(),
                                        windowInfo.getChannelNum(),
                                        Integer.parseInt(windowInfo.getChannelId()) >= 1000000,
                                        PlayHelper.getDeviceTag(windowInfo.getDevice()),
                                        sn);
                                // A capture that was never saved is not used as a cover.
                                if (!FileUtils.isExistFile(path)) {
                                    path = "";
                                }
                                // A playback fragment always takes the cover-plus-loading route,
                                // even when the disconnect is normal.
                                if (isNormalDisConnect && !(mView.get() instanceof PlaybackFragment)) {
                                    customView.showDisconnect(isNormalDisConnect, path);
                                } else {
                                    customView.setCoverPath(path);
                                    customView.showLoading();
                                }
                            } else {
                                // Without a capture path both loading and disconnect states are
                                // set, with an empty cover path.
                                customView.showLoading();
                                customView.showDisconnect(isNormalDisConnect, "");
                            }
                            // The window is marked requesting and PLAYING before any frame
                            // arrives, so later statuses find it already in the playing state.
                            customView.setRequesting(true);
                            playController.setWindowState(PlayHelper.WinState.PLAYING, winIndex);
                        }
                        return;
                    }
                    // Only direct cameras can be turned into ePlayFailed here; all other types
                    // keep the status the player sent.
                    type = resolveFailedStatus(windowInfo, type, code);

                    // Statuses are reported only for windows that carry a play request id; null
                    // window info or an empty id skips the report.
                    if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getPlayRequestId())) {
                        AppContext.getEventReportService().reportPlayStatus(windowInfo.getPlayRequestId(), windowInfo.getWindowChannelInfo().cameraParam, windowInfo.getStartPlayTime(), type.name(), code);
                    }
                    LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, type:" + type + ", code:" + code);
                    // These five statuses are terminal for the current stream.
                    if (type == PlayStatusType.ePlayEnd
                            || type == PlayStatusType.ePlayOver
                            || type == PlayStatusType.ePlayFailed
                            || type == PlayStatusType.eBadFile
                            || type == PlayStatusType.eStatusTimeOut) {
                        //播放完成，说明当前窗口状态已经属于播放结束了
                        if (type == PlayStatusType.ePlayEnd || type == PlayStatusType.ePlayOver) {
                            // Devices with the PlaybackByFilename ability never auto-advance. For
                            // the rest, a true result means the next record file has already
                            // started, so the window is left as it is.
                            if (!supportsPlaybackByFilename(windowInfo) && playNextRecord(winIndex)) {
                                return;
                            }
                            // Otherwise the window is torn down to the REPLAY state, 1002 goes to
                            // the view, and the early return skips dispatchPlayResult for end and
                            // over statuses.
                            presenter.hideWindow(winIndex);
                            playController.setWindowState(PlayHelper.WinState.REPLAY, winIndex);
                            playController.setStreamPlayed(winIndex, false);
                            mView.get().onPlayStatus(winIndex, 1002);
                            return;
                        } else {
                            // Only ePlayFailed hides the window; bad-file and timeout statuses
                            // leave it shown with the failed view.
                            if (type == PlayStatusType.ePlayFailed) {
                                presenter.hideWindow(winIndex);
                            }
                            // A normal disconnect keeps its current window state; any other
                            // failure switches the window to REFRESH.
                            if (!PlayHelper.isNormalDisconnect(windowInfo)) {
                                playController.setWindowState(PlayHelper.WinState.REFRESH, winIndex);
                            }
                            if (presenter.getWindowView(winIndex) != null) {
                                presenter.getWindowView(winIndex).showFailed();
                            }
                            // Failure also ends a pending door-call wait, so the talk setup does
                            // not stay stuck waiting for a preview.
                            clearWaitingPreview(winIndex, windowInfo);
                        }
                    } else if (type == PlayStatusType.eStreamPlayed) {
                        // The range is inclusive on both ends. For example, code 8030 gives a
                        // countdown of 30, and 9000 gives 1000. This branch sends the view event
                        // and does not change window state.
                        if (code >= 8000 && code <= 9000) {
                            // 8000~9000 表示4G设备即将休眠，差值为休眠倒计时
                            int sleepCountdownTime = code - 8000;
                            LogUtil.i("V1.99.000", "4G device prepare sleep! prepareSleepCountdownTime: " + sleepCountdownTime);
                            Bundle bundle = new Bundle();
                            bundle.putInt("prepareSleepCountdownTime", sleepCountdownTime);
                            // After this event the status still goes through dispatchPlayResult
                            // below.
                            mView.get().onPlayEvent(winIndex, 1010, bundle);
                        } else {
                            if (windowInfo != null) {
                                // Local file playback is also reported to the presenter before the
                                // window becomes PLAYING.
                                if (WindowInfo.CameraType.file.equals(windowInfo.getCameraType())) {
                                    presenter.onFilePlayed(winIndex);
                                }
                            }
                            // The stream-played flag and PLAYING state are set before the view is
                            // changed, so the controller already sees the window as live.
                            playController.setStreamPlayed(winIndex, true);
                            playController.setWindowState(PlayHelper.WinState.PLAYING, winIndex);
                            playController.setStreamPlayed(winIndex, true);

                            if (presenter.getWindowView(winIndex) != null) {
                                final BaseCustomView customView = presenter.getWindowView(winIndex);
                                customView.showPlaying();
                                customView.hideLoading();
                                // The cover is hidden 500 ms after the playing view is shown
                                // rather than at once.
                                customView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        customView.hideCover();
                                    }
                                }, 500);
                            }

                            // A success is reported only when the window has a play request id,
                            // just as statuses are above.
                            if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getPlayRequestId())) {
                                AppContext.getEventReportService().reportPlaySuccess(windowInfo.getPlayRequestId(), windowInfo.getWindowChannelInfo().cameraParam, windowInfo.getStartPlayTime());
                            }

                            // A successful stream also ends a pending door-call wait.
                            clearWaitingPreview(winIndex, windowInfo);
                        }

                    }
                    // Reached by stream-played statuses, by failed, bad-file and timeout statuses,
                    // and by any other status that matched no branch above, each with its possibly
                    // reclassified type.
                    dispatchPlayResult(winIndex, windowInfo, type, code);

                }
            });
        }

        @Override
        public void onStreamLogInfo(int winIndex, String streamLogInfo) {
            super.onStreamLogInfo(winIndex, streamLogInfo);
        }

        @Override
        public void onProgressStatus(int winIndex, String percentText) {
            super.onProgressStatus(winIndex, percentText);
        }
    }

    /**
     * Returns ePlayFailed only for a DirectRTCamera or DirectPBCamera window whose status is
     * eStatusUnknow with a non-zero code. For example, a DirectRTCamera with eStatusUnknow and
     * code 5 becomes ePlayFailed, while code 0 stays eStatusUnknow. Null window info returns the
     * input type.
     */
    private PlayStatusType resolveFailedStatus(WindowInfo windowInfo, PlayStatusType type, int errCode) {
        if (windowInfo == null) {
            return type;
        }

        if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || windowInfo.getWindowChannelInfo()
                .cameraParam instanceof DirectPBCamera)
                && errCode != 0 && type == PlayStatusType.eStatusUnknow) {
            return PlayStatusType.ePlayFailed;
        }

        return type;
    }

    /**
     * Starts the next record file for RTSP or HTTP playback windows. It returns true only when a
     * next file was started without wrapping. With 3 files and a stored index of 2, the index
     * becomes 3 and wraps to 0. playRecordFile then rebinds file 0 without playing it, and false
     * is returned so the caller shows the replay state.
     */
    private boolean playNextRecord(int winIndex) {
        final WindowInfo realWindowService = PlayHelper.toWindowInfo(playController.getWindowChannelInfo
                (winIndex));
        if (realWindowService != null) {
            if (realWindowService.getWindowChannelInfo().cameraParam == null) {
                return false;
            }
            Camera camera = realWindowService.getWindowChannelInfo().cameraParam;
            if ((camera instanceof RTSPPBCamera
                    || camera instanceof HttpPBCamera)) {
                int index = 0;
                // A missing index flag counts as 0, so the first file picked is index 1.
                index = playController.getFlag(winIndex, "record_current_index") != null ? (int) playController.getFlag(winIndex, "record_current_index") : 0;
                index = index + 1;
                boolean isLoopPlay = false;

                // The "winCell" flag must hold a PlaybackState when present; any other type throws
                // ClassCastException.
                PlaybackState cell = (PlaybackState) playController.getFlag(winIndex, "winCell");
                List<NET_RECORDFILE_INFO> list = null;
                if (cell != null) {
                    list = cell.getRecordFiles();
                }

                // With no cell, a null list or an empty list there is nothing to advance to, so
                // the caller tears the window down.
                if (list == null || list.size() <= 0) {
                    return false;
                }

                if (index >= list.size()) {
                    index = 0;
                    isLoopPlay = true;
                }

                NET_RECORDFILE_INFO fileInfo = list.get(index);
                LogHelper.i("waylen_pb", index + " next  " + (fileInfo.filename != null ? String.valueOf(fileInfo
                        .filename) : null), null);
                // Offset 0 starts the chosen file from its beginning.
                playRecordFile(winIndex, realWindowService, index, fileInfo, isLoopPlay, 0);
                if (!isLoopPlay) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Estimates the memory used by each window's decode size and warns the view when the total
     * reaches the app's limit. 1920x1080 stores 65 MB. 1280x720 stores 45 MB. A portrait 1080x1920
     * fails the first test because its width is under 1920, and stores 45 MB. 640x480 stores
     * nothing and keeps any earlier estimate for that window.
     */
    private void adjustWindowMemory(int winIndex, int width, int height) {
        if (windowMemoryMap == null) {
            return;
        }
        if (width >= 1920 && height >= 1080) {//1080以上的码流
            windowMemoryMap.put(winIndex, ByteUtils.megaByteToByte(65));
        } else if (width >= 1080 && height >= 720) {//720以上的码流
            windowMemoryMap.put(winIndex, ByteUtils.megaByteToByte(45));
        }

        // The total is taken over every window that has an entry, not just the one that changed.
        long useMem = sumWindowMemory(windowMemoryMap);
        String debug = "play used Memory: " + useMem;
        LogUtil.d(TAG, debug);
        long totalMem = APPInfoUtils.getAPPMaxMemoryInfo(mView.get().getContextInfo());
        debug = "app max Memory: " + totalMem;
        LogUtil.d(TAG, debug);

        // For example, two 1080p windows sum to 130 MB, which triggers the warning if the app's
        // maximum memory is 130 MB or less.
        if (useMem >= totalMem) {
            this.mView.get().onMemoryOverflow();
        }
    }


    /**
     * Adds up every stored window estimate. A null or empty map gives 0.
     */
    private long sumWindowMemory(Map<Integer, Long> map) {
        long sumMem = 0;
        if (map != null) {
            Set<Integer> set = map.keySet();
            Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                int windowIndex = iterator.next();
                long windowMem = windowMemoryMap.get(windowIndex);
                sumMem += windowMem;
            }
        }
        return sumMem;
    }


    /**
     * Turns a status into a result for the view. Cloud and file cameras are handled by status and
     * a few codes. Device cameras need a resolvable device and channel. On success they hide the
     * cover, and live cameras also take a snapshot. On failure they pick a 1001, 1004 or 1005
     * result from the transport-specific error codes. Camera types outside these groups produce no
     * result.
     */
    private void dispatchPlayResult(int winIndex, WindowInfo windowInfo, PlayStatusType type, int code) {
        LogHelper.i("loginopt", "PlayDispatcher.dispatchPlayResult, winIndex:"
                + winIndex + ", status type:" + type + ", code:" + code, null);
        // Status handling may have been posted earlier, so the view is checked again before
        // anything is shown.
        if (!mView.get().isViewActive()) {
            return;
        }
        // These three codes go to onErrorCode whatever the status or camera type, and processing
        // continues afterwards.
        if (code == 12001 || code == 12002 || code == 2027) {
            mView.get().onErrorCode(code);
        }
        // String form used for the code comparisons below; for example, 401000 becomes "401000".
        String errorCode = String.valueOf(code);

        // Without window info the window is reset to NORMAL and no result is sent.
        if (windowInfo == null) {
            playController.setWindowState(PlayHelper.WinState.NORMAL, winIndex);
            return;
        }

        String errorDetail;
        // Cameras that are not direct, RTSP or HTTP are handled here; only FileCamera and
        // CloudPBCamera produce results, and any other type falls through silently.
        if (!(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera)
                && !(windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera)
                && !(windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera)
                && !(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)
                && !(windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera)
                && !(windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
            if (windowInfo.getWindowChannelInfo().cameraParam instanceof FileCamera) {
                // A file camera reports 1000 through onPlayStatus on success, while its failures
                // go through onPlayResult.
                if (type == PlayStatusType.eStreamPlayed) {
                    mView.get().onPlayStatus(winIndex, 1000);
                } else if (type == PlayStatusType.ePlayFailed
                        || type == PlayStatusType.eBadFile
                        || type == PlayStatusType.eStatusTimeOut) {
                    errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + PlayConfig.separator + code;
                    mView.get().onPlayResult(winIndex, 1001, errorDetail);
                }

            } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof CloudPBCamera) {
                if (type == PlayStatusType.eStreamPlayed) {
                    mView.get().onPlayResult(winIndex, 1000, "");
                } else if (errorCode.equalsIgnoreCase("11")) {
                    errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.preview_cloud_pwd_error) + PlayConfig.separator + code;
                    mView.get().onPlayResult(winIndex, 1004, errorDetail);
                } else if (errorCode.equalsIgnoreCase("0") || errorCode.equalsIgnoreCase("7") ||
                        errorCode.equalsIgnoreCase("13") || errorCode.equalsIgnoreCase("4")) {
                    errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + PlayConfig.separator + code;
                    mView.get().onPlayResult(winIndex, 1001, errorDetail);
                }
            }
        } else {
            // Device-backed cameras need both a device and a channel; without them a not-exist
            // message is sent as 1001 and nothing else happens.
            Device device = PlayHelper.getWindowDevice(windowInfo);
            Channel channel = PlayHelper.getWindowChannel(windowInfo);
            if (device == null || channel == null) {
                errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.push_chn_not_exist) + PlayConfig.separator + code;
                mView.get().onPlayResult(winIndex, 1001, errorDetail);
                return;
            }

            if (type == PlayStatusType.eStreamPlayed) {
                // Live cameras on success: hide the cover unless the disconnect was normal, then
                // save a snapshot for the device list.
                if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera)
                        && mView.get().isViewActive()) {
                    if (!PlayHelper.isNormalDisconnect(windowInfo)) {
                        BaseCustomView customView = presenter.getWindowView(winIndex);
                        if (customView != null) {
                            customView.hideCover();
                        }
                    }

                    // This path is built from the device IP and the channel's numeric id. An id of
                    // exactly 1000000 passes false here.
                    String file = PlayHelper.getCapturePath(device.getIp(), channel.getNum(), channel.getId() > 1000000, PlayHelper.getDeviceTag(device), device.getPort());
                    String tmpCaptureFile = file + ".temp";
                    // Below Android R the snapshot is written to the ".temp" path; otherwise it
                    // goes to the final path. Both names are sent in the event either way.
                    if (OSHelper.isLessSDK_INT_R()) {
                        playController.takeSnapshot(winIndex, tmpCaptureFile, false);
                    } else {
                        playController.takeSnapshot(winIndex, file, false);
                    }
                    //抓拍保存完成，通知刷新UI
                    Bundle refreshBundle = new Bundle();
                    refreshBundle.putString("ip", device.getIp());
                    refreshBundle.putString("captureTempFile", tmpCaptureFile);
                    refreshBundle.putString("captureFile", file);
                    // Tells device-manager listeners that a new capture exists for this IP.
                    new DeviceManagerCommonEvent("device_snapshot_action", refreshBundle).notifyEvent();
                    // Even on success, code 9000 hides the window and broadcasts the device sleep
                    // event.
                    if (errorCode.equalsIgnoreCase("9000")) {
                        presenter.hideWindow(winIndex);
                        PlayHelper.sendEvent(PlayEvent.DEVICE_SLEEP);
                    }
                }

                // Playback cameras just drop the cover on success; no snapshot is taken.
                if ((windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)
                        && mView.get().isViewActive()) {
                    BaseCustomView customView = presenter.getWindowView(winIndex);
                    if (customView != null) {
                        customView.hideCover();
                    }
                }
                // Every successful device stream sends 1000 with the channel name and code joined
                // by the separator.
                errorDetail = channel.getName() + PlayConfig.separator + code;
                mView.get().onPlayResult(winIndex, 1000, errorDetail);
            } else {
                // Failure statuses first send a generic 1001 message; the transport checks below
                // can then add a second, more specific result.
                if (type == PlayStatusType.ePlayFailed
                        || type == PlayStatusType.eBadFile
                        || type == PlayStatusType.eStatusTimeOut) {
                    errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + "-" + channel.getName() + PlayConfig.separator + code;
                    // Codes 199 and 4001 send a device refresh event instead and return, skipping
                    // onPlayResult and every transport-specific check below.
                    if (code == 199 || code == 4001) {
                        notifyDeviceEvent(device.getId(), device.getType());
                        return;
                    }
                    mView.get().onPlayResult(winIndex, 1001, errorDetail);
                }
                // The transport checks run for every status that is not stream-played, not only
                // for the failure statuses above.
                if (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera) {
                    if (errorCode.equalsIgnoreCase("7")
                            || errorCode.equalsIgnoreCase("3")
                            || errorCode.equalsIgnoreCase("9050")
                            || errorCode.equalsIgnoreCase("13005")
                            ) {
                        int errType = 0;
                        // Code 7 maps to 1004 with the cloud password message; 3, 9050 and 13005
                        // map to 1005 with the login error message.
                        if (errorCode.equalsIgnoreCase("7")) {
                            errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.preview_cloud_pwd_error);
                            errType = 1004;
                        } else {
                            errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.common_msg_pwd_modify_login_error);
                            errType = 1005;
                        }
                        errorDetail = errorDetail + "-" + channel.getName() + PlayConfig.separator + code;

                        final int errTYPE = errType;
                        final String detail = errorDetail;
                        // Posted rather than sent directly. For example, an RTSP failure with code
                        // 7 first delivers 1001 from above and then 1004 about 5 ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().onPlayResult(winIndex, errTYPE, detail);
                            }
                        }, 5);//延迟5毫秒再显示

                    } else if (errorCode.equalsIgnoreCase("13031")) {
                        // Code 13031 puts the window into REFRESH and sends a 1001 message.
                        presenter.hideWindow(winIndex);
                        playController.setWindowState(PlayHelper.WinState.REFRESH, winIndex);
                        errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + "-" + channel.getName() + PlayConfig.separator + code;
                        mView.get().onPlayResult(winIndex, 1001, errorDetail);
                    }
                } else if (windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
                    // HTTP cameras use their own set of codes: 1000005 maps to 1004, while 401000,
                    // 9050 and 13005 map to 1005.
                    if (errorCode.equalsIgnoreCase("1000005")
                            ||
                            errorCode.equalsIgnoreCase("401000")
                            ||
                            errorCode.equalsIgnoreCase("9050")
                            ||
                            errorCode.equalsIgnoreCase("13005")
                            ) {
                        int errType = 0;
                        if (errorCode.equalsIgnoreCase("1000005")) {
                            errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.preview_cloud_pwd_error);
                            errType = 1004;
                        } else {
                            errorDetail = mView.get().getContextInfo().getResources().getString(StringRes.common_msg_pwd_modify_login_error);
                            errType = 1005;
                        }
                        errorDetail = errorDetail + "-" + channel.getName() + PlayConfig.separator + code;

                        final int errTYPE = errType;
                        final String detail = errorDetail;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().onPlayResult(winIndex, errTYPE, detail);
                            }
                        }, 5);//延迟5毫秒再显示
                        // Unlike the RTSP branch, the HTTP password branch also ends a pending
                        // door-call wait.
                        clearWaitingPreview(winIndex, windowInfo);
                    } else if (errorCode.equalsIgnoreCase("400000")
                            ||
                            errorCode.equalsIgnoreCase("-1")
                            ||
                            errorCode.equalsIgnoreCase("403000")
                            ||
                            errorCode.equalsIgnoreCase("404000")
                            ||
                            errorCode.equalsIgnoreCase("408000")
                            ||
                            errorCode.equalsIgnoreCase("500000")
                            ||
                            errorCode.equalsIgnoreCase("503000")
                            ||
                            errorCode.equalsIgnoreCase("504000")
                            ||
                            errorCode.equalsIgnoreCase("503006")
                            ||
                            errorCode.equalsIgnoreCase("13031")
                            ) {
                        // Each of these codes leaves the window refreshable and ends any door-call
                        // wait before the 1001 message.
                        presenter.hideWindow(winIndex);
                        playController.setWindowState(PlayHelper.WinState.REFRESH, winIndex);
                        errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + "-" + channel.getName() + PlayConfig.separator + code;
                        mView.get().onPlayResult(winIndex, 1001, errorDetail);
                        clearWaitingPreview(winIndex, windowInfo);
                    } else if (errorCode.equalsIgnoreCase("503035")) {
                        // The busy-line code hides the window but does not set REFRESH.
                        presenter.hideWindow(winIndex);
                        errorDetail = mView.get().getContextInfo().getString(StringRes.play_module_video_busy_line) + "-" + channel.getName() + PlayConfig
                                .separator + code;
                        mView.get().onPlayResult(winIndex, 1001, errorDetail);
                    } else if (errorCode.equalsIgnoreCase("9000")) {
                        // Code 9000 hides the window and broadcasts the device sleep event, with
                        // no result message.
                        presenter.hideWindow(winIndex);
                        PlayHelper.sendEvent(PlayEvent.DEVICE_SLEEP);
                    }
                } else {
                    // Direct cameras: a non-zero code always sends a result, while code 0 only
                    // finishes a pending seek.
                    if (code != 0) {
                        errorDetail = AppContext.getAppProvider().getErrorMessage(code, mView.get().getContextInfo()) + "-" + channel.getName() + PlayConfig.separator + code;
                        int errType = 1001;
                        // A device password error drops the stored device login. Only the variant
                        // without unlock raises the result to 1005; otherwise it stays 1001.
                        if (P2PLoginHelper.isDevPwdError(code)) {
                            LoginModule.instance().delDevicesLoginByDevice(device);
                            if (P2PLoginHelper.isDevPwdErrorWithoutUnlock(code)) {
                                errType = 1005;
                            }
                        }
                        mView.get().onPlayResult(winIndex, errType, errorDetail);
                    } else {

                        // A status with code 0 after a seek on a DirectPBCamera removes the
                        // loading view and clears the seek flag. The flag must hold a Boolean when
                        // present.
                        if (playController.getFlag(winIndex, "status_seek") != null
                                && (boolean) playController.getFlag(winIndex, "status_seek")) {
                            if (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
                                BaseCustomView customView = playController.getCustomView(winIndex);
                                if (customView != null) {
                                    customView.hideLoading();
                                }
                                playController.addFlag(winIndex, "status_seek", false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends a door-call wait only for an HttpRTCamera window whose "waiting_preview" flag is true
     * while the presenter is a DoorPreviewPresenter. The flag is cleared before
     * talkFromCall(false), so repeated statuses act only once.
     */
    private void clearWaitingPreview(int winIndex, WindowInfo windowInfo) {
        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera) {
            if (playController.getFlag(winIndex, "waiting_preview") != null) {
                boolean isWaiting = (boolean) playController.getFlag(winIndex, "waiting_preview");
                LogHelper.d("waylen", "talk waiting:" + isWaiting, null);
                if (isWaiting) {
                    if (presenter instanceof DoorPreviewPresenter) {
                        playController.addFlag(winIndex, "waiting_preview", false);
                        ((DoorPreviewPresenter) presenter).talkFromCall(false);
                    }
                }
            }
        }
    }

    /**
     * True only when the window's device has a cloud device reporting the PlaybackByFilename
     * ability; a missing device or cloud device gives false.
     */
    private boolean supportsPlaybackByFilename(WindowInfo windowInfo) {
        Device device = PlayHelper.getWindowDevice(windowInfo);
        if (device != null && device.getCloudDevice() != null) {
            return device.getCloudDevice().hasAbility("PlaybackByFilename");
        } else {
            return false;
        }
    }


    /**
     * Points an RTSP or HTTP playback camera at a record file and offset, rebinds it to the window
     * and records the file index. Play restarts only when isLoopPlay is false; a loop just
     * prepares the first file. offsetTime is cast to int, so values beyond the int range do not
     * keep their value.
     */
    public void playRecordFile(int winIndex, WindowInfo realWindowService, int index, NET_RECORDFILE_INFO fileInfo, boolean isLoopPlay, long offsetTime) {

        if (realWindowService != null) {
            if (realWindowService.getWindowChannelInfo().cameraParam == null) {
                return;
            }
            Camera camera = realWindowService.getWindowChannelInfo().cameraParam;
            // A null filename leaves fileName null, and that null is written as the file id.
            char[] tmp = fileInfo.filename;
            String fileName = null;

            if (tmp != null) {
                fileName = String.valueOf(tmp);
            }


            // Other camera types return before the index is stored, so the next advance reads the
            // old index.
            if (!(camera instanceof RTSPPBCamera)
                    && !(camera instanceof HttpPBCamera)) {
                return;
            }

            if (camera instanceof RTSPPBCamera) {
                RTSPPBCameraParam param = ((RTSPPBCamera) camera).getCameraParam();
                param.getRtspExtInfo().setFileId(fileName);
                param.setOffsetTime((int) offsetTime);
            } else if (camera instanceof HttpPBCamera) {
                HttpPBCameraParam param = ((HttpPBCamera) camera).getCameraParam();
                param.getHttpExtInfo().setFileId(fileName);
                param.setOffsetTime((int) offsetTime);
            }
            playController.setCamera(winIndex, camera);
            // The window's extended attributes are added to the controller alongside the rebound
            // camera.
            playController.addExtendAttributes(realWindowService.getExtendAttributes());
            // Stored so that the next playNextRecord call continues from this file.
            playController.addFlag(winIndex, "record_current_index", index);
            // The window is hidden before play so that the new file starts from a fresh window.
            if (!isLoopPlay) {
                presenter.hideWindow(winIndex);
                presenter.play(winIndex);
            }

        }
    }

    //通知刷新
    public void notifyDeviceEvent(int deviceId, int deviceType) {
        // Only the device id and type are sent, under these two keys, with the refresh event.
        Bundle bundle = new Bundle();
        bundle.putInt("deviceID", deviceId);
        bundle.putInt("deviceType", deviceType);
        PlayHelper.sendEventWithBundle(PlayEvent.DEVICE_REFRESH, bundle);
    }
}
