/*
 * Presenter contract for saving a Device, toggling it enabled, or updating it with a channel, a
 * flag and a value.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceEditPresenter extends IBasePresenter {
   void saveDevice(Device device);

   void setDeviceEnabled(Device device, boolean enabled);

   void updateDevice(Device device, int channel, boolean enabled, int value);
}
