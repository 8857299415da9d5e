/*
 * Presenter for live preview with a DeviceModelImpl model; adds window handling and light-status
 * queries to LivePreviewPresenter. When cameras load it calls onStopped, setHelpVisible and
 * restartWindow on the window at getWindowCount(), then saves the maximize state. restartWindow
 * updates the record controls from the window's light ability and calls queryLightStatus, whose
 * handler shows the light state and the remaining countdown. Record-stop and window-close hooks
 * end an active talk bound to the affected window.
 */
package app.ixlarix;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import app.contract3.PlaybackControlView;
import app.playback3.DeviceModelImpl;
import app.playback3.WindowControlModel;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

/**
 * 实时监控Presenter
 */
public class LivePlayPresenter<T extends PlaybackControlView, M extends WindowControlModel> extends LivePreviewPresenter<T, M> {

    public LivePlayPresenter(T view) {
        super(view);
        model = new DeviceModelImpl();
    }

    @Override
    protected void onDirectPlayback(int position) {

    }

    @Override
    public void pausePlay() {
        // Covers only the window slots of the current page, e.g. page 2 with 4 windows per page
        // gives slots 8 to 11.
        int page = windowUtil.getCurrentPage();
        int windowCount = windowUtil.getPageSize();
        int start = page * windowCount;
        int end = start + windowCount;
        for (int i = start; i < end; i++) {
            int window = windowUtil.getWindowId(i);
            BaseCustomView window2 = windowUtil.getCustomView(window);
            // A missing view gets a new BaseCustomView; an existing one is reset only if its
            // window is not recording.
            if (window2 == null) {
                window2 = new BaseCustomView(context, true);
                windowUtil.setWindowView(window, window2, 0);
            } else if (!isWindowRecording(window)) {
                window2.reset();
            }

            PlayHelper.SpliteMode cellMode = PlayHelper.getSplitMode(windowUtil.getCurrentWindowCount());
            // Help is shown except in nine- and sixteen-window layouts, which also turn compact
            // mode off.
            if (cellMode != PlayHelper.SpliteMode.nine && cellMode != PlayHelper.SpliteMode.sixteen) {
                window2.setNeedShowHelp(true);
            } else {
                window2.setNeedShowHelp(false);
                window2.setCompactMode(false);
            }
            if (playMode == PlayHelper.PlayMode.file) {
                window2.setSnapEnabled(false);
            }
            windowUtil.clearWindowView(i);
        }
    }

    private boolean isLightSupported(Context context, WindowInfo info) {
        return PlayHelper.hasPtzAbility(context, info.getWindowChannelInfo().getCameraParam());
    }

    public void saveMaximizeState(boolean isMax,int channel) {
        LogUtil.d("yizhou", "saveIsMax isMax:" + isMax + "--channel:" + channel);
        ((WindowControlModel) model).setPreviewMaxWindow(isMax,channel);
    }

    public void saveCurrentMaximize() {
        // Works on the window at index getWindowCount() and saves a channel only while that window
        // is playing.
        WindowInfo info = getWindowInfo(getWindowCount());
        if(info != null && isWindowPlaying(getWindowCount())) {
            int selectedChannel;
            // Channel ids at or above 1000000 store the device number; others store the database
            // channel id, and a missing channel saves nothing.
            if (Integer.parseInt(info.getChannelId()) >= 1000000) {
                selectedChannel = Integer.parseInt(info.getDeviceNumber());
            } else {
                Channel channel = PlayHelper.getWindowChannel(info);
                if (channel == null) {
                    return;
                }
                selectedChannel = channel.getId();
            }
            saveMaximizeState(true, selectedChannel);
        }else if(isWindowPlaying(getWindowCount())){
            // A playing window without window info is saved with the marker channel -1000.
            saveMaximizeState(true,-1000);
        }
    }

    public void queryLightStatus() {
        final int index = getWindowCount();
        // The index and window info are read now and captured as finals for the handler to use
        // later.
        final WindowInfo info = PlayHelper.toWindowInfo(windowUtil.getChannelInfo(index));

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    SoundCameraStatusInfo statusInfo = (SoundCameraStatusInfo) msg.obj;
                    if (statusInfo == null || info == null) {
                        return;
                    }
                    boolean hasSearchLight = PlayHelper.hasCameraAbility(context, info.getWindowChannelInfo().getCameraParam(), "SearchLight");
                    // A camera with the SearchLight ability reports the search light state; any
                    // other camera reports the white light.
                    boolean isOn = hasSearchLight ? statusInfo.isSearchLightOn() : statusInfo.isWhiteLightOn();
                    mView.get().showMessage("", isOn);
                    // Half the elapsed seconds since the status was taken is subtracted: 20000 ms
                    // elapsed gives 10, so a countdown of 60 shows 50.
                    int t = (int) (System.currentTimeMillis() - statusInfo.getClientLocalTime()) / 1000 / 2;
                    int progress = statusInfo.getCountDownTime() - t;
                    mView.get().setProgress(progress);
                }
            }
        };
        // The formatted current time goes to the model with the handler that receives the status.
        String time = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
        ((WindowControlModel) model).setWindowDevice(info, time, handler);
    }

    public void setHelpVisible(boolean fullScreen) {
    }
    @Override
    public void setTalkVolume(int value, int channelId) {
        super.setTalkVolume(value, channelId);
        mView.get().setFullScreen(true);
    }

    @Override
    public void onPlayModeChanged(boolean landscape, boolean fullScreen) {
    }

    @Override
    public void onStopped(boolean fullScreen) {
    }

    @Override
    protected void onRecordStopped(int windowIndex) {
        // A stopped recording on the window that carries the active talk marks that talk as
        // stopped.
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1) {
            if (windowIndex == talkDispatcher.getTalkWindow()) {
                talkDispatcher.setTalkStopped(true);
            }
        }
        // The window's view is reset and removed from the window util.
        BaseCustomView window2 = getWindowView(windowIndex);
        if (window2 != null) {
            window2.reset();
            windowUtil.removeWindowView(windowIndex);
        }
    }

    @Override
    protected void onWindowClosed(int index) {
        // Same rule as onRecordStopped: closing the talk window marks the talk as stopped.
        if (talkDispatcher.isTalking() && talkDispatcher.getTalkWindow() != -1) {
            if (index == talkDispatcher.getTalkWindow()) {
                talkDispatcher.setTalkStopped(true);
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
    }

    @Override
    public void setTalkSelection(List<Integer> selected) {
        super.setTalkSelection(selected);
        mView.get().setFullScreen(true);
        // Keeps the selected window's view marked as selected after the talk selection changes.
        int index = windowUtil.getSelectedWindow();
        if (getWindowView(index) != null) {
            getWindowView(index).setWindowSelected(true);
        }
    }

    @Override
    public void setTalkMode(int mode) {

    }

    @Override
    public void restartWindow(int window) {
        super.restartWindow(window);

        WindowInfo info = PlayHelper.toWindowInfo(windowUtil.getChannelInfo(window));
        boolean result = isFunctionSupported(window);
        // Record state is true only when window info exists, the function is supported and the
        // camera has light ability; the second argument then reflects PTZ ability.
        if (info != null && result && PlayHelper.hasLightAbility(context, info.getWindowChannelInfo().getCameraParam())) {
            mView.get().setRecordState(true, isLightSupported(context, info));
        } else {
            mView.get().setRecordState(false, true);
        }

        // The light status query and dialog dismissal run after the record state is set.
        queryLightStatus();
        mView.get().dismissDialog();
    }

    @Override
    public List<Group> getGroups() {
        return ((WindowControlModel) model).getGroups(0);
    }

    @Override
    public void play(int window) {
        super.play(window);
        mView.get().setFullScreen(true);
    }

    @Override
    protected void onCamerasLoaded() {
        // Runs the parent hook first, then restarts the window at getWindowCount() and saves its
        // maximize state.
        super.onCamerasLoaded();
        onStopped(false);
        setHelpVisible(true);
        restartWindow(getWindowCount());
        saveCurrentMaximize();
    }
}
