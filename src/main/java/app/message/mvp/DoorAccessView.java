/*
 * View contract showing a PushDoorAccessInfo list, or an error string instead.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DoorAccessView extends IBaseView {

    void showError(String error);

    void showDoorAccess(List<PushDoorAccessInfo> pushDoorAccessInfoList);
}
