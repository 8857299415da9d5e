package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.List;
import java.util.Locale;

/**
 * Reads channel names from a device over its login (config "ChannelTitle"). A channel the device
 * gives no name gets the OEM default name with its number, e.g. "Channel 03".
 */
public class ChannelNameModule {

    private static final String COMMAND = "ChannelTitle";
    private static final int BUFFER_SIZE = 4 * 1024;
    private static final int WAIT_TIME = 5000;

    private static ChannelNameModule sInstance;

    public static synchronized ChannelNameModule instance() {
        if (sInstance == null) {
            sInstance = new ChannelNameModule();
        }
        return sInstance;
    }

    /**
     * Adds the name of the channel (0-based), or with channel -1 the names of all the device's
     * channels in order, to names. 0 on success, else the SDK error code (names then holds the
     * channels read before the failure).
     */
    public int getChannelNames(LoginHandle loginHandle, int channel, List<String> names) {
        if (loginHandle == null || loginHandle.handle == 0) {
            return loginHandle == null ? -1 : loginHandle.errorCode;
        }
        int first = channel;
        int last = channel;
        if (channel < 0) {
            int count = loginHandle.deviceInfo == null ? 1 : Math.max(1, loginHandle.deviceInfo.nChanNum);
            first = 0;
            last = count - 1;
        }
        for (int i = first; i <= last; i++) {
            char[] buffer = new char[BUFFER_SIZE];
            AV_CFG_ChannelName name = new AV_CFG_ChannelName();
            if (!INetSDK.GetNewDevConfig(loginHandle.handle, COMMAND, i, buffer, BUFFER_SIZE, 0, WAIT_TIME)
                    || !INetSDK.ParseData(COMMAND, buffer, name, null)) {
                return INetSDK.GetLastError();
            }
            String text = StringUtility.byteArray2String(name.szName);
            names.add(text.isEmpty()
                    ? String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1) : text);
        }
        return 0;
    }
}
