/*
 * Drives the soft-AP tips screen of a NetConfigView: it shows the hotspot tips, and on next checks
 * whether the phone has joined the device hotspot and, if so, searches for the device. The
 * searcher reports through the shared handler, which hides the wait dialog, stops the search and
 * sets the session's need-init flag. If the hotspot is not joined after the 3000 ms delay, the
 * view is sent to showSuccess instead.
 */
package adddevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract2.NetConfigView;
import app.contract2.PagedPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import search.DeviceSearcher;

public class SoftApTipsPresenter<T extends NetConfigView> extends BasePresenter<T> implements PagedPresenter {
    // Search result: 1 = device needs init, 2 = search failed, 3 = no init needed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Stopping here ends the search started in next before the result is handled.
            deviceSearcher.stop();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getSession().setNeedInit(true);
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getSession().setNeedInit(false);
                    mView.get().showFailure();
                    break;
            }
        }
    };
    private Context context;
    private DeviceSearcher deviceSearcher;

    public SoftApTipsPresenter(T view, Context context) {
        super(view);
        this.context = context;
        deviceSearcher = new DeviceSearcher(handler);
    }

    private boolean isConnectedToDeviceHotspot() {
        WifiInfo wifi = WifiHelper.getConnectionInfo();
        if (wifi == null) {
            return false;
        }
        return wifi.getSSID().contains(DeviceAddManager.getHotspotName());
    }

    @Override
    public void reset() {
        // showStep(0) is called only when the session holds a non-empty device password; otherwise
        // nothing changes.
        if (!TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword())) {
            mView.get().showStep(0);
        }
    }

    @Override
    public void load() {
        // The display name is passed to showPassword as is, and is also formatted into the hotspot
        // tip string for showName.
        mView.get().showPassword(DeviceAddManager.getDisplayName());
        mView.get().showName(String.format(context.getString(StringRes.add_device_softap_hot_tips), DeviceAddManager.getDisplayName()));
    }

    // Gateway address is stored little-endian in the DHCP info
    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        long getWay = wifiManager.getDhcpInfo().gateway;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (getWay & 0xff))).append('.').
                append(String.valueOf((int) (getWay >> 8 & 0xff))).append('.').
                append(String.valueOf((int) (getWay >> 16 & 0xff))).append('.').
                append(String.valueOf((int) (getWay >> 24 & 0xff)));
        return sb.toString();
    }

    @Override
    public void next() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The 3000 ms delay runs on a Handler tied to the calling thread's looper before the SSID
        // is checked.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDeviceHotspot()) {
                    // The gateway is recorded as the device IP before binding and searching.
                    DeviceAddManager.getSession().setDeviceIp(getGatewayIp());
                    WifiHelper.bindNetwork(context);
                    deviceSearcher.start();
                } else {
                    mView.get().hideProgressDialog();
                    mView.get().showSuccess();
                }
            }
        }, 3000);
    }
}
