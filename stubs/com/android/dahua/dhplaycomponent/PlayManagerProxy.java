// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Drives one PlayWindow by window index: cameras, play, stop, pause, seek, speed, sound,
 * snapshot, recording, split and pages. The states are reported by the PlayWindow (see there).
 * Before init, or for an index without a window, calls do nothing and getters return defaults.
 */
public class PlayManagerProxy {
    /** Windows made when init is given no page count. */
    private static final int MAX_WINDOWS = 16;

    private PlayWindow window;
    private IMediaPlayListener mediaPlayListener;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    private int requestTimeOut;
    private boolean showProgress;
    private boolean freezeMode;

    /**
     * Makes pageCount pages of pageCellNumber windows each in the play window. With no page count
     * there are as many pages as 16 windows fill.
     */
    public void init(Context context, int pageCount, int pageCellNumber, PlayWindow playWindow) {
        window = playWindow;
        int cells = Math.max(1, pageCellNumber);
        int pages = pageCount > 0 ? pageCount : Math.max(1, MAX_WINDOWS / cells);
        window.initWindows(pages * cells, cells);
        window.setMediaPlayListener(mediaPlayListener);
        window.setOperationListener(operationListener);
        window.setPTZListener(ptzListener);
        window.setFreeze(freezeMode);
    }

    public void unitPlayManager() {
        if (window != null) {
            window.stopAllWindows();
        }
    }

    public void setRequestTimeOut(int seconds) {
        requestTimeOut = seconds;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setFreezeMode(boolean freeze) {
        freezeMode = freeze;
        if (window != null) {
            window.setFreeze(freeze);
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        mediaPlayListener = listener;
        if (window != null) {
            window.setMediaPlayListener(listener);
        }
    }

    public void setOnOperationListener(IOperationListener listener) {
        operationListener = listener;
        if (window != null) {
            window.setOperationListener(listener);
        }
    }

    public void setOnPTZListener(IPTZListener listener) {
        ptzListener = listener;
        if (window != null) {
            window.setPTZListener(listener);
        }
    }

    // ---------------------------------------------------------------- pages and windows

    public int getCurrentPage() {
        return window == null ? 0 : window.getCurrentPage();
    }

    public int getPageCellNumber() {
        return window == null ? 1 : window.getSplit();
    }

    public int getSpliteMode() {
        return getPageCellNumber();
    }

    public int getPageCount() {
        return window == null ? 0 : window.getPageCount();
    }

    /** The first argument is not used. */
    public void setSplitMode(int unused, int splitCount) {
        if (window != null) {
            window.setSplit(splitCount);
        }
    }

    public int getWindowIndexByPosition(int position) {
        return window == null ? -1 : window.getWindowIndexByPosition(position);
    }

    public void setSelectedWindow(int winIndex) {
        if (window != null) {
            window.setSelectedWindow(winIndex);
        }
    }

    public int getSelectedWindowIndex() {
        return window == null ? 0 : window.getSelectedWindowIndex();
    }

    public void maximizeWindow(int winIndex) {
        if (window != null) {
            window.maximize(winIndex);
        }
    }

    public boolean isWindowMax(int winIndex) {
        return window != null && window.isWindowMax(winIndex);
    }

    /** Brings a maximized window back into the split. */
    public void resumeWindow(int winIndex) {
        if (window != null && window.isWindowMax(winIndex)) {
            window.restore();
        }
    }

    public void setResumeFlag(int winIndex, boolean resume) {
        if (window != null) {
            window.setResumeFlag(winIndex, resume);
        }
    }

    public void setViewProportion(int winIndex, int width, int height) {
        if (window != null) {
            window.setViewProportion(winIndex, width, height);
        }
    }

    // ---------------------------------------------------------------- cameras

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        return window == null ? null : window.getWindowChannelInfo(winIndex);
    }

    /** The info of every window that holds a camera, in index order (empty windows are left out). */
    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        List<WindowChannelInfo> infos = new ArrayList<>();
        if (window != null) {
            for (int i = 0; i < window.getWindowCount(); i++) {
                WindowChannelInfo info = window.getWindowChannelInfo(i);
                if (info != null && info.cameraParam != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /** Puts a camera in a window, stopping what the window played. */
    public void addCamera(int winIndex, Camera camera) {
        if (window != null) {
            window.setCamera(winIndex, camera, true);
        }
    }

    /** Puts the cameras in the windows at positions 0, 1, 2... */
    public void addCameras(List<Camera> cameras) {
        if (window == null || cameras == null) {
            return;
        }
        for (int i = 0; i < cameras.size(); i++) {
            int winIndex = window.getWindowIndexByPosition(i);
            if (winIndex >= 0) {
                window.setCamera(winIndex, cameras.get(i), true);
            }
        }
    }

    /** Replaces a window's camera without touching its stream. */
    public void onlyUpdateCameraInfo(int winIndex, Camera camera) {
        if (window != null) {
            window.setCamera(winIndex, camera, false);
        }
    }

    public void removeCamera(int winIndex) {
        if (window != null) {
            window.setCamera(winIndex, null, true);
        }
    }

    public void removeAllCamera() {
        if (window != null) {
            for (int i = 0; i < window.getWindowCount(); i++) {
                window.setCamera(i, null, true);
            }
        }
    }

    /** Extra attributes by window index, read back through WindowChannelInfo. */
    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributes) {
        if (window == null || attributes == null) {
            return;
        }
        for (Map.Entry<Integer, Hashtable<String, Object>> entry : attributes.entrySet()) {
            WindowChannelInfo info = entry.getKey() == null ? null : window.getWindowChannelInfo(entry.getKey());
            if (info != null) {
                info.putExtandAttributes(entry.getValue());
            }
        }
    }

    public void setEncryptKey(int winIndex, String key) {
        if (window != null) {
            window.setEncryptKey(winIndex, key);
        }
    }

    // ---------------------------------------------------------------- playing

    /** Plays every window of the current page that has a camera. */
    public void playCurpage() {
        if (window == null) {
            return;
        }
        int page = window.getCurrentPage();
        int split = window.getSplit();
        for (int i = page * split; i < (page + 1) * split && i < window.getWindowCount(); i++) {
            WindowChannelInfo info = window.getWindowChannelInfo(i);
            if (info != null && info.cameraParam != null) {
                window.play(i);
            }
        }
    }

    public void playSingle(int winIndex) {
        if (window != null) {
            window.play(winIndex);
        }
    }

    /** Plays a sleeping device's window again. */
    public void rewake(int winIndex) {
        playSingle(winIndex);
    }

    public void stopSingle(int winIndex) {
        if (window != null) {
            window.stop(winIndex);
        }
    }

    public void stopAll() {
        if (window != null) {
            window.stopAllWindows();
        }
    }

    public void pauseAsync(int winIndex) {
        if (window != null) {
            window.pause(winIndex);
        }
    }

    /** 1 when the window is paused and can be resumed (PlayWindow.resumeAsync), else 0. */
    public int resume(int winIndex) {
        return window != null && window.getPlayerStatus(winIndex) == PlayWindow.STATUS_PAUSE ? 1 : 0;
    }

    /** Seconds after the start of the window's playback range. */
    public void seekByTime(int winIndex, long offset) {
        if (window != null) {
            window.seek(winIndex, offset);
        }
    }

    public void setPlaySpeed(int winIndex, float speed) {
        if (window != null) {
            window.setSpeed(winIndex, speed);
        }
    }

    public float getPlaySpeed(int winIndex) {
        return window == null ? 1f : window.getSpeed(winIndex);
    }

    public boolean isStreamPlayed(int winIndex) {
        return window != null && window.isStreamPlayed(winIndex);
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        if (window != null) {
            window.setStreamPlayed(winIndex, played);
        }
    }

    /** Fills the stream and login handles of a playing window (0 when none). 0 on success. */
    public int getPlayAndLoginHandle(int winIndex, long[] channelHandle, long[] loginHandle) {
        if (window == null) {
            return -1;
        }
        window.getHandles(winIndex, channelHandle, loginHandle);
        return 0;
    }

    // ---------------------------------------------------------------- snapshot and recording

    /** Writes a snapshot of a playing window to filePath. 0 on success. */
    public int snapShot(int winIndex, String filePath, boolean lowPriority) {
        return window == null ? -1 : window.snapshot(winIndex, filePath);
    }

    /** filePath[0] is the record file, filePath[1] its thumbnail. 0 on success. */
    public int startRecord(int winIndex, String[] filePath, int recordType) {
        return window == null ? -1 : window.startRecord(winIndex, filePath, recordType);
    }

    public void stopRecord(int winIndex) {
        if (window != null) {
            window.stopRecord(winIndex);
        }
    }

    public boolean isRecording(int winIndex) {
        return window != null && window.isRecording(winIndex);
    }

    /**
     * Adds record files, given as a JSON array of RecordFileInfo, to a playback window's camera.
     * 0 on success, -1 when the window has no playback camera or the JSON is not such an array.
     */
    public int appendRecFile(int winIndex, String recordFilesJson) {
        WindowChannelInfo info = getWindowChannelInfo(winIndex);
        if (info == null || info.cameraParam == null || !(info.cameraParam.getCameraParam() instanceof PBCameraParam)) {
            return -1;
        }
        RecordFileInfo[] files;
        try {
            files = new Gson().fromJson(recordFilesJson, RecordFileInfo[].class);
        } catch (JsonParseException e) {
            return -1;
        }
        if (files == null) {
            return -1;
        }
        PBCameraParam param = (PBCameraParam) info.cameraParam.getCameraParam();
        for (RecordFileInfo file : files) {
            param.addRecordFile(file);
        }
        return 0;
    }

    // ---------------------------------------------------------------- sound

    public boolean openAudio(int winIndex) {
        return window != null && window.openAudio(winIndex);
    }

    public void closeAudio(int winIndex) {
        if (window != null) {
            window.stopAudio(winIndex);
        }
    }

    public boolean isOpenAudio(int winIndex) {
        return window != null && window.isAudioOpen(winIndex);
    }

    // ---------------------------------------------------------------- PTZ, zoom and fish-eye

    public void setPTZEnable(int winIndex, boolean enable) {
        if (window != null) {
            window.setPtzEnabled(winIndex, enable);
        }
    }

    public void setEZoomEnable(int winIndex, boolean enable) {
        if (window != null) {
            window.setEZoom(winIndex, enable);
        }
    }

    public void setFormat(int winIndex, int format) {
        if (window != null) {
            window.setFormat(winIndex, format);
        }
    }

    /** Nothing is decoded, so no stream is found to be fish-eye. */
    public boolean isFishEyeStream(int winIndex) {
        return false;
    }

    /** Fish-eye correction needs a fish-eye stream; false when there is none. */
    public boolean enableFishEye(int winIndex) {
        return isFishEyeStream(winIndex);
    }

    public void disableFishEye(int winIndex) {
    }

    public boolean fishEyeSetOptInfo(int winIndex, int installType, int correctMode) {
        return isFishEyeStream(winIndex);
    }

    public void startFishEye(int winIndex, float x, float y) {
    }

    public void doingFishEye(int winIndex, float x, float y) {
    }

    public void endFisEye(int winIndex) {
    }

    // ---------------------------------------------------------------- overlays

    public void setCustomView(int winIndex, CustomBaseView customView, int... custScreenIds) {
        if (window != null) {
            window.setCustomView(winIndex, customView);
        }
    }

    public CustomBaseView getCustomView(int winIndex) {
        return window == null ? null : window.getCustomView(winIndex);
    }

    public void releaseCutomView(int winIndex) {
        if (window != null) {
            window.releaseCustomView(winIndex);
        }
    }
}
