/*
 * View contract that receives account credentials, a progress percentage, a name, an int status,
 * an alarm part, part info, capabilities and online state, plus sync and unbind signals.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceCapsView3 extends IBaseView {
    void showAccount(String name, String password);

    void showProgress(int percentage);

    void showDeviceName(String name);

    void showStatus(int status);

    void onSync();

    void showAlarmPart(AlarmPartEntity alarmPart);

    /**
     * Carries the Device together with the account and password Strings in one call.
     */
    void showDevice(Device device, String account, String password);

    void showPartInfo(ArcPartInfo partInfo);

    void setOnline(boolean isOnline);

    void showCaps(DeviceCaps caps);

    void onUnbind();
}
