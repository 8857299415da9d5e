/*
 * Both read and write get the device's login handle from LoginModule, build the SDK's input and
 * output parameter objects for the named command and channel, and return out.nErrorCode. If there
 * is no usable handle, they skip the SDK call and return an error code instead.
 */
package alarmconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Reads and writes a named config of a local device's channel over its device SDK login (blocking: call
 * it off the main thread). Each returns 0 or the SDK error.
 */
public final class ConfigIO {

    private ConfigIO() {
    }

    public static int read(Device device, String command, int channel, Object config, LoginHandle[] login) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (login != null) {
            // Stored before the validity check, so callers receive the handle, or null, even when
            // the call then fails.
            login[0] = handle;
        }
        if (handle == null || handle.handle == 0) {
            // A null handle or a handle of 0 counts as not logged in. The code returned is the
            // handle's own errorCode when it is non-zero; otherwise it is INetSDK.GetLastError().
            return handle != null && handle.errorCode != 0 ? handle.errorCode : INetSDK.GetLastError();
        }
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = command;
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        // The caller's config object goes in as outData. The callers deliver that same object to
        // their listeners as the read result.
        out.outData = config;
        CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out);
        return out.nErrorCode;
    }

    public static int write(Device device, String command, int channel, Object config) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            return handle != null && handle.errorCode != 0 ? handle.errorCode : INetSDK.GetLastError();
        }
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = command;
        in.nChannelID = channel;
        // The caller's config object is the data written.
        in.nCommandObject = config;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        CommonConfigServer.instance().setNewDevConfig(handle.handle, in, out);
        return out.nErrorCode;
    }
}
