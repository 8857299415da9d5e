package contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** A screen that receives the device lists loaded by app.main.DeviceListPresenter. */
public interface DeviceListViewContract extends IBaseView {

    /**
     * devices is the refreshed list, originalDevices the list as loaded; both are empty when the
     * load failed.
     */
    void showDevices(List<Device> devices, List<Device> originalDevices);
}
