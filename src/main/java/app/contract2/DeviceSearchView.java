/*
 * View contract that lists DeviceSearchInfo results, with showLoading and hideLoading, an empty
 * state, and int-valued status and error calls.
 */
package app.contract2;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceSearchView extends IBaseView {
    void showDevices(List<DeviceSearchInfo> infos);

    void showLoading();

    void showEmpty();

    void showStatus(int i);

    void hideLoading();

    void showError(int resId);
}
