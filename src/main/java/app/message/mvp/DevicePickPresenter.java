/*
 * Presenter contract to load devices, look up a name from a device id, and expose the selected
 * Device.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePickPresenter extends IBasePresenter {
    void loadDevices();

    void onDeviceSelected();

    String getDeviceName(String deviceId);

    Device getSelectedDevice();
}
