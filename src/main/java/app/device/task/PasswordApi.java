/*
 * Contract for checking and changing a device password, with Handler-delivered results.
 */
package app.device.task;

import android.os.Handler;

public interface PasswordApi {
    void queryPassword(String devSn, String pwd, Handler handler);
    void updatePassword(String devSn, String oldPwd, String newPwd, Handler handler);
}
