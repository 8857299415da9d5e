/*
 * Presenter contract for arc devices: load takes an ArcDeviceReq, delete takes a request plus an
 * int id, and bind takes a device, an area list, one area and a count.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface ArcDevicePresenter2 extends IBasePresenter {
    /**
     * The count is a boxed Integer, so null is a legal argument here; how null is treated is left
     * to the implementation.
     */
    void bindDeviceAreas(DeviceEntity deviceEntity, List<AreaRoomBean> list, AreaRoomBean areaRoomBean, Integer count);

    void deleteArcAt(ArcDeleteArcReq arcDeleteArcReq, int id);

    void loadArcDevice(ArcDeviceReq arcDeviceReq);
}
