/*
 * View contract that receives an NVR list together with an online NVR list, or an empty signal.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.DeviceNvrInfoBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface NvrListView extends IBaseView {
    void showNvrs(List<DeviceNvrInfoBean> nvrList, List<DeviceNvrInfoBean> onlineNvrList);

    void onEmpty();
}
