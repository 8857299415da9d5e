/*
 * Supplies the Wi-Fi step of device adding. release shows the session's device type on the view as
 * the server text. checkPermission reports whether the Wi-Fi network is connected and shows a
 * toast when it is not.
 */
package adddevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.PermissionPresenter3;
import app.contract2.ServerView;
import app.data.DeviceAddManager;
import app.res.StringRes;

public class DeviceWifiPresenter<T extends ServerView> extends BasePresenter<T> implements PermissionPresenter3 {
    public DeviceWifiPresenter(T view) {
        super(view);
    }

    @Override
    public void release() {
        // The session's device type is what the view shows as the server.
        String server = DeviceAddManager.getSession().getDeviceType();
        // Guards against a missing view reference, which checkPermission does not do.
        if (this.mView != null) {
            ((ServerView) this.mView.get()).showServer(server);
        }
    }

    @Override
    public boolean checkPermission(Context context) {
        // Any state other than CONNECTED counts as no Wi-Fi and shows a toast.
        if (((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        ((ServerView) this.mView.get()).showToastInfo(StringRes.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }
}
