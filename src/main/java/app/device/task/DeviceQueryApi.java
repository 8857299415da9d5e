/*
 * Declares device queries for status, channels, record lists (by ID string or by Device) and
 * device info. Each returns void and takes an LCBusinessHandler, so any result reaches the caller
 * through that handler.
 */
package app.device.task;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;

public interface DeviceQueryApi {
    void getDeviceStatus(String deviceID, LCBusinessHandler lcBusinessHandler);

    void loadDeviceChannels(Device device, int deviceType, LCBusinessHandler lcBusinessHandler);

    void queryRecords(String deviceID, int channel, int recordType, int maxRecordsNeeded, LCBusinessHandler lcBusinessHandler);

    void queryDeviceRecords(Device device, int channel, int recordType, int maxRecordsNeeded, LCBusinessHandler lcBusinessHandler);

    void queryDeviceInfo(String deviceID, int devType, LCBusinessHandler lcBusinessHandler);
}
