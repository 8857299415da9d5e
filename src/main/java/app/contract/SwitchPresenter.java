/*
 * Presenter contract with boolean setters for mute, recording, alarm and audio, plus no-argument
 * confirm, enable, disable and reset calls.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SwitchPresenter extends IBasePresenter {
    void setMute(boolean isMuted);

    void setRecording(boolean isRecording);

    void onConfirm();

    void onEnable();

    void onDisable();

    void onReset();

    void setAlarm(boolean isAlarm);

    void setAudio(boolean isAudio);
}
