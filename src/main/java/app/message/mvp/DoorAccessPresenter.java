/*
 * Presenter contract pairing loadDoorAccess with onDoorAccessLoaded, which takes the same
 * PushDoorAccessInfo list type that DoorAccessView shows.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DoorAccessPresenter extends IBasePresenter {
    void onDoorAccessLoaded(List<PushDoorAccessInfo> pushDoorAccessInfoList);

    void loadDoorAccess();
}
