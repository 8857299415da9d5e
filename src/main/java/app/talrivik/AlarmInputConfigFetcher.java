/*
 * Fetches a channel's extended alarm input config from a device into a caller-supplied object and
 * returns 0 on success or an error code. It logs in through LoginModule and, once the config
 * request has run, releases that device's login whatever the outcome. An early login failure
 * returns before any release.
 */
package app.talrivik;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmInputConfigFetcher {

    private AlarmInputConfigFetcher() {
    }

    /**
     * The holder class creates the single instance on first use, relying on class initialization
     * for thread safety.
     */
    public static AlarmInputConfigFetcher getInstance() {
        return AlarmInputConfigFetcher.SingletonHolder.INSTANCE;
    }

    public int fetchAlarmInputConfig(CFG_EXALARMINPUT_INFO info, Device device, int channel) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long mLoginHandle = loginHandle.handle;
        if (mLoginHandle == 0) {
            return loginHandle.errorCode;
        }
        IN_GetNewDevConfig inGetNormalConfig = new IN_GetNewDevConfig();
        inGetNormalConfig.nStrCommand = "ExAlarm";
        inGetNormalConfig.nChannelID = channel;
        OUT_GetNewDevConfig outGetNormalConfig = new OUT_GetNewDevConfig();
        // The caller's info object is the output target, so the result lands in it rather than in
        // the return value.
        outGetNormalConfig.outData = info;
        boolean result = CommonConfigServer.instance().getNewDevConfig(mLoginHandle, inGetNormalConfig, outGetNormalConfig);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!result) {
            return outGetNormalConfig.nErrorCode;
        } else {
            return 0;
        }
    }

    private static class SingletonHolder {
        private static final AlarmInputConfigFetcher INSTANCE = new AlarmInputConfigFetcher();
    }
}
