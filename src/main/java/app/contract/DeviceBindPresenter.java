/*
 * Presenter contract that fetches ARC users for a device, binds the device with a name and a mode,
 * and returns the device.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceBindPresenter extends IBasePresenter {
    void getArcUserList(DeviceEntity device);

    DeviceEntity getDevice();

    void bindDevice(DeviceEntity deviceEntity, String name, int mode);
}
