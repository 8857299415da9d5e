package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcCardBean;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.AuthorityStatusBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface ArcUserPresenter extends IBasePresenter {
   /**
    * saveArcUser takes the whole user in one call: device, id, name, password, type, authorities,
    * area rooms and cards.
    */
   void saveArcUser(DeviceEntity device, String userId, String userName, String password, String type, List<AuthorityStatusBean> authorities, List<AreaRoomBean> areaRooms, List<ArcCardBean> cards);

   DeviceEntity getDeviceEntity();

   void setDevice(DeviceEntity device);

   ArcUserBean getArcUser();

   void deleteArcUser();
}
