/*
 * Runs the device SDK's record-plan read and write off the caller's thread, on ThreadPool. Each
 * call logs in through the static login helper, sends the "Record" command for one channel, and
 * posts the outcome to a handler on the main looper. Reads are done inline here. Writes go to
 * SaveRecordConfigTask, which reuses login, the command name and this manager's handler.
 */
package config;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

/**
 * A local device channel's record plan (the "Record" config, CFG_RECORD_INFO) over the device SDK login:
 * getRecordConfig reads it (RecordPlanConfigActivity), saveRecordConfig writes it (RecordPlanSettingActivity).
 * Results reach the caller on the main thread, with 0 for success or the SDK error.
 */
public class RecordConfigManager {

    /**
     * Package-private so that SaveRecordConfigTask writes under the same command name that
     * getRecordConfig reads.
     */
    static final String CFG_CMD_RECORD = "Record";

    public interface Callback {
        void onRecordInfoResult(int resultCode, CFG_RECORD_INFO info);
    }

    private static RecordConfigManager sInstance;

    /**
     * Shared by reads and by every SaveRecordConfigTask, so each callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two first callers cannot build two managers.
     */
    public static synchronized RecordConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecordConfigManager();
        }
        return sInstance;
    }

    /** The login's handle, or 0 (the SDK error then stays in GetLastError / errorCode). */
    static long login(Device device, int[] error) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            // Prefers the handle's own non-zero errorCode. For example, a handle of 0 with
            // errorCode 0 falls back to INetSDK.GetLastError.
            error[0] = handle != null && handle.errorCode != 0 ? handle.errorCode : INetSDK.GetLastError();
            return 0;
        }
        return handle.handle;
    }

    public void getRecordConfig(final Device device, final int channel, final Callback callback) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                final CFG_RECORD_INFO info = new CFG_RECORD_INFO();
                int[] error = new int[1];
                long handle = login(device, error);
                if (handle != 0) {
                    IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                    in.nStrCommand = CFG_CMD_RECORD;
                    in.nChannelID = channel;
                    OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                    // The SDK fills info through out.outData, so this same object is what the
                    // callback receives.
                    out.outData = info;
                    CommonConfigServer.instance().getNewDevConfig(handle, in, out);
                    // The config call's code replaces the unset 0; only a 0 here lets the callback
                    // get info.
                    error[0] = out.nErrorCode;
                }
                // Copied to a final local so the posted Runnable can capture it.
                final int result = error[0];
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On any non-zero code the callback gets null, never a partly filled info.
                        callback.onRecordInfoResult(result, result == 0 ? info : null);
                    }
                });
            }
        });
    }

    public void saveRecordConfig(Device device, int channel, CFG_RECORD_INFO info, SaveRecordConfigTask.OnSaveListener listener) {
        ThreadPool.submit(new SaveRecordConfigTask(device, channel, info, listener, mainHandler));
    }
}
