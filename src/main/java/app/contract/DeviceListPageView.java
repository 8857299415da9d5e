/*
 * View contract for a device list page. Boolean setters drive the empty, loading and refreshing
 * states, paired calls show and hide errors, and the device callbacks take a single Device or a
 * Device list with a new-device flag.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListPageView extends IBaseView {
    void hideListError();

    void scrollToTop();

    void setListEmpty(boolean flag);

    void setListLoading(boolean b);

    void setListRefreshing(boolean b);

    void showListError();

    void showDeviceAction(Device device);

    void showDeviceDetail(Device device);

    void showListDevices(List<Device> deviceList, boolean isNewDevice);
}
