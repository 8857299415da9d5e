package app.contract3;

public interface PlaybackControlView extends PlayCommonView {

    void showControls();

    void showEmpty();

    void dismissDialog();

    void refreshView();

    /**
     * index picks the window whose state is set.
     */
    void setWindowState(int index, boolean enable);

    void setWindowCount(int count);

    void setProgress(int progress);

    void setFullScreen(boolean isFull);

    void setSnapEnabled(boolean enable);

    void setLocked(boolean isLock);

    void setPlaying(boolean isPlaying);

    /**
     * Recording state and enabled state are passed separately, so each can change alone.
     */
    void setRecordState(boolean isRecording, boolean enable);

    void showError();

    void hideLoading();

    void resetPlayer();

    void setMute(boolean isMute);

    void showMessage(String msg, boolean isShow);

    /** Shows a status code and its text over window winIndex (a failed play). */
    void showStatus(int winIndex, int code, String message);

    /** Enables or disables the preview's controls. */
    void setPreviewEnabled(boolean enable);

    /** Closes the screen's pop-up windows. */
    void dismissPopups();
}
