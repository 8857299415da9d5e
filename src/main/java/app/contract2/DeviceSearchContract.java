package app.contract2;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract of the LAN search page: start and stop the search, add a found device.
 */
public interface DeviceSearchContract extends IBasePresenter {
    void startSearch();

    void stopSearch();

    void addDevice(DeviceSearchInfo deviceSearchInfo);
}
