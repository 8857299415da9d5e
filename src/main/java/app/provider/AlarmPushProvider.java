package app.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

/**
 * Alarm push contract keyed by an int device id; loaders report results through the supplied
 * Handler.
 */
public interface AlarmPushProvider extends IBaseProvider {
    void disableDevice(int deviceId);

    void enableDevice(int deviceId);

    void loadAlarmConfig(int deviceId, String value, Handler handler);

    void pushAlarm(int deviceId, IN_PushAlarm pushAlarm);

    void removePush(int deviceId);

    Class getActivityClass();

    Class getDetailClass();

    Class getListClass();

    Class getSettingsClass();

    void loadPushState(Handler handler);

    void setAlarmSound(boolean enabled);

    void setPushAlarm(int deviceId, IN_PushAlarm pushAlarm, String value);

    void setPushEnabled(int deviceId, boolean enabled);

    void cancelPush(int deviceId);
}
