/*
 * Declares looking up and enabling a named device user, answering through a Handler.
 */
package app.device.task;

import android.os.Handler;

public interface UserTaskApi {
    void queryUser(String deviceId, String userName, Handler resultHandler);

    void setUserEnabled(String deviceId, String userName, boolean enabled, Handler resultHandler);
}
