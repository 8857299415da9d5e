/*
 * Presenter contract that exposes a Device and an int device type, selects a device by index, and
 * refreshes or connects.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter3 extends IBasePresenter {
    Device getDevice();

    int getDeviceType();

    void setEnabled(boolean enabled);

    void refresh();

    void selectDevice(int index);

    void connect();
}
