/*
 * Declares writing and reading a Device's SolarIPCStorage settings, with results arriving through
 * a Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;

public interface SolarStorageApi {
    void setStorage(Device device, SolarIPCStorage storage, Handler handler);

    void getStorage(Device device, final Handler handler);
}
