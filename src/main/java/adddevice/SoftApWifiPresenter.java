/*
 * Guides the phone onto a device's soft-AP hotspot, then finds out whether the device needs
 * initialization. checkWifiState, which also runs on every network change, shows the current Wi-Fi
 * name or a no-Wi-Fi hint. reset shows the hotspot name with help text that depends on the type.
 * next waits, checks that the connected SSID contains the device serial, and reconnects once if it
 * does not. On success it records the DHCP gateway as the device IP, binds the process to Wi-Fi
 * and starts the DeviceSearcher. The searcher reports on handler, which stops it and stores the
 * need-init flag in the shared session.
 */
package adddevice;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract2.DeviceNetView;
import app.contract2.PagingPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import search.DeviceSearcher;

public class SoftApWifiPresenter<T extends DeviceNetView> extends BasePresenter<T> implements PagingPresenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;

    private DeviceSearcher waitHelper;
    private String ssid;


    public SoftApWifiPresenter(T view, Context context) {
        super(view);

        this.context = context;
        // The handler field initializer has already run by the time the constructor body runs, so
        // the searcher receives a non-null handler.
        waitHelper = new DeviceSearcher(handler);
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread; next's delayed
     * retries are posted here as well.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message hides the dialog and stops the searcher, so the first result ends the
            // search. Unlisted what values do only this.
            mView.get().hideProgressDialog();
            waitHelper.stop();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getSession().setNeedInit(true);
                    // A what of 1 means the device needs initialization, and msg.obj carries its
                    // network info for the view.
                    mView.get().showDeviceNet((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getSession().setNeedInit(false);
                    mView.get().hideDeviceNet();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * The hotspot counts as joined when the current SSID contains the session's serial anywhere,
     * so the quotes Android puts around SSIDs do not affect the match.
     */
    private boolean isConnectedToHotspot() {
        String currentSSID;
        WifiInfo info = WifiHelper.getConnectionInfo();
        if (info == null) {
            return false;
        }
        currentSSID = info.getSSID();

        // 判断 WIFI 名称
        return currentSSID.contains(DeviceAddManager.getSession().getDeviceSn());

    }

    /**
     * On Android 8.1 and later, a disabled GPS only adds a toast; the Wi-Fi checks still run.
     */
    public void checkWifiState() {
        // 如果是8.1以及以上手机，判断GPS是否打开。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGpsProvider) {
                mView.get().showToastInfo(StringRes.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }

        ConnectivityManager connectManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiInfo = wifiNetworkInfo.getState();
        if (wifiInfo != NetworkInfo.State.CONNECTED) {
            // This hint is shown when Wi-Fi is not connected, and the name check below can
            // overwrite it straight away if an SSID is still readable.
            mView.get().showDns(context.getString(StringRes.device_soft_ap_step2_no_wifi_state));
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfoExtra = wifiManager.getConnectionInfo();
        // The name is reset on each call, quotes are stripped, and Android's "<unknown ssid>"
        // placeholder is treated as no name. For example, "\"Home\"" becomes Home and is shown; an
        // unreadable name shows the no-Wi-Fi hint.
        ssid = "";
        if (wifiInfoExtra != null) {
            ssid = wifiInfoExtra.getSSID();
            ssid = ssid.replaceAll("\"", "");
        }
        if (ssid.equals("<unknown ssid>")) {
            ssid = "";
        }
        if ("".equals(ssid)) {
            mView.get().showDns(context.getString(StringRes.device_soft_ap_step2_no_wifi_state));
        } else {
            mView.get().showDns(ssid);
        }
    }

    @Override
    public void reset() {
        mView.get().showGateway(DeviceAddManager.getHotspotName());
        String info = "";
        String deviceType = DeviceAddManager.getSession().getDeviceType();
        if (deviceType.contains(DeviceAddManager.TYPE_AUTO_WIFI)) {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip2_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_ROOM_AUTO_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip2_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_CRYSTAL_AUTO_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip2_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_PN_AUTO_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_PN_CCX_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_SIMPLE_WIFI_C)) {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_PN_XP_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_SOFTAP_CS1))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_SOFTAP_CS))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_SOFTAP_IPC))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_WLAN))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_WLAN_SIMPLE_WIFI))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_error_tip1_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else if (deviceType.contains(DeviceAddManager.TYPE_ROOM_AUTO_HOTSPOT))
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_link_hot_error_common_tips_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        } else
        {
            info = String.format(context.getString(StringRes.add_device_softap_auto_link_hot_error_common_tips_new), DeviceAddManager.getHotspotName());
            mView.get().showMask(info);
        }

    }

    /**
     * DhcpInfo stores the gateway with its first octet in the lowest byte, so the bytes are read
     * from low to high. For example, 0x0101A8C0 gives 192.168.1.1. A negative int sign-extends
     * when widened to long, but each & 0xff keeps just one byte.
     */
    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return "";
        }
        /*
         * 网关地址DhcpInfo.gateway返回的是一个四字节的整数，需要转换成字符串IP地址形式。
         */
        long gateway = dhcpInfo.gateway;
        StringBuffer sb = new StringBuffer();

        sb.append(String.valueOf((int) (gateway & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 8 & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 16 & 0xff))).append('.')
                .append(String.valueOf((int) (gateway >> 24 & 0xff)));

        return sb.toString();
    }

    @Override
    public void next() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // The hotspot check runs 2 s after the tap, so the connection has time to settle before
        // the SSID is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToHotspot()) {
                    // The gateway is stored as the device IP before the process is bound and the
                    // search begins.
                    DeviceAddManager.getSession().setDeviceIp(getGatewayIp());
                    WifiHelper.bindNetwork(context);

                    waitHelper.start();
                }else {
                    LogHelper.d("blue", "error fragment " + "未连上设备热点 断开当前wifi", null);
                    // If the hotspot is not joined, the app drops the current Wi-Fi and retries
                    // once.
                    WifiHelper.disconnect();

                    // The 200 ms reconnect and the 15 s recheck are posted together, so the
                    // recheck runs about 15 s after the disconnect, or about 17 s after the tap.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The app joins the network named by getDisplayNameForUi with an empty
                            // password.
                            WifiHelper.connect(DeviceAddManager.getDisplayNameForUi(), "");
                        }
                    },200);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnectedToHotspot())//wifi连上热点
                            {
                                DeviceAddManager.getSession().setDeviceIp(getGatewayIp());
                                WifiHelper.bindNetwork(context);

                                waitHelper.start();
                            } else {
                                // If the retry also fails, only the dialog is hidden; no message
                                // is shown and no search starts.
                                mView.get().hideProgressDialog();
                            }
                        }
                    },15000);
                }
            }
        }, 2*1000);
    }

    @Override
    public void onNetworkChange() {
        // Every network change refreshes the shown Wi-Fi name or hint.
        checkWifiState();
    }
}
