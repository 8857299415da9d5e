/*
 * Declares an asynchronous ability-status query for device channels, answered through a Handler.
 */
package app.device.task;

import android.os.Handler;

import java.util.List;

public interface AbilityStatusApi {

    void fetchAbilityStatus(String deviceSn, String capability, List<String> channelId, Handler handler);
}
