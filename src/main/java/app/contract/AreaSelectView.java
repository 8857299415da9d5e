/*
 * View contract with one callback that receives the AreaRoomBean list to offer as options.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AreaSelectView extends IBaseView {
    void showAreaOptions(List<AreaRoomBean> list);
}
