/*
 * Presenter contract for a list of area rooms: loading, returning, clearing, deleting one room,
 * and searching the rooms by a key string.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface AreaRoomPresenter extends IBasePresenter {

    /**
     * 加载数据
     */
    void loadRooms();

    /**
     * 获取指定的房屋
     * @return
     */
    ArrayList<AreaRoomBean> getAreaRooms();

    /**
     * 清除数据
     */
    void clearRooms();


    void deleteRoom(AreaRoomBean mAreaRoomBean);

    void searchRooms(String key);

}
