/*
 * Builds the list of alarm gateways of one logged-in device. When asked, it queries
 * wireless-gateway capability per channel through the device SDK, and it can also add one fixed
 * gateway entry. It then replaces the entries stored for the device's IP with the result. doTask
 * makes the device calls and updates the store; onPostExecute passes the list and the code, always
 * 0, to the callback. Both gateway kinds may appear in one list.
 */
package quanonex;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import store.AlarmPartStore;

import java.util.LinkedList;
import java.util.List;

public class GatewayLoadTask extends BaseTask {
    private String prefix;
    private String suffixFormat;
    private boolean includeChannels;
    private boolean includeWireless;
    private List<GatewayInfo> gateways = new LinkedList<>();

    private GatewayCallback callback;

    public GatewayLoadTask(Device mLoginDevice,
                           String prefix,
                           String suffixFormat,
                           boolean includeChannels,
                           boolean includeWireless,
                           GatewayCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.includeChannels = includeChannels;
        this.includeWireless = includeWireless;
        this.callback = callback;
        this.prefix = prefix;
        this.suffixFormat = suffixFormat;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {

        if (includeWireless) {
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS pstInParam = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // Asks about every channel of the device, numbered 0 to channel count minus one.
            pstInParam.nChannelCount = mLoginDevice.getChannelCount();
            int i;
            for (i = 0; i < mLoginDevice.getChannelCount(); i++) {
                pstInParam.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS pstOutParam = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            // A failed call (5-second timeout) adds no wireless gateways and still returns 0, so
            // callers can't tell it apart from a device with none.
            if (INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, pstInParam, pstOutParam, 5 * 1000)) {
                for (i = 0; i < pstOutParam.nRetChannelCount; i++) {
                    if (pstOutParam.stCaps[i].bSupportWirelessGateway) {
                        // The id is the zero-based channel index and the name is 1-based with two
                        // digits: suffixFormat "G" and index 2 give "G03".
                        gateways.add(new GatewayInfo("" + i
                                , String.format(suffixFormat + "%02d", i + 1)
                                , 0
                                , AlarmPart.CAMERACAP
                                , mLoginDevice.getIp()));
                    }
                }
            }
        }

        if (includeChannels) {
            gateways.add(new GatewayInfo("0"
                    , prefix + "01"
                    , 1
                    , AlarmPart.USBCAP
                    , mLoginDevice.getIp()));
        }

        // Clearing first makes the stored list for this IP exactly the gateways found now, even
        // when none were found.
        AlarmPartStore.getInstance().clearGateways(mLoginDevice.getIp());
        for (int i = 0; i < gateways.size(); i++)
            AlarmPartStore.getInstance().addGateway(gateways.get(i));

        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null) {
            callback.onGatewaysLoaded(integer, gateways);
        }
    }

    public interface GatewayCallback {
        public void onGatewaysLoaded(int error, List<GatewayInfo> gateways);
    }
}
