/*
 * Declares the alarm-push operations a provider implements: subscribing and unsubscribing device
 * ids for several push kinds, loading alarm config and push state, sound and push settings, the
 * registration id, and four getters that return a Class.
 */
package app.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

public interface AlarmPushProvider extends IBaseProvider {
    void subscribeAlarmPush(int deviceId);

    void unsubscribeAlarmPush(int deviceId);

    void loadAlarmConfig(int deviceId, String value, Handler handler);

    void unsubscribeDoorPush(int deviceId, IN_PushAlarm pushAlarm);

    void subscribeAccessPush(int deviceId);

    Class getDoorAlarmActivity();

    Class getLocalAlarmActivity();

    Class getAccessAlarmActivity();

    Class getCloudAlarmActivity();

    /**
     * The state comes back through the given Handler rather than a return value, so callers need a
     * Handler on the thread that should receive it.
     */
    void loadPushState(Handler handler);

    void setAlarmSound(boolean enabled);

    void setPushAlarm(int deviceId, IN_PushAlarm pushAlarm, String value);

    void subscribeCloudDoorPush(int deviceId, boolean enabled);

    void unsubscribeAccessPush(int deviceId);

    String getRegisterId();

    /**
     * Sets the alarm-box push subscription of a logged-in device; channelType 3 sends no channel,
     * which cancels it. Returns whether the device accepted it.
     */
    boolean cancelAlarmBoxPush(long loginHandle, String registerId, String appName, long period, int channelType, String uid, String deviceName, String channelKey);
}
