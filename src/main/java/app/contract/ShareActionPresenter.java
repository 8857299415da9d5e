/*
 * Presenter contract for share actions keyed by a string id, plus start, stop and refresh calls.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ShareActionPresenter extends IBasePresenter {
    void cancelShare(String id);

    void refreshShare();

    void removeShare(String id);

    void sendShare(String id);

    void startShare();

    void stopShare();

    void updateShare(String e, String id);
}
