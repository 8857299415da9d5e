/*
 * Declares checking and changing a device's login, both answering through the given Android
 * Handler.
 */
package app.device.task;

import android.os.Handler;

public interface DeviceCredentialApi {
    void verifyCredentials(String deviceId, String username, String password, Handler resultHandler);

    void changeCredentials(String deviceId, String username, String password, Handler resultHandler);
}
