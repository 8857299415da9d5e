/*
 * Declares a device-list contract: loadDevices and deleteDevice take an Android Handler, while
 * listDevices returns a filtered List directly, alongside a count, a filter keyword setter and a
 * refresh interval.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public interface SolarDeviceApi {
    void setRefreshInterval(int seconds);

    void loadDevices(DeviceConstantHelper.DeviceType deviceType, boolean isDVR, boolean isNVR, String filterKeyword, Handler handler);

    int getDeviceCount();

    void setFilterKeyword(String filterKeyword);

    void deleteDevice(Device device, Handler handler);

    List<Device> listDevices(DeviceConstantHelper.DeviceType deviceType, boolean isDVR, boolean isNVR, String filterKeyword);
}
