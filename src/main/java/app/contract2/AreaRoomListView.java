/*
 * View contract through which a presenter hands over a list of area rooms for display.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AreaRoomListView extends IBaseView {

    /**
     * 显示指定的房间名
     * @param areaRooms
     */
    void showAreaRooms(List<AreaRoomBean> areaRooms);
}
