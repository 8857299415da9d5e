/*
 * Presenter contract that binds, adds and deletes devices, each step taking its own request or
 * entity type.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface ArcManagePresenter extends IBasePresenter {
    /**
     * address is a boxed Integer, so callers may pass null; the full AreaRoomBean list and a
     * single AreaRoomBean are passed side by side.
     */
    void bindDevice(DeviceEntity deviceEntity, List<AreaRoomBean> areaRoomBeans, AreaRoomBean areaRoomBean, Integer address);

    void addDevice(ArcDeviceReq arcDeviceReq);

    void deleteArc(ArcDeleteArcReq arcDeleteArcReq, int type);
}
