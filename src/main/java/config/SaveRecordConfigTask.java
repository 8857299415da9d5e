/*
 * Runs on a ThreadPool thread: it logs in through RecordConfigManager.login, writes info for the
 * channel under the shared "Record" command, and posts the result through the handler it was
 * given. Only the config package can build it, because the constructor is package-private.
 */
package config;

import android.os.Handler;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Writes a channel's record plan to the device; the listener hears the result (0 or the SDK error) on
 * the handler's thread.
 */
public class SaveRecordConfigTask implements Runnable {

    public interface OnSaveListener {
        void onSaveResult(int result);
    }

    private final Device device;
    private final int channel;
    private final CFG_RECORD_INFO info;
    private final OnSaveListener listener;
    private final Handler handler;

    SaveRecordConfigTask(Device device, int channel, CFG_RECORD_INFO info, OnSaveListener listener, Handler handler) {
        this.device = device;
        this.channel = channel;
        this.info = info;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A one-element array lets login report its error code. It stays 0 until login fails or
        // the write call sets it.
        int[] error = new int[1];
        long handle = RecordConfigManager.login(device, error);
        if (handle != 0) {
            IN_SetNewDevConfig in = new IN_SetNewDevConfig();
            in.nCommand = RecordConfigManager.CFG_CMD_RECORD;
            in.nChannelID = channel;
            in.nCommandObject = info;
            OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
            CommonConfigServer.instance().setNewDevConfig(handle, in, out);
            // The write's own code is the result. When login fails, no write is sent and the login
            // error is reported instead.
            error[0] = out.nErrorCode;
        }
        final int result = error[0];
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed: the write still happens and only the result is
                // dropped.
                if (listener != null) {
                    listener.onSaveResult(result);
                }
            }
        });
    }
}
