/*
 * Presenter contract that holds a DeviceEntity through setDevice and getDeviceEntity, and exposes
 * authority statuses, area rooms and an isAuthorized flag.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface AreaAuthorityPresenter extends IBasePresenter {
   /**
    * Returns an ArrayList rather than a List.
    */
   ArrayList<AuthorityStatusBean> getAuthorityStatuses();

   boolean isAuthorized();

   void setDevice(DeviceEntity device);

   DeviceEntity getDeviceEntity();

   ArrayList<AreaRoomBean> getAreaRooms();
}
