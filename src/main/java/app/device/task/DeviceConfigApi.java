/*
 * Declares three device configuration requests; each returns void and takes a Handler for its
 * asynchronous result.
 */
package app.device.task;

import android.os.Handler;

import java.util.List;

public interface DeviceConfigApi {
    void updateTargets(String serialNo, List<String> targets, Handler callBack);

    void checkDeviceEnabled(String strId, int channel, Handler callBack);

    void getDeviceCount(String strDW, Handler callBack);
}
