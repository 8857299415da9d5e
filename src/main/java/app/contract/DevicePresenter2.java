/*
 * Presenter contract that returns the current Device, refreshes it, and selects a device by string
 * id.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter2 extends IBasePresenter {
    Device getDevice();

    void refreshDevice();

    void selectDevice(String deviceId);
}
