package cloudupgrade;

import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import sdk.AppContext;

/**
 * The firmware upgrade of a cloud device, as the cloud runs it: what the device runs, whether a
 * newer firmware is offered, and the state of the upgrade. Blocking calls; CloudUpgradeHelper runs
 * them off the main thread.
 */
public class CloudUpgradeManager {
    static final int TIMEOUT = 15 * 1000;

    /** result 0 with the device's version (status and percent of the upgrade), or the error code and no version. */
    public interface UpgradeStateListener {
        void onUpgradeStateResult(int result, String status, String percent, DeviceVersion deviceVersion);
    }

    /** Reads the device's version and upgrade state and hands them to listener (on the calling thread). */
    static void queryState(String deviceSn, UpgradeStateListener listener) {
        try {
            DeviceVersion version = AppContext.getDeviceService().getDeviceVersion(deviceSn, TIMEOUT);
            UpgradeStatusInfo state = AppContext.getDeviceService().getDeviceUpgradeStatus(deviceSn, TIMEOUT);
            listener.onUpgradeStateResult(0, state.getStatus(), String.valueOf(state.getProgress()), version);
        } catch (BusinessException e) {
            listener.onUpgradeStateResult(e.errorCode, "", "", null);
        }
    }

    /** Starts the upgrade, then reads the state as queryState does. */
    static void upgrade(String deviceSn, UpgradeStateListener listener) {
        try {
            AppContext.getDeviceService().upgradeDevice(deviceSn, TIMEOUT);
        } catch (BusinessException e) {
            listener.onUpgradeStateResult(e.errorCode, "", "", null);
            return;
        }
        queryState(deviceSn, listener);
    }
}
