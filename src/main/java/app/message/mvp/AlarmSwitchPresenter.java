/*
 * Presenter contract for toggling edit mode, selecting all items and setting an all-read flag.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AlarmSwitchPresenter extends IBasePresenter {
    void setEditMode(boolean editMode);

    void selectAll();

    void setAllRead(boolean allRead);
}
