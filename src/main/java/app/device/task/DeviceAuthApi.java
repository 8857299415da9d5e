package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;

/**
 * Settings of the temperature/humidity detector of a cloud device (sensitivity, alarm switches and
 * thresholds); outcomes arrive through the supplied handler.
 */
public interface DeviceAuthApi {
    void queryDeviceString(String s,Handler handler );
    void queryAlarmEnable(String account,String Coder,Handler handler);
    void queryAlarmInfo(String account,String password,Handler handler);
    /**
     * These two take a DHBaseHandler; the others take a plain Handler.
     */
    void setAlarmEnable(String username,String password,boolean needUpdate,DHBaseHandler handler);
    void queryAlarmThreshold(String account,String password,Handler handler );
    void setAlarmThreshold(int codeType, String account, String type, DHBaseHandler handler);
}
