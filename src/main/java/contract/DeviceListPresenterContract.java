package contract;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** Loads the device lists for the splash screen (app.main.DeviceListPresenter). */
public interface DeviceListPresenterContract extends IBasePresenter {

    void loadDevicesByType(DeviceConstantHelper.DeviceType type);
}
