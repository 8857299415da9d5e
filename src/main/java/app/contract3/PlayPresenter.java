package app.contract3;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.common.CameraHolder;

/**
 * The play presenter as the play screens see it (app.ixlarix.PlayPresenter implements it). Most
 * methods take a window index; bindWindow sets up the window count, format and PlayWindow.
 */
public interface PlayPresenter extends IBasePresenter {
    float getScale(int win);

    boolean isStreamPlayed(int win);

    void setCallback(int win, CameraHolder callback);

    WindowInfo getWindowInfo(int id);

    void bindWindow(int win, int id, PlayWindow playWindow);

    void stopAll();

    void setActiveWindow(int win);

    int getPlayingCount();

    void closeWindow(int win);

    boolean isWindowPlaying(int win);

    boolean isAudioOn();

    PlayHelper.PlayMode getPlayMode();

    PlayHelper.WindowMode getWindowMode();

    void resetWindow(int win);

    int getWindowIndex();

    int getWindowCount();

    void refreshWindows();

    void swapWindows(int win1, int win2);

    /**
     * Whether the selected window plays.
     */
    boolean isPlaying();

    void resumePlay();

    void closeStream(int win);

    void pausePlay();

    void openStream(int id,String open,boolean isPlayback);

    void playStream(int id,String open,boolean isPlayback);

    void play(int currentIndex);

    void setScreenMode(PlayHelper.ScreenMode screenMode);

    PlayHelper.ScreenMode getScreenMode();

    int appendRecFile(int index, String s);

    void setFreezeMode(boolean b);

    void startWindow(int win);

    void pauseWindow(int win);

    void uninit();

    /**
     * Whether the window has a camera attached.
     */
    boolean isWindowRecording(int win);

    void hideWindow(int win);

        void setWindowPlaying(int win, int state, boolean isEnabled);

    void updateWindowInfo(WindowInfo winInfo, String name);

    void updateWindowStream(WindowInfo winInfo, String name, boolean isNotify);

    BaseCustomView getWindowView(int win);

    /** A device of the play windows disconnected: message names it (the device id). */
    void handleDisconnect(String message);

    void selectWindow(int win);
}
