/*
 * Lets callers drive play work by window index: playback, recording, audio, fish-eye, snapshots,
 * and the toolbar and button overlays of each cell. It holds a PlayManagerProxy and a PlayWindow,
 * and most methods forward to one of them. A few methods chain calls in a set order:
 * restartWindow, releaseWindow and playSingleWindow, and setWindowState, which switches each
 * cell's progress, refresh, replay and open controls and its render view. initPlayManager is the
 * only place the proxy is given the context and play window. releasePlayManager releases the proxy
 * and then the window.
 */
package app.play.ui;

import android.content.Context;

import com.mm.android.direct.EasyViewerPro.R;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.common.log.Logger;
import com.lechange.common.play.PlayManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.common.PlayConfig;
import resources.DrawableRes2;
import com.mm.android.playmodule.provider.PlayProviderImpl;

import sdk.AppContext;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * One proxy is created per controller. The context and play window come from the caller and are
 * kept for the controller's lifetime.
 */
public class PlayController {

    PlayManagerProxy playManagerProxy;
    PlayWindow playWindow;
    Context context;

    /**
     * Registers this controller with PlayProviderImpl at construction. When the play provider
     * reports SDK logging enabled, it also raises the play window's SDK log and the Logger level,
     * passing the numeric levels through unchanged.
     */
    public PlayController(Context context, PlayWindow playWindow) {
        this.context = context;
        playManagerProxy = new PlayManagerProxy();
        this.playWindow = playWindow;
        PlayProviderImpl.register(this);
        if (AppContext.getPlayProvider().isSdkLogEnabled()) {
            playWindow.setPlaySDKLog(0, 6);
            Logger.setLogLevel(5, "");
        }
    }

    /**
     * A window is on the current page when its position lies in the range from page times
     * cells-per-page up to, but not including, the next page's start. Example: page 1 with 4 cells
     * per page accepts positions 4 to 7, and position 8 belongs to page 2.
     */
    private boolean isInCurrentPage(int windIndex) {
        int winPosition = getWindowPosition(windIndex);
        int currentPage = getCurrentPage();
        int page_cell_number = getPageCellNumber();
        if (winPosition >= currentPage * page_cell_number && winPosition < (currentPage + 1) * page_cell_number) {
            return true;
        }

        return false;
    }

    public int getCurrentPage() {
        return playManagerProxy.getCurrentPage();
    }

    public int getPageCellNumber() {
        return playManagerProxy.getPageCellNumber();
    }

    public WindowChannelInfo getWindowChannelInfo(int windIndex) {
        return playManagerProxy.getWindowChannelInfo(windIndex);
    }

    /**
     * Walks every window channel info and skips windows that are off the current page. For each
     * remaining window it asks the proxy for the play and login handles through one-element output
     * arrays. It returns the first window whose play handle equals channelHandle, or -1 when none
     * matches.
     */
    public int findWindowByHandle(long channelHandle) {
        // Reused on every pass, so only the values written for the window being checked are
        // compared.
        long[] channelHandleOut = new long[1];
        long[] loginHandleOut = new long[1];

        List<WindowChannelInfo> windowChannelInfos = getAllWindowChannelInfos();
        for (WindowChannelInfo windowChannelInfo : windowChannelInfos) {
            int winIndex = windowChannelInfo.winIndex;
            if (isInCurrentPage(winIndex)) {
                playManagerProxy.getPlayAndLoginHandle(winIndex, channelHandleOut, loginHandleOut);
                if (channelHandleOut[0] == channelHandle) {
                    return winIndex;
                }
            }
        }
        return -1;
    }

    /**
     * Only the window and policy vary per caller. The other two arguments are fixed constants, and
     * the play window's result is returned unchanged.
     */
    public long setRealPlayPolicy(int winIndex, int policy) {
        return playWindow.setRealPlayPolicy(winIndex, 255, policy, 3000);
    }

    /** A window that exists and holds a camera. */
    public boolean isWindowValid(int windIndex) {
        WindowChannelInfo info = getWindowChannelInfo(windIndex);
        return info != null && info.cameraParam != null;
    }

    public int getPageCount() {
        return playManagerProxy.getPageCount();
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        return playManagerProxy.getAllWindowChannelInfos();
    }

    /**
     * Positions come from the play window, while the reverse lookup in getWindowIndexByPosition
     * goes through the proxy.
     */
    public int getWindowPosition(int windIndex) {
        return playWindow.getWinPosition(windIndex);
    }

    public int getWindowIndexByPosition(int position) {
        return playManagerProxy.getWindowIndexByPosition(position);
    }

    public void maximizeWindow(int windIndex) {
        playManagerProxy.maximizeWindow(windIndex);
    }

    /**
     * Stops the recording, then ends the record button's Shining flash that startRecord began, so
     * the toolbar stops signalling a recording.
     */
    public void stopRecording(int windIndex) {
        playManagerProxy.stopRecord(windIndex);
        stopToolbarFlash(windIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
    }

    public boolean isRecording(int windIndex) {
        return playManagerProxy.isRecording(windIndex);
    }

    public boolean isWindowMaximized(int windIndex) {
        return playManagerProxy.isWindowMax(windIndex);
    }

    public void setPlaySpeed(int windIndex, float playSpeed) {
        playManagerProxy.setPlaySpeed(windIndex, playSpeed);
    }

    public float getPlaySpeed(int windIndex) {
        return playManagerProxy.getPlaySpeed(windIndex);
    }

    /**
     * The play window is resumed asynchronously only when the proxy's resume returns status 1. Any
     * other status leaves the play window untouched.
     */
    public void resumePlay(int windIndex) {
        int status = playManagerProxy.resume(windIndex);
        if (status == 1) {
            playWindow.resumeAsync(windIndex);
        }
    }

    public void resumeWindow(int windIndex) {
        playManagerProxy.resumeWindow(windIndex);
    }

    public void setMediaPlayListener(IMediaPlayListener listener) {
        playManagerProxy.setOnMediaPlayListener(listener);
    }

    public void setOperationListener(IOperationListener listener) {
        playManagerProxy.setOnOperationListener(listener);
    }

    /**
     * The stored talk-enhance preference is offset by one before it is applied, so a stored value
     * of 1 sets enhance mode 0.
     */
    public void openAudioWithEnhance(int windIndex) {
        playManagerProxy.openAudio(windIndex);
        setEnhanceMode(windIndex, AppContext.getPreferenceProvider().getTalkEnhanceMode() - 1);
    }

    public boolean isAudioOpen(int windIndex) {
        return playManagerProxy.isOpenAudio(windIndex);
    }

    public void closeAudio(int windIndex) {
        playManagerProxy.closeAudio(windIndex);
    }

    public void closeAllAudio() {
        playWindow.closeAllAudio();
    }

    public void setEnhanceMode(int windId, int enhanceMode) {
        playWindow.setSEnhanceMode(windId, enhanceMode);
    }

    /**
     * Starts the record button flashing before the recording begins. It stores filePath[1] as the
     * window's recordSnapshotPath flag, so filePath needs at least two entries. The device-record
     * flag selects the DAV recorder type, otherwise MP4, and the enum's ordinal is what reaches
     * the proxy. The proxy's result is returned unchanged.
     */
    public int startRecord(int windIndex, String[] filePath, boolean isDevRecord) {
        flashToolbarButton(windIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
        playWindow.addFlag(windIndex, "recordSnapshotPath", filePath[1]);
        PlayManager.RECORD_TYPE recordType = isDevRecord ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4;
        return playManagerProxy.startRecord(windIndex, filePath, recordType.ordinal());
    }

    public void setToolbarImage(String s, int i) {
        playWindow.setToolbarImage(s, i);
    }

    public void setToolbarImageVisible(int windIndex, int i, int isVisible) {
        playWindow.setToolbarImageVisible(windIndex, i, isVisible);
    }

    /**
     * When windIndex equals PlayConfig.invalidValue, the play window's selected cell is used
     * instead. stopToolbarFlash follows the same rule.
     */
    public void flashToolbarButton(int windIndex, int identify, FlashMode flashMode) {
        if (windIndex == PlayConfig.invalidValue) {
            windIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.startToolbarBtnFlash(windIndex, identify, flashMode);
    }

    public void stopToolbarFlash(int windIndex, int identify, FlashMode flashMode) {
        if (windIndex == PlayConfig.invalidValue) {
            windIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.stopToolbarBtnFlash(windIndex, identify, flashMode);
    }

    public void setViewProportion(int windowIndex, int width, int height) {
        playManagerProxy.setViewProportion(windowIndex, width, height);
    }

    public int getSplitMode() {
        return playManagerProxy.getSpliteMode();
    }

    /**
     * Returns 0 instead of failing when no play window is held. Otherwise it returns the last
     * measured height, which stays 0 until a layout pass has run.
     */
    public int getViewHeight() {
        return null != playWindow ? playWindow.getMeasuredHeight() : 0;
    }

    public boolean isStreamPlayed(int windIndex) {
        return playManagerProxy.isStreamPlayed(windIndex);
    }

    public int appendRecFile(int winIndex, String newfileName) {
        return playManagerProxy.appendRecFile(winIndex, newfileName);
    }

    public void setIdentity(int identify) {
        playWindow.setIdentity(identify);
    }

    /**
     * Uses the play window's own selected index, not the proxy's getSelectedWindowIndex.
     */
    public CellWindow getSelectedCellWindow() {
        return playWindow.getWindow(playWindow.getSelectedWindowIndex());
    }

    /**
     * When the proxy cannot enable fish-eye for the window, EZoom is enabled in its place. The
     * returned flag tells the caller which of the two took effect.
     */
    public boolean enableFishEye(int windIndex) {
        boolean enable = playManagerProxy.enableFishEye(windIndex);
        if(!enable){
            playWindow.enableEZoom(windIndex);
        }
        return enable;
    }

    public void setPtzEnable(int windIndex, boolean isPTZEnable) {
        playManagerProxy.setPTZEnable(windIndex, isPTZEnable);
    }

    public void setFormat(int windIndex, int format) {
        playManagerProxy.setFormat(windIndex, format);
    }

    public void startFishEye(int windowIndex, float x, float y) {
        playManagerProxy.startFishEye(windowIndex, x, y);
    }

    public void doFishEye(int windowIndex, float x, float y) {
        playManagerProxy.doingFishEye(windowIndex, x, y);
    }

    public void setEZoomEnable(int windowIndex, boolean enable) {
        playManagerProxy.setEZoomEnable(windowIndex, enable);

    }

    public boolean isFishEyeStream(int windIndex) {
        return playManagerProxy.isFishEyeStream(windIndex);
    }

    public void disableFishEye(int windIndex) {
        playManagerProxy.disableFishEye(windIndex);
    }

    public void endFishEye(int windIndex) {
        playManagerProxy.endFisEye(windIndex);
    }

    public void setResumeFlag(int windIndex, boolean isPlay) {
        if (null != playManagerProxy)
            playManagerProxy.setResumeFlag(windIndex, isPlay);
    }

    public void addFlag(int winIndex, Object key, Object flag) {
        if (null != playWindow)
            playWindow.addFlag(winIndex, key, flag);
    }

    public int takeSnapshot(int winIndex, String filePath, boolean lowPriority) {
        return playManagerProxy.snapShot(winIndex, filePath, lowPriority);
    }

    public boolean setFishEyeOptInfo(int windowIndex, int fishEyeOption, int value) {
        return playManagerProxy.fishEyeSetOptInfo(windowIndex, fishEyeOption, value);
    }

    /**
     * Each call stamps the returned view with this window index and this controller, so a view
     * fetched for a window reports that window. A window without a custom view yields null, which
     * is passed through unchanged.
     */
    public BaseCustomView getCustomView(int windowIndex) {
        BaseCustomView customView = (BaseCustomView) playManagerProxy.getCustomView(windowIndex);
        if (customView != null) {
            customView.setWinIndex(windowIndex);
            customView.setPlayManager(this);
        }
        return customView;
    }

    public void rewake(int windowIndex) {
        if (playManagerProxy != null) {
            playManagerProxy.rewake(windowIndex);
        }
    }

    public void setPtzListener(IPTZListener ptzlistener) {
        playManagerProxy.setOnPTZListener(ptzlistener);
    }

    public void setSelectedWindow(int windIndex) {
        playManagerProxy.setSelectedWindow(windIndex);
    }

    public int getSelectedWindowIndex() {
        return playManagerProxy.getSelectedWindowIndex();
    }

    public PlayManagerProxy getPlayManagerProxy() {
        return playManagerProxy;
    }

    public int getPlayerStatus(int winIndex) {
        return playWindow.getPlayerStatus(winIndex);
    }

    public float getScale(int winIndex) {
        return playWindow.getScale(winIndex);
    }

    public void setEncryptKey(int winIndex, String key) {
        playManagerProxy.setEncryptKey(winIndex, key);
    }

    public void showToolbarImage(int windIndex, int btn, String s) {
        playWindow.showToolbarImage(windIndex, btn, s);
    }

    /**
     * A maximized window fills the view, so it counts as split mode 1 whatever mode is configured.
     * Otherwise the proxy's split mode is returned.
     */
    public int getDisplayedSplitMode() {
        if (playWindow.isWindowMaximized()) {
            return 1;
        } else {
            return getSplitMode();
        }
    }


    public boolean isOptHandleOk(int windIndex, String key) {
        return playWindow.isOptHandleOK(windIndex, key);
    }

    /** Window windIndex plays its camera again from the start. */
    public void restartWindow(int windIndex) {
        // Does nothing for a window without a camera. Otherwise stopping runs before playing, so
        // the icons are reset by stopSingleWindow before playback starts again.
        if (!isWindowValid(windIndex)) {
            return;
        }
        stopSingleWindow(windIndex);
        playSingleWindow(windIndex);
    }

    public void stopSingleWindow(int windIndex) {
        playManagerProxy.stopSingle(windIndex);
        // Resizes the cell's icons for the current layout once its stream has been stopped.
        refreshWindowIcons(windIndex);
    }

    /**
     * Sizes a cell's refresh and open icons to their drawable's intrinsic size divided by a scale.
     * The base scale is 1.5 on a pad and 1 otherwise. Split modes 9 and 16 set a split scale of
     * 1.5, and the split scale replaces the base only when the window is not maximized. Example:
     * on a phone in split mode 16, a non-maximized cell uses 1.5, so a 60-pixel drawable gives a
     * 40-pixel icon; maximized, it uses 1 and stays at 60.
     */
    public void refreshWindowIcons(int index) {
        if (null != playWindow && null != playWindow.getWindow(index)) {
            boolean large = AppContext.getAppProvider().isPad();
            float scale;
            if (large) {
                scale = 1.5f;
            } else {
                scale = 1;
            }

            float splitScale = scale;
            int mode = getSplitMode();
            if (mode == 9 || mode == 16) {
                splitScale = 1.5f;
            }

            //是否最大化窗口
            if (!isWindowMaximized(index)) {
                scale = splitScale;
            }

            // Copied into a final local so the Runnable posted below can read it.
            final float captureScale = scale;
            ImageView reconnect = playWindow.getWindow(index).getRefreshView();
            // An icon without a background drawable keeps its current size.
            if (reconnect.getBackground() != null) {
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) reconnect.getLayoutParams();
                // The cast truncates the quotient. For example, 50 / 1.5 = 33.33 becomes 33.
                llp.height = (int) (reconnect.getBackground().getIntrinsicHeight() / captureScale);
                llp.width = (int) (reconnect.getBackground().getIntrinsicWidth() / captureScale);
                reconnect.setLayoutParams(llp);
            }

            final ImageView openView = playWindow.getWindow(index).getOpenView();
            // The open icon is resized in a Runnable posted to its view, so the change happens on
            // a later pass of the UI message queue. The refresh icon above is resized at once.
            openView.post(new Runnable() {
                @Override
                public void run() {
                    if (openView.getBackground() != null) {
                        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) openView.getLayoutParams();
                        llp.height = (int) (openView.getBackground().getIntrinsicHeight() / captureScale);
                        llp.width = (int) (openView.getBackground().getIntrinsicWidth() / captureScale);
                        openView.setLayoutParams(llp);
                    }
                }
            });


        }
    }

    /**
     * Only updates the window's camera info through the proxy. Unlike addCamera, it applies no
     * decode engine.
     */
    public void setCamera(int windIndex, Camera rtCamera) {
        playManagerProxy.onlyUpdateCameraInfo(windIndex, rtCamera);
    }

    public void playSingleWindow(int windIndex) {
        // Clears any playback speed left on the window's custom view before playing again.
        if (null != getCustomView(windIndex)) {
            getCustomView(windIndex).clearPlaySpeed();
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(windIndex));
        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {
            Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            // direct cameras take the cached TCP relay setting of their device
            if (camera instanceof DirectRTCamera) {
                ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo()
                        .setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(windowInfo.getDeviceSN()));
                // Re-adding the camera goes through addCamera, so the hard-decode preference is
                // applied again. The window's extend attributes are handed to the proxy before
                // playSingle runs.
                addCamera(windIndex, camera);
                addExtendAttributes(windowInfo.getExtendAttributes());
            }
        }
        // Runs whether or not the window had camera info. Non-direct cameras play with what is
        // already stored.
        playManagerProxy.playSingle(windIndex);
    }

    /**
     * First makes the speed image visible, then hides it again for normal speed 1. Speeds 1/2,
     * 1/4, 1/8, 2, 4 and 8 each register their drawable under its name string and show it. Any
     * other speed leaves the image visible without changing it. The exact float comparisons hold
     * because these speeds are powers of two, which floats store exactly.
     */
    public void setPlaybackSpeedImage(int index, int i, float playbackSpeed) {
        setToolbarImageVisible(index, i, View.VISIBLE);
        if (playbackSpeed == 1) {
            setToolbarImageVisible(index, i, View.GONE);
        } else if (playbackSpeed == 1 / 2f) {
            setToolbarImage("R.drawable.playback_1_2x_h", DrawableRes2.playback_1_2x_h);
            showToolbarImage(index, i, "R.drawable.playback_1_2x_h");
        } else if (playbackSpeed == 1 / 4f) {
            setToolbarImage("R.drawable.playback_1_4x_h", DrawableRes2.playback_1_4x_h);
            showToolbarImage(index, i, "R.drawable.playback_1_4x_h");
        } else if (playbackSpeed == 1 / 8f) {
            setToolbarImage("R.drawable.playback_1_8x_h", DrawableRes2.playback_1_8x_h);
            showToolbarImage(index, i, "R.drawable.playback_1_8x_h");
        } else if (playbackSpeed == 2) {
            setToolbarImage("R.drawable.playback_2x_h", DrawableRes2.playback_2x_h);
            showToolbarImage(index, i, "R.drawable.playback_2x_h");
        } else if (playbackSpeed == 4) {
            setToolbarImage("R.drawable.playback_4x_h", DrawableRes2.playback_4x_h);
            showToolbarImage(index, i, "R.drawable.playback_4x_h");
        } else if (playbackSpeed == 8) {
            setToolbarImage("R.drawable.playback_8x_h", DrawableRes2.playback_8x_h);
            showToolbarImage(index, i, "R.drawable.playback_8x_h");
        }
    }

    /**
     * Binds the proxy to the context, page layout and play window, then sets the request timeout
     * to 40 and turns the progress display off.
     */
    public void initPlayManager(int pageCount, int pageCellNumber) {
        playManagerProxy.init(context, pageCount, pageCellNumber, playWindow);
        playManagerProxy.setRequestTimeOut(40);
        playManagerProxy.setShowProgress(false);
    }

    public void releasePlayManager() {
        playManagerProxy.unitPlayManager();
        playWindow.uninit();
    }

    public void stopAll() {
        playManagerProxy.stopAll();
    }

    public void setFreezeMode(boolean isFreeze) {
        playManagerProxy.setFreezeMode(isFreeze);
    }

    /**
     * Each camera added here gets decode engine 1 when the hard-decode preference is on and 0
     * otherwise. addCameras sets no decode engine.
     */
    public void addCamera(int winIndex, Camera camera) {
        playManagerProxy.addCamera(winIndex, camera);
        setDecodeEngine(winIndex, AppContext.getPreferenceProvider().isHardDecode() ? 1 : 0);
    }

    public void addCameras(List<Camera> cameras) {
        playManagerProxy.addCameras(cameras);
    }

    public void setCustomView(int windIndex, BaseCustomView customView, int... custScreenIds) {
        playManagerProxy.setCustomView(windIndex, customView, custScreenIds);
    }

    public void addExtendAttributes(HashMap<Integer, Hashtable<String, Object>> p) {
        playManagerProxy.addExtandAttributeInfo(p);
    }

    public void seekByTime(int winIndex, long playBegin) {
        playManagerProxy.seekByTime(winIndex, playBegin);
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        playManagerProxy.setStreamPlayed(winIndex, played);
    }

    /**
     * The split mode is always passed with 0 as the proxy's first argument.
     */
    public void setSplitMode(int number) {
        playManagerProxy.setSplitMode(0, number);
    }

    public void releaseCustomView(int windIndex) {
        playManagerProxy.releaseCutomView(windIndex);
    }

    public Object getFlag(int winIndex, Object key) {
        return playWindow.getFlag(winIndex, key);
    }

    /**
     * Tears down in this order: stop the stream, stop the recording and its flash, remove the
     * camera, stop audio, then return the overlays to NORMAL, which shows the open button. The
     * custom view, if the window has one, is reset last.
     */
    public void releaseWindow(int winIndex) {
        stopSingleWindow(winIndex);
        stopRecording(winIndex);
        playManagerProxy.removeCamera(winIndex);
        playWindow.stopAudio(winIndex);
        setWindowState(PlayHelper.WinState.NORMAL, winIndex);
        if (null != getCustomView(winIndex)) {
            getCustomView(winIndex).reset();
        }
    }

    public void setOpenButtonVisible(int winIndex, boolean isShow) {
        // A missing play window or cell is ignored without error.
        if (null == playWindow || null == playWindow.getWindow(winIndex)) {
            return;
        }
        if (isShow) {
            playWindow.getWindow(winIndex).showOpenBtn();
        } else {
            playWindow.getWindow(winIndex).hideOpenBtn();
        }
    }

    public void playCurrentPage() {
        playManagerProxy.playCurpage();
    }

    public void notifyPtzEvent(int winIndex, Direction direction) {
        playWindow.notifyPTZEvent(winIndex, direction);
    }

    /**
     * Each state maps to a fixed set of overlay controls. NORMAL shows only the open button, and
     * SLEEP and NONE show no controls; all three hide the render view. REFRESH, REPLAY and
     * PROGRESS show their own control along with the render view, and PLAYING shows only the
     * render view. NORMAL, REFRESH, REPLAY and SLEEP also resize the icons.
     */
    public void setWindowState(PlayHelper.WinState winState, int winIndex) {
        // Unlike the toolbar flash methods, an invalid index here resolves through the proxy's
        // selected window, not the play window's.
        if (winIndex == PlayConfig.invalidValue) {
            winIndex = getSelectedWindowIndex();
        }

        if (null == playWindow || null == playWindow.getWindow(winIndex)) {
            return;
        }
        switch (winState) {
            case NORMAL:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                refreshWindowIcons(winIndex);
                break;
            case REFRESH:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                WindowInfo winInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(winIndex));
                // Without window info, the refresh button stays hidden.
                if (winInfo != null && !winInfo.isRefreshHidden())
                    playWindow.getWindow(winIndex).showRefreshBtn();
                playWindow.showPlayRander(winIndex);
                refreshWindowIcons(winIndex);
                break;
            case REPLAY:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).showReplayBtn();
                playWindow.showPlayRander(winIndex);
                refreshWindowIcons(winIndex);
                break;
            case PROGRESS:
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showWaitProgress();
                playWindow.showPlayRander(winIndex);
                break;

            case PLAYING:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case SLEEP:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.hidePlayRander(winIndex);
                refreshWindowIcons(winIndex);
                break;
            case NONE:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            // Any other state behaves like NORMAL but leaves the icon sizes unchanged.
            default:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
        }
    }

    public void playNextFrame(int windIndex) {
        playWindow.playNextFrame(windIndex);
    }

    public void playContinuousFrame(int windIndex) {
        playWindow.playContinuousFrame(windIndex);
    }

    public void setDecodeEngine(int winIndex, int decodeType) {
        playWindow.setDecodeEngine(winIndex, decodeType);
    }

    public void pausePlay(int winIndex) {
        playManagerProxy.pauseAsync(winIndex);
    }

    public void removeAllCameras() {
        // All audio is closed before every camera is removed from the proxy.
        playWindow.closeAllAudio();
        playManagerProxy.removeAllCamera();
    }
}
