/*
 * Presenter contract that seeks to or plays at an int position, and pauses.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PlaybackPresenter extends IBasePresenter {
    void seekTo(int position);

    void play(int position);

    void pause();
}
