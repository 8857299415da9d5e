package app.contract3;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import app.common.CameraHolder;

/**
 * Most methods take a window index. getWindowInfo takes an id instead, and setWindowId links a
 * window index to an id and its PlayWindow.
 */
public interface PlayPresenter extends IBasePresenter {
    float getScale(int win);

    boolean isStreamPlayed(int win);

    /**
     * Returns nothing. Results go through the CameraHolder passed in.
     */
    void getCallback(int win, CameraHolder callback);

    WindowInfo getWindowInfo(int id);

    void setWindowId(int win, int id, PlayWindow playWindow);

    void stopAllStream();

    void seekNextStream(int win);

    int getPlayingCount();

    void cleanWindow(int win);

    boolean isPlaying(int win);

    boolean isHardPlay();

    PlayHelper.PlayMode getCurrentPlayMode();

    PlayHelper.WindowMode getWindowMode();

    void resetWindow(int win);

    int getCurrentWinIndex();

    int getWindowsSize();

    void stopPlay();

    void swapWindow(int win1, int win2);

    /**
     * Without an argument, this asks about play as a whole. isPlaying(int) asks about one window.
     */
    boolean isPlaying();

    void resumePlay();

    void closeStream(int win);

    void pausePlay();

    void openStream(int id,String open,boolean isPlayback);

    void reopenStream(int id,String open,boolean isPlayback);

    void play(int currentIndex);

    void startPlay(int currentIndex);

    /**
     * Returns nothing despite the get prefix. The screen mode is an input.
     */
    void getCurrentSpliteMode(PlayHelper.ScreenMode screenMode);

    PlayHelper.ScreenMode getCurrentScreenMode();

    int appendRecFile(int index, String s);

    void setFreezeMode(boolean b);

    void reStartWindow(int win);

    void beginRecordWindow(int win);

    void uninit();

    /**
     * Per-window check. stopAllRecord acts on every window at once.
     */
    boolean isRecording(int win);

    void startRecordWindow(int win);

    void stopAllRecord();

    void changeWindowState(int win, int state, boolean isEnabled);

    void updateWindowInfo(WindowInfo winInfo, String name);

    void refreshWindowInfo(WindowInfo winInfo, String name, boolean isNotify);

    BaseCustomView getCustomView(int win);

    void showTitle(String title);

    void selectWindow(int win);
}
