/*
 * Presenter contract to refresh or load the device list and to remove a device.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceRefreshPresenter extends IBasePresenter {
    /**
     * 获取设备列表
     */
    void refreshDevices();

    void loadDevices();

    void removeDevice();

}
