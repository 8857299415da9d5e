/*
 * Presenter contract that sets an int playback speed and stops.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PlayPresenter extends IBasePresenter {
    void setSpeed(int speed);

    void stop();
}
