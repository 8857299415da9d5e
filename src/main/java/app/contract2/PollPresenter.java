/*
 * Presenter contract with start, stop, a single poll call and an int interval setter.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PollPresenter extends IBasePresenter {
    void start();

    void poll();

    void setInterval(int time);

    void stop();
}
