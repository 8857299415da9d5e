package app.contract2;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract for room editing; updateRoom changes an existing room, addRoom creates one.
 */
public interface RoomEditPresenter extends IBasePresenter {
    /**
     * 更新房间
     * @param bean
     */
    void updateRoom(AreaRoomBean bean);

    /**
     * Deletes the area on the device and drops it from the list.
     * @param areaRoomBean
     */
    void deleteRoom(AreaRoomBean areaRoomBean);

}
