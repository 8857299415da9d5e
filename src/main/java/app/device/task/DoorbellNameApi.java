/*
 * Declares loading of doorbell-related names for a device, delivered through a Handler.
 */
package app.device.task;

import android.os.Handler;

public interface DoorbellNameApi {

    void loadNames(int deviceType, String sn, Handler handler);

}
