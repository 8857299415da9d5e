/*
 * Sends each window's play requests to one of two play modes, a PlaybackPresenter or a
 * CommonPlayMode, both built from the same view reference, base presenter, controller and model.
 * currentMode is the mode in use, and modeMap keeps the last mode created for each window index. A
 * new mode is created only when the current one is missing or of the other kind. The mode is
 * chosen from the window's camera, from a caller's flag, or by the switch methods, which first
 * stop the mode stored for that window. Local recording and cover images go through the
 * PlayController directly.
 */
package app.play.ui;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.player.control.PlayerWindowCallback;
import app.playback3.PreviewModel;
import sdk.AppContext;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlayPresenter<T extends IBaseView, M extends PreviewModel> {
    M model;
    //View层
    protected WeakReference<T> viewRef;
    IBasePresenter basePresenter;
    Context context;
    PlayController playController;
    /**
     * A single mode is shared by all windows, so choosing a mode for one window applies to every
     * later call, whichever window that call names.
     */
    PlayerWindowCallback currentMode;
    /**
     * Holds the last mode created per window index so the switch methods can stop it. Entries are
     * overwritten and never removed.
     */
    Map<Integer, PlayerWindowCallback> modeMap = new HashMap<>();
    /**
     * Bound to the looper of the thread that builds the presenter. playBack posts its overlay work
     * here.
     */
    Handler handler =  new Handler();

    public PlayPresenter(WeakReference<T> viewRef, IBasePresenter basePresenter, PlayController playController, M model) {
        this.playController = playController;
        context = AppContext.getAppProvider().getAppContext();
        this.model = model;
        this.viewRef = viewRef;
        this.basePresenter = basePresenter;

    }

    /**
     * Returns 2002 when no SD card is present. It returns 2003 when free space is short or when
     * the controller's startRecord returns non-zero, and 2000 when recording started. The record
     * file paths come from the play provider for the given path and format flag.
     */
    private int startLocalRecord(int windIndex, String path, boolean isDahuaFormat) {
        if (!SDCardUtil.hasSDCardExist()) {
            return 2002;
        }

        if (!SDCardUtil.hasEnoughFreeSpace()) {
            return 2003;
        }

        String[] filePath = AppContext.getPlayProvider().getRecordFilePaths(path, isDahuaFormat);
        int recordResult = playController.startRecord(windIndex, filePath, isDahuaFormat);
        if (recordResult != 0) {
            return 2003;
        }

        return 2000;
    }

    /**
     * Chooses PlaybackPresenter when the helper classifies the window's camera as a P2P-platform
     * camera, and CommonPlayMode otherwise. A current mode of the right kind is reused, keeping
     * its state across calls. The window must have channel info, because its cameraParam is read
     * directly.
     */
    private void ensurePlayModeForCamera(int windowIndex) {
        if (PlayHelper.isP2pPlatformCamera(playController.getWindowChannelInfo(windowIndex).cameraParam, context)) {
            if (currentMode == null || (currentMode != null && !(currentMode instanceof PlaybackPresenter))) {
                currentMode = new PlaybackPresenter<>(viewRef, basePresenter, playController, model);
                modeMap.put(windowIndex, currentMode);
            }
        } else {
            if (currentMode == null || (currentMode != null && !(currentMode instanceof CommonPlayMode))) {
                currentMode = new CommonPlayMode<>(viewRef, basePresenter, playController, model);
                modeMap.put(windowIndex, currentMode);
            }
        }
    }

    /**
     * Makes the same choice as ensurePlayModeForCamera, but from the caller's flag: true selects
     * PlaybackPresenter.
     */
    private void ensureModeByFlag(int windowIndex, boolean isPaasEcs) {
        if (isPaasEcs) {
            if (currentMode == null || (currentMode != null && !(currentMode instanceof PlaybackPresenter))) {
                currentMode = new PlaybackPresenter<>(viewRef, basePresenter, playController, model);
                modeMap.put(windowIndex, currentMode);
            }
        } else {
            if (currentMode == null || (currentMode != null && !(currentMode instanceof CommonPlayMode))) {
                currentMode = new CommonPlayMode<>(viewRef, basePresenter, playController, model);
                modeMap.put(windowIndex, currentMode);
            }
        }
    }

    public void queryAbility(int windowIndex) {
        ensurePlayModeForCamera(windowIndex);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));
        currentMode.setWindowIndex(windowIndex, windowInfo);
    }

    /**
     * Returns at once when the current mode is already common. Otherwise the mode stored for this
     * index is stopped, and a new CommonPlayMode replaces both currentMode and the map entry.
     * switchToPaasMode mirrors this for PlaybackPresenter.
     */
    public void switchToCommonMode(int index) {
        if (currentMode != null && (currentMode instanceof CommonPlayMode)) {
            return;
        }
        if (null != modeMap.get(index)) {
            modeMap.get(index).stopAll();
            LogUtil.d("V1.99.300", "switchCommonMode clearQueryTask " + modeMap.get(index).getClass().getName());
        }

        currentMode = new CommonPlayMode<>(viewRef, basePresenter, playController, model);
        modeMap.put(index, currentMode);
    }

    public void switchToPaasMode(int index) {
        if (currentMode != null && (currentMode instanceof PlaybackPresenter)) {
            return;
        }
        if (null != modeMap.get(index)) {
            modeMap.get(index).stopAll();
            LogUtil.d("V1.99.300", "switchPaasMode clearQueryTask " + modeMap.get(index).getClass().getName());
        }
        currentMode = new PlaybackPresenter<>(viewRef, basePresenter, playController, model);
        modeMap.put(index, currentMode);
    }

    /**
     * The record query on currentMode is issued during this call, while the PLAYING state and
     * cover are applied later on the handler's thread. This method selects no mode, so currentMode
     * must already be set.
     */
    public void playBack(int windIndex, Date begin, Date end, int useChannelType, int streamType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playController.setWindowState(PlayHelper.WinState.PLAYING, windIndex);

                //设置封面图片
                WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windIndex));
                // A window that has no camera yet (its records are still being queried) has no cover.
                if (null != playController.getCustomView(windIndex) && windowInfo != null) {
                    String port = windowInfo.getDevice() != null ? windowInfo.getDevice().getPort() : "";
                    // Builds the cover path from the device serial, channel, whether the id is in
                    // the cloud range, recorder type, and port (empty when there is no device). If
                    // no file exists at that path, the cover path is empty.
                    String path = PlayHelper.getCoverImagePath(windowInfo.getDeviceSN(), windowInfo.getChannelNum(),
                            Integer.parseInt(windowInfo.getDeviceId()) >= 1000000, PlayHelper.isRecorderType(windowInfo.getDevice()), port);
                    String coverPath = FileUtils.isExistFile(path) ? path : "";
                    playController.getCustomView(windIndex).setCoverPath(coverPath);
                    playController.getCustomView(windIndex).showCover(coverPath);
                }
            }
        });

        currentMode.queryRecords(windIndex, begin, end, useChannelType, streamType);
    }

    public void playDevice(int windIndex, Device device, int streamType, boolean dahuaFormat, int groupId, int deviceId, String uuid) {
        // The format flag also picks the mode: true selects PlaybackPresenter, and false selects
        // CommonPlayMode.
        ensureModeByFlag(windIndex, dahuaFormat);
        currentMode.playDevice(device, streamType, groupId, deviceId, uuid);
    }

    public boolean isFishEye(int index) {
        return playController.isFishEyeStream(index);
    }

    public void ptzOperate(int windIndex, PTZDispatcher.PtzOperationType ptzOperationType, boolean tcpRelay, boolean useVtoNoStream, boolean isMain) {
        ensurePlayModeForCamera(windIndex);

        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windIndex));
        // isMain routes to the main PTZ control and false routes to the auxiliary one. Both
        // receive the same tcpRelay and useVtoNoStream values.
        if (isMain) {
            currentMode.controlPtz(ptzOperationType, tcpRelay, windowInfo, useVtoNoStream);
        } else {
            currentMode.controlPtzAux(ptzOperationType, tcpRelay, windowInfo, useVtoNoStream);
        }

    }

    public void playStream(int windIndex, boolean isResume, int type, boolean queryDevice) {
        ensurePlayModeForCamera(windIndex);
        currentMode.updateWindowState(windIndex, isResume, type, queryDevice);
    }

    public int startRecording(int windIndex, WindowInfo windowInfo, String channelName, boolean isDahuaFormat) {
        ensurePlayModeForCamera(windIndex);
        // The current mode shows its alert for the device channel before local recording starts.
        // The recording's result code is returned.
        currentMode.showAlert(windowInfo.getDeviceSN(), windowInfo.getChannelNum(), context);
        return startLocalRecord(windIndex, channelName, isDahuaFormat);

    }

    public void stopCurrent() {
        if (currentMode != null) currentMode.stopAll();
    }

    public void stopPlayback(int mWindIndex) {
        // Passes the window index to the current mode's setSplitMode, and does nothing when no
        // mode is set.
        if (currentMode != null) currentMode.setSplitMode(mWindIndex);
    }

    /**
     * Only windows with a known device go on. A cloud-range id is looked up as an entity at the id
     * minus 1000000, which also gives the light ability and whether its platform is 2. Example: id
     * 1000005 reads entity 5. A local id is looked up directly and never has the ability, so no
     * mode is selected for it.
     */
    public void showMenu(int windIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windIndex));
        if (windowInfo == null || windowInfo.getDevice() == null) return;
        int deviceId = windowInfo.getDevice().getId();
        boolean hasAbility = false;
        boolean isPaasEcs = false;
        Device device = null;
        // ids from 1000000 on refer to cloud device entities
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = model.getDeviceEntityById(deviceId - 1000000);
            hasAbility = PlayHelper.hasLightAbilityOnDevice(deviceEntity);
            if (deviceEntity != null) {
                if (deviceEntity.getDevPlatform() == 2) {
                    isPaasEcs = true;
                }
                device = deviceEntity.toDevice();
            }
        } else {
            device = model.getDeviceByID2(deviceId);
        }

        if (device != null && hasAbility) {
            ensureModeByFlag(windIndex, isPaasEcs);
            currentMode.setWindowSelected(windowInfo, isPaasEcs);
        }
    }
}
