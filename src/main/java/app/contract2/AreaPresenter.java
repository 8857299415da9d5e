/*
 * Presenter contract over AreaRoomBean rooms: refresh, keyword search, selecting one bean, and
 * reading the rooms back as an ArrayList.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface AreaPresenter extends IBasePresenter {
    void refresh();

    void select(AreaRoomBean areaRoomBean);

    void search(String keyword);

    ArrayList<AreaRoomBean> getRooms();
}
