package search;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;

/**
 * LAN search for the NVR channel-linking page (DeviceManagerListActivity). startSearch collects
 * the devices the device SDK reports for SEARCH_TIME ms, then sends the handler one message of
 * what 2 whose obj is a HashMap of the devices keyed by their name on the LAN (the serial number,
 * or the MAC when a device reports none). stopSearch ends the search without a message.
 */
public class SearchHelper implements CB_fSearchDevicesCB {
    public static final int MSG_SEARCH_RESULT = 2;
    private static final long SEARCH_TIME = 3000;

    private final Handler handler;
    private final HashMap<String, DEVICE_NET_INFO_EX> devices = new HashMap<>();
    private long searchHandle;

    private final Runnable finishSearch = new Runnable() {
        @Override
        public void run() {
            HashMap<String, DEVICE_NET_INFO_EX> result;
            synchronized (devices) {
                result = new HashMap<>(devices);
            }
            stopSearch();
            Message msg = handler.obtainMessage(MSG_SEARCH_RESULT, result);
            handler.sendMessage(msg);
        }
    };

    public SearchHelper(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new search; one already running is stopped first and its results dropped. */
    public void startSearch() {
        stopSearch();
        synchronized (devices) {
            devices.clear();
        }
        searchHandle = INetSDK.StartSearchDevices(this);
        handler.postDelayed(finishSearch, SEARCH_TIME);
    }

    public void stopSearch() {
        handler.removeCallbacks(finishSearch);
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
        String name = StringUtility.byteArray2String(info.szSerialNo);
        if (TextUtils.isEmpty(name)) {
            name = StringUtility.byteArray2String(info.szMac);
        }
        synchronized (devices) {
            devices.put(name, info);
        }
    }
}
