/*
 * View contract with one callback that receives the picked AreaRoomBean list.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AreaPickView extends IBaseView {
    void showPickedAreas(List<AreaRoomBean> list);
}
