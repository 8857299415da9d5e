/*
 * Each public call submits a blocking CloudUpgradeManager call to ThreadPool and wraps the
 * caller's listener so its answer is posted to a main-looper Handler. Callers get results on the
 * UI thread whichever pool thread did the work.
 */
package cloudupgrade;

import android.os.Handler;
import android.os.Looper;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

/**
 * Runs CloudUpgradeManager's calls on the thread pool and answers on the main thread (the device
 * settings hub's version row, CloudUpgradeActivity).
 */
public class CloudUpgradeHelper {
    private static final CloudUpgradeHelper INSTANCE = new CloudUpgradeHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CloudUpgradeHelper getInstance() {
        return INSTANCE;
    }

    public void queryUpgradeState(final DeviceEntity device, final CloudUpgradeManager.UpgradeStateListener listener) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                // device.getSN() is read on the pool thread, so a null device fails there and the
                // listener is never called.
                CloudUpgradeManager.queryState(device.getSN(), onMain(listener));
            }
        });
    }

    public void startUpgrade(final String deviceSn, final CloudUpgradeManager.UpgradeStateListener listener) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                CloudUpgradeManager.upgrade(deviceSn, onMain(listener));
            }
        });
    }

    /**
     * The wrapper is what moves every answer onto the main thread. The listener must be non-null,
     * since it is called there without a check.
     */
    private CloudUpgradeManager.UpgradeStateListener onMain(final CloudUpgradeManager.UpgradeStateListener listener) {
        return new CloudUpgradeManager.UpgradeStateListener() {
            @Override
            public void onUpgradeStateResult(final int result, final String status, final String percent, final DeviceVersion version) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpgradeStateResult(result, status, percent, version);
                    }
                });
            }
        };
    }
}
