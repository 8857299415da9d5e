/*
 * View contract that shows app logs and device logs as separately typed lists, or a no-logs state.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.device.DeviceAppLogInfo;
import com.mm.android.mobilecommon.entity.device.DeviceLogInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceLogView extends IBaseView {
    void showNoLogs();

    void showAppLogs(List<DeviceAppLogInfo> logs);

    void showDeviceLogs(List<DeviceLogInfo> logs);
}
