package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract of the device picker used for sharing: loads the account's own devices.
 */
public interface DeviceListPresenterContract extends IBasePresenter {

    void loadDeviceList();
}
