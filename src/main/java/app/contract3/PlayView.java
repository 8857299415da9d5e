package app.contract3;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;

import java.util.List;

/**
 * Base view for play screens. Nearly every window callback carries the index of the window it
 * concerns.
 */
public interface PlayView extends IBaseView {

    void showSnapshotResult(CellWindow window, String path, boolean isSaveVideo);

    void setStreamEnabled(boolean isEnabled);

    void setPtzEnabled(boolean isEnabled);

    void setTalkEnabled(boolean isEnabled);

    void resetWindows();

    /** The play windows together need more memory than the app may use. */
    void onMemoryOverflow();

    /** The playing time stamp of a window (seconds) and the end of what it plays. */
    void updateTimeAndStamp(int index, long startTime, long endTime);

    void updatePlayTime(int index, long time);

    void showProgress(int index);

    void hideProgress();

    void setWindowIds(List<Integer> windowId, String name);

    void hideWindowTitle();


    void dismissMenu();



    void showSplitState(int curStateType, int preStaetType);

    void showWarning(String warnInfo);

    void setWindowTitle(int win,String number);

    /** A window's play result: 1000 played, other codes a failure described by msg. */
    void onPlayResult(int index, int code, String msg);

    /** A window's play state changed (1000 playing, 1002 ended...). */
    void onPlayStatus(int index, int code);

    /** A play event with its data, such as 1010: the device is about to sleep. */
    void onPlayEvent(int index, int code, Bundle bundle);

    /** An error that concerns the account rather than one window (12001, 12002, 2027). */
    void onErrorCode(int code);


    /**
     * Split and page changes both report the old index, the new index and a count.
     */
    void onSplitNumber(int index, int newIndex, int count, int splitType);

    void onPageChange(int index, int newIndex, int count);

    void onWindowSelected(int index);

    void onWindowClick(int index, WindowOperationDispatcher.WinClickType clickType);


    void onFileTime(int winIndex, long startTime, long endTime);


    void showPlayError(int index);

    void onWindowData(int win, int code, Bundle bundle);


    void onSelectWinIndexChange(int index,int newIndex);

    void onWindowFling(int index, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    /**
     * hasHistory is an int, not a boolean.
     */
    void onWindowDBClick(int index, int hasHistory);

    void onTouch(int index, MotionEvent event);

    /**
     * Fish-eye zoom declares begin and zooming steps only. Moves declare begin, moving and end.
     */
    void onFishEyeZoomBegin(int winIndex);

    void onFishEyeZooming(int index, float newIndex);

    void onFishEyeWindowUserMoveBegin(int winIndex, float dx, float dy);

    void onFishEyeWindowUserMoving(int winIndex, float dx, float dy);

    void onFishEyeWindowUserMoveEnd(int winIndex, float dx, float dy);

    void onFishEyeWindowUserClick(int winIndex, float dx, float dy);

    void onMoveWindowBegin(int winIndex);

    void onMovingWindow(int winIndex, float dx, float dy);

    /**
     * Unlike the other move callbacks, the end step returns a boolean.
     */
    boolean onMoveWindowEnd(int winIndex, float dx, float dy);

    void onResolutionChanged(int width, int height, int splitCol);

    void showLoadingMask();

    void hideLoading();

    /**
     * Runs a play action, after the non-Wi-Fi tip when the network asks for it.
     */
    void postPlayAction(Runnable runnable);

    /** The landscape back button: returns the screen to portrait. */
    void onViewReady();

    /** All windows were stopped and reset. */
    void onAllWindowsCleared();

    void onWindowStopped();

    void refreshToolbar();

    void setPlayingState(boolean playing);

    void showFishEyeMode(boolean enabled);

    long getCurrentOnPlayTime();
}
