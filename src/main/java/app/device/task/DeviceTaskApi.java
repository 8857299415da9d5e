/*
 * Declares device and channel queries and a device configuration save, addressed by a Device
 * object or a numeric id, with results posted to the supplied Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceTaskApi {
    void queryDevice(Device device, Handler resultHandler);

    void queryChannels(Device device, final Handler resultHandler, int page, int pageSize);

    void queryDeviceStatus(Device device, final Handler resultHandler);

    void saveDeviceConfig(Device device, final Handler resultHandler, long configType, int previewNum, int playbackNum, int autoPlayTime, int reserved0, int reserved1, int iconStyle, int reserved2, int reserved3);

    void queryDeviceById(long deviceId, Handler resultHandler);
}
