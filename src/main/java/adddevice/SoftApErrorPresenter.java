/*
 * Drives the screen shown when joining a device's soft-AP hotspot has failed, for a
 * DeviceInfoView. load fills the view with the display name and a model-specific tip. next waits
 * three seconds, then, if the phone is on the device hotspot, records the gateway address as the
 * device IP, binds the network and starts a DeviceSearcher. The searcher reports back through the
 * shared handler, which closes the dialog, stops the search and updates the session's need-init
 * flag and the view.
 */
package adddevice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract2.DeviceInfoView;
import app.contract2.PagedPresenter2;
import app.data.DeviceAddManager;
import app.res.StringRes;
import search.DeviceSearcher;

public class SoftApErrorPresenter<T extends DeviceInfoView> extends BasePresenter<T> implements PagedPresenter2 {
    // Search result: 1 = device needs init, 2 = search failed, 3 = no init needed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each result first hides the wait dialog opened by next and stops the searcher, so a
            // later next starts a fresh search; a what value other than 1, 2 or 3 does only this.
            mView.get().hideProgressDialog();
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

    public SoftApErrorPresenter(T view, Context context) {
        super(view);
        this.context = context;
        // The searcher is given this presenter's handler, so its results arrive in handleMessage
        // above.
        deviceSearcher = new DeviceSearcher(handler);
    }

    /**
     * False when there is no connection info; otherwise a substring test, which also matches the
     * quoted SSID that WifiInfo.getSSID returns.
     */
    private boolean isConnectedToDeviceHotspot() {
        WifiInfo wifi = WifiHelper.getConnectionInfo();
        if (wifi == null) {
            return false;
        }
        return wifi.getSSID().contains(DeviceAddManager.getHotspotName());
    }

    @Override
    public void load() {
        mView.get().showName(DeviceAddManager.getDisplayName());
        String model = DeviceAddManager.getSession().getDeviceType();
        String str;
        // Branches are tested in order: doorbell and DB6I types get tips2, the L26, C26, DS11 and
        // alarm box groups get tips1, and ARC3000H, like any unmatched type, gets the common
        // auto-link tip; each is formatted with the display name.
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.CATEGORY_DOORBELL) || model.contains(DeviceAddManager.MODEL_DB6I)) {
            str = String.format(context.getString(StringRes.add_device_softap_manual_error_tips2_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26) || model.contains(DeviceAddManager.MODEL_W452AD)) {
            str = String.format(context.getString(StringRes.add_device_softap_manual_error_tips1_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E) || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            str = String.format(context.getString(StringRes.add_device_softap_manual_error_tips1_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else if (model.contains(DeviceAddManager.MODEL_DS11) || model.contains(DeviceAddManager.CATEGORY_BELL_RING)) {
            str = String.format(context.getString(StringRes.add_device_softap_manual_error_tips1_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else if (model.contains(DeviceAddManager.CATEGORY_ALARM_BOX)) {
            str = String.format(context.getString(StringRes.add_device_softap_manual_error_tips1_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else if (model.contains(DeviceAddManager.MODEL_ARC3000H)) {
            str = String.format(context.getString(StringRes.add_device_softap_auto_link_hot_error_common_tips_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        } else{
            str = String.format(context.getString(StringRes.add_device_softap_auto_link_hot_error_common_tips_new), DeviceAddManager.getDisplayName());
            mView.get().showSerial(str);
        }
    }

    // Gateway address is stored little-endian in the DHCP info
    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns an empty string when no DHCP info is available.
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
        // The check runs 3000 ms later on a Handler bound to the calling thread's looper; if the
        // hotspot is not joined by then, only the dialog is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDeviceHotspot()) {
                    // The IP is stored and the network bound before the search starts.
                    DeviceAddManager.getSession().setDeviceIp(getGatewayIp());
                    WifiHelper.bindNetwork(context);
                    deviceSearcher.start();
                } else {
                    mView.get().hideProgressDialog();
                }
            }
        }, 3000);
    }
}
