package search;

import android.os.Handler;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.utils.StringUtility;

import app.data.DeviceAddManager;

/**
 * Looks on the LAN (or the device's hotspot) for the device being added, by the session's serial
 * number, through the device SDK's search. The handler gets one message: what 1 when the device
 * is found and not initialised yet (obj: its DEVICE_NET_INFO_EX), 3 when it is found and already
 * initialised (obj too), 2 when it was not found within SEARCH_TIME ms.
 */
public class DeviceSearcher implements CB_fSearchDevicesCB {
    public static final int FOUND_NEEDS_INIT = 1;
    public static final int NOT_FOUND = 2;
    public static final int FOUND_INITIALISED = 3;
    private static final long SEARCH_TIME = 30 * 1000;

    private final Handler handler;
    private long searchHandle;
    private volatile boolean reported;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            report(NOT_FOUND, null);
        }
    };

    public DeviceSearcher(Handler handler) {
        this.handler = handler;
    }

    /** Starts a search; one already running is stopped first. */
    public void start() {
        stop();
        reported = false;
        searchHandle = INetSDK.StartSearchDevices(this);
        handler.postDelayed(timeout, SEARCH_TIME);
    }

    /** Ends the search without a message. */
    public void stop() {
        handler.removeCallbacks(timeout);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX info) {
        if (info == null) {
            return;
        }
        String sn = StringUtility.byteArray2String(info.szSerialNo);
        String wanted = DeviceAddManager.getSession().getDeviceSn();
        if (wanted == null || !wanted.equalsIgnoreCase(sn)) {
            return;
        }
        // The low bits of byInitStatus: 1 not initialised, 2 initialised (0: the device can't tell, so no init).
        report((info.byInitStatus & 0x03) == 1 ? FOUND_NEEDS_INIT : FOUND_INITIALISED, info);
    }

    private synchronized void report(int what, DEVICE_NET_INFO_EX info) {
        if (reported) {
            return;
        }
        reported = true;
        handler.removeCallbacks(timeout);
        handler.obtainMessage(what, info).sendToTarget();
    }
}
