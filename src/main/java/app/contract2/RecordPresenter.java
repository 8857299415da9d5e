/*
 * Presenter contract whose control calls are start2, pause, stop, seek by int and next, plus save,
 * a title, a playing flag and a count.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface RecordPresenter extends IBasePresenter {
    void start2();

    void pause();

    void save();

    String getTitle();

    boolean isPlaying();

    void seek(int i);

    void stop();

    void next();

    int getCount();
}
