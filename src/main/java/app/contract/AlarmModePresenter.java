/*
 * Presenter contract for an alarm area: load alarm parts, set or get the area mode through
 * ArcDeviceAreaModeReq, call setAreaName with a deviceId string, and delete a part.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AlarmModePresenter extends IBasePresenter {
   void loadAlarmParts(AreaAlarmPartListReq req);

   void setAreaMode(ArcDeviceAreaModeReq req);

   void setAreaName(String deviceId);

   /**
    * An int position is passed along with the delete request.
    */
   void deleteAlarmPart(ArcDeleteAlarmPartReq req, int position);

   void getAreaMode(ArcDeviceAreaModeReq req);
}
