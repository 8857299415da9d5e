/*
 * Joins the phone to a device's Wi-Fi hotspot and, once joined, searches for the device to learn
 * whether it needs initialization, for a NetInfoView2. refresh either starts the search at once or
 * disconnects, joins the hotspot 200 ms later and arms a 15 s timeout; network broadcasts
 * registered by startPicker and the timeout both re-check the SSID. connectToDeviceHotspot is the
 * one path that starts the search, and the connecting flag keeps it from starting twice until
 * initHandler gets a result. openSettings needs the receiver created by startPicker.
 */
package adddevice;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

import app.contract2.ContextPresenter4;
import app.contract2.NetInfoView2;
import app.data.DeviceAddManager;
import app.res.StringRes;
import search.DeviceSearcher;

public class WifiConnectPresenter<T extends NetInfoView2> extends BasePresenter<T> implements ContextPresenter4, NetworkChangeReceiver.NetworkChangeListener {
    private Context context;
    /**
     * Set when a search starts and cleared only in initHandler, so repeat calls to
     * connectToDeviceHotspot from refresh, network changes or the timeout do nothing while a
     * search runs.
     */
    private boolean connecting;
    private NetworkChangeReceiver networkReceiver;
    private DeviceSearcher deviceSearcher;
    // Search result: 1 = device needs init, 2 = search failed, 3 = no init needed
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every result hides the dialog, stops the searcher and clears connecting, so a later
            // refresh can search again.
            mView.get().hideProgressDialog();
            deviceSearcher.stop();
            connecting = false;
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddManager.getSession().setNeedInit(true);
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    mView.get().showSaving();
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddManager.getSession().setNeedInit(false);
                    mView.get().hideNetInfo();
                    break;
            }
        }
    };
    /**
     * Runs both the delayed hotspot join and the timeout task posted by refresh; message 0 means
     * the timeout found no hotspot.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // Drops a still pending timeoutTask so it cannot fire after this message has been
            // handled.
            timeoutHandler.removeCallbacks(timeoutTask);
            if (msg.what == 0) {
                mView.get().showSaving();
            }
        }
    };
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs 15 s after refresh unless connectToDeviceHotspot removed it; a late join still
            // starts the search, otherwise message 0 hides the dialog and calls showSaving.
            if (isConnectedToDeviceHotspot()) {
                connectToDeviceHotspot();
            } else {
                timeoutHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    public WifiConnectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.deviceSearcher = new DeviceSearcher(initHandler);
    }

    private boolean isConnectedToDeviceHotspot() {
        WifiInfo wifi = WifiHelper.getConnectionInfo();
        if (wifi == null) {
            return false;
        }
        return wifi.getSSID().contains(DeviceAddManager.getHotspotName());
    }

    private void connectToDeviceHotspot() {
        if (connecting) {
            return;
        }
        LogHelper.d("blue", "已连上设备热点", null);
        // Removing timeoutTask first stops the 15 s timeout from reporting failure once the search
        // is under way.
        timeoutHandler.removeCallbacks(timeoutTask);
        WifiHelper.bindNetwork(context);
        // Set before start so any further call returns early until the result comes back.
        connecting = true;
        deviceSearcher.start();
    }

    @Override
    public void close() {
        mView.get().showIp(DeviceAddManager.getDisplayName());
        // showPort(0) runs only with a non-empty session password.
        if (!TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword())) {
            mView.get().showPort(0);
        }
    }

    @Override
    public void refresh() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiHelper.openWifi();
        // When already on the hotspot, no disconnect, join or timeout is scheduled.
        if (isConnectedToDeviceHotspot()) {
            connectToDeviceHotspot();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            WifiHelper.disconnect();
            // The hotspot join runs 200 ms later. Only model codes containing MODEL_IPC_F46FP or
            // MODEL_IPC_F26F pass the session password; every other model joins with an empty one.
            // The logs show only a mask, never the password.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogHelper.d("blue", "SC = " + (TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword()) ? "" : "******"), null);
                    String pwd = "";
                    if (DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_IPC_F46FP)
                            || DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.MODEL_IPC_F26F)) {
                        if (!TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword())) {
                            pwd = DeviceAddManager.getSession().getDevicePassword();
                        }
                    }
                    LogHelper.d("blue", "pwd = " + (TextUtils.isEmpty(pwd) ? "" : "******"), null);
                    WifiHelper.connect(DeviceAddManager.getDisplayNameForUi(), pwd);
                }
            }, 200);
            // Posted right after the join is scheduled, so the 15 s are counted from refresh, not
            // from the join.
            timeoutHandler.postDelayed(timeoutTask, 15 * 1000);
        }
    }

    @Override
    public void onNetworkChange() {
        // Network changes are ignored unless the view reports DHCP enabled.
        if (!mView.get().isDhcpEnabled()) {
            return;
        }
        boolean wifiNetworkAvailable = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiHelper.getConnectionInfo();
        // This block only logs the network state; the decision below rests on the SSID check
        // alone.
        if (wifiInfo == null || !wifiNetworkAvailable) {
            if (!wifiNetworkAvailable) {
                LogHelper.d("blue", "isWifiConnected：" + wifiNetworkAvailable + ", wifiInfo是否为空:" + (wifiInfo == null ? "空" : "不为空"), null);
            }
            if (wifiInfo != null) {
                LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
        } else {
            LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
        }
        if (isConnectedToDeviceHotspot()) {
            connectToDeviceHotspot();
        }
    }

    @Override
    public void startPicker(Context context) {
        // A new receiver is created on each call, and the listener is set after registering.
        this.networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(this.networkReceiver, filter);
        this.networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void openSettings(Context context) {
        if (context != null) {
            // Expects the receiver registered by startPicker; a null context skips both steps.
            context.unregisterReceiver(this.networkReceiver);
            this.networkReceiver.setNetworkChangeListener(null);
        }
    }
}
