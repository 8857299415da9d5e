/*
 * Contract for querying a device channel's status, answered through a Handler.
 */
package app.device.task;

import android.os.Handler;

public interface DeviceQueryApi2 {
    void query(String deviceSn, int channelId, Handler handler);
}
