/*
 * Contract for reading and replacing a device's video key through a Handler.
 */
package app.device.task;

import android.os.Handler;

public interface VideoKeyApi {
    void queryVideoKey(String sn, String account, String loginToken, Handler handler);
    void setVideoKey(String sn, String oldKey, String newKey, Handler handler);
}
