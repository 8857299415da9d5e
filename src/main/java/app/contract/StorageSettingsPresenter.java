/*
 * Presenter contract that loads storage for a Device, or saves a SolarIPCStorage for it.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface StorageSettingsPresenter extends IBasePresenter {
   void loadStorage(Device device);

   void saveStorage(Device device, SolarIPCStorage storage);
}
