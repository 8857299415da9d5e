/*
 * Declares asynchronous bind, update and unbind of a device relation, each reporting through the
 * given Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceRelateApi {

    void bindRelate(String deviceSn, int channel, int deviceType, Device.RelateType relateType, Handler handler);

    /**
     * Takes relateType first, unlike bindRelate.
     */
    void updateRelate(Device.RelateType relateType, String deviceSn, int channel, int deviceType, Handler handler);

    void unbindRelate(String SN, int channel, Device.RelateType relateType, Handler handler);
}
