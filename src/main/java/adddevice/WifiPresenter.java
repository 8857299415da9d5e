/*
 * Drives the Wi-Fi step of device adding: it shows the SSID of the connected network and lets the
 * user go on only while Wi-Fi is connected. request registers a connectivity broadcast receiver
 * whose callback calls onDestroy, and that method refreshes the SSID and reschedules itself on the
 * main handler while the name is still unknown. check undoes request by cancelling pending retries
 * and unregistering the receiver, so the two calls should be made as a pair. load hides the status
 * view for two model types.
 */
package adddevice;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.ModeView;
import app.contract2.PermissionPresenter2;
import app.data.DeviceAddManager;
import app.res.StringRes;

/**
 * The view type T must be a ModeView. The class acts as its own network listener, so
 * onNetworkChange ties the receiver to the SSID refresh.
 */
public class WifiPresenter<T extends ModeView> extends BasePresenter<T> implements PermissionPresenter2, NetworkChangeReceiver.NetworkChangeListener {
    /**
     * Created in request and released in check.
     */
    private NetworkChangeReceiver networkReceiver;
    private Context context;
    /**
     * Bound to the main looper, so retries run on the UI thread, and check cancels them all
     * together.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WifiPresenter(T view,Context context){
        super(view);
        this.context = context;
    }

    /**
     * Reports the Wi-Fi connection state and also shows the no-Wi-Fi toast when it is not
     * connected, so callers do not need to show their own.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context .CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            mView.get().showToastInfo(StringRes.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Despite its name, this refreshes the SSID shown by the view; it is called from
     * onNetworkChange and from its own delayed retry.
     */
    @Override
    public void onDestroy() {
        // On API 27 and later the platform hides the SSID unless location is available, so a
        // disabled GPS provider gets a reminder toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            LocationManager locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                mView.get().showToastInfo(StringRes.add_device_gps_tips, Toast.LENGTH_SHORT);
            }
        }
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // When Wi-Fi is not connected the view is left unchanged and no retry is scheduled.
        if (wifi == NetworkInfo.State.CONNECTED) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = mWifiManager.getConnectionInfo();
            String ssid = "";
            if (info != null) {
                // getSSID returns the name wrapped in quotes, so "\"Home\"" becomes Home; a null
                // WifiInfo leaves an empty string, which is shown as is.
                ssid = info.getSSID().replaceAll("\"", "");
            }
            // "<unknown ssid>" is the platform placeholder. While Wi-Fi stays connected and the
            // name stays unknown, this retries every 500 ms until check. Each retry can repeat
            // the GPS toast.
            if (!"<unknown ssid>".equals(ssid)) {
                mView.get().showText(ssid);
            } else {
                // The SSID is not known yet; try again shortly
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDestroy();
                    }
                }, 500);
            }
        }
    }

    /**
     * Hides the status view when the session's device type contains the ARC3000H or DB6I constant.
     */
    @Override
    public void load() {
        String devicecode = DeviceAddManager.getSession().getDeviceType();
        if (devicecode.contains(DeviceAddManager.MODEL_ARC3000H) || devicecode.contains(DeviceAddManager.MODEL_DB6I)){
            mView.get().showStatus(View.GONE);
        }
    }

    /**
     * Moves on with showEmpty only while Wi-Fi is connected.
     */
    @Override
    public void next() {
        if(!isWifiConnected()){
            return;
        }
        mView.get().showEmpty();
    }

    @Override
    public void onNetworkChange() {
        onDestroy();
    }

    /**
     * Registers the receiver before the listener is attached, so a broadcast that comes in the
     * meantime finds no listener.
     */
    @Override
    public void request(Context context) {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Same action string as ConnectivityManager.CONNECTIVITY_ACTION.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setNetworkChangeListener(this);
    }

    /**
     * Cancels the retries first, so a pending one cannot run after the receiver is gone.
     */
    @Override
    public void check(Context context) {
        mainHandler.removeCallbacksAndMessages(null);
        // A null context skips the unregister, which leaves the receiver and its listener in
        // place.
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }
}
