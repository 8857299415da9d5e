/*
 * Presenter contract that returns an int mode and the device list as an ArrayList, and has a
 * refresh call.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface DeviceModePresenter extends IBasePresenter {
    int getMode();

    void refreshMode();

    ArrayList<Device> getDeviceList();
}
