package app.device.task;

import android.os.Handler;

/**
 * Ring volume of a doorbell (DeviceRingVolumeConfigActivity): 0 (silent), 60, 80 or 100. Results
 * come back as the message's what: getConfig gives the volume (-1 on failure), setConfig 20000 once
 * the device took it (-1 otherwise).
 */
public interface DeviceSettingsModel {
    void getConfig(String deviceSn, Handler handler);

    void setConfig(String deviceSn, int volume, Handler handler);
}
