/*
 * Contract for binding and unbinding an account and for changing a device's encrypted password,
 * each reporting results through an Android Handler.
 */
package app.device.task;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

public interface AccountApi {
    void bindAccount(UniAccountUniversalInfo uniAccountInfo, Handler handler);
    void updateEncryptPassword(String devSn, String passwordNew, String localIp, Handler handler);
    void unbindAccount(UniAccountUniversalInfo uniAccountInfo, Handler handler);
}
