/*
 * View contract that shows a list of Device entries or hides it.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListView2 extends IBaseView {
    void hideDeviceList();

    void showDeviceList(List<Device> deviceList);
}
