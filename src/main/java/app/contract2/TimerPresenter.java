package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract with release, pause, resume and stop, plus a boolean setEnabled.
 */
public interface TimerPresenter extends IBasePresenter {
    void release();

    void resume();

    void stop();

    void setEnabled(boolean e);

    void pause();
}
