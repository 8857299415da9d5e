/*
 * Declares device control and channel or stream queries whose outcomes arrive at an Android
 * Handler instead of being returned.
 */
package app.device.task;

import android.os.Handler;

public interface DeviceCommandApi {
    void sendPtzCommand(long deviceId, long channelNo, long command, long speedLevel, long x, long y, int stepNo, int operation, Handler resultHandler);

    void queryChannelStatus(int channelNo, Handler resultHandler, long timeout);

    void queryDeviceStreams(long deviceId, Handler resultHandler);
}
