/*
 * Tells a MessageView whether Wi-Fi is up and which device type is being added. attach checks the
 * Wi-Fi network state and calls clear when it is connected, or showMessage otherwise. load passes
 * the session's device type string to showText.
 */
package adddevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.ContextPresenter2;
import app.contract2.MessageView;
import app.data.DeviceAddManager;

public class WifiStatusPresenter<T extends MessageView> extends BasePresenter<T> implements ContextPresenter2 {

    public WifiStatusPresenter(T view) {
        super(view);
    }

    /**
     * Only the Wi-Fi network's state is checked, and any state other than CONNECTED, such as
     * connecting, counts as not connected.
     */
    private boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    @Override
    public void attach(Context context) {
        if (isWifiConnected(context)) {
            mView.get().clear();
        } else {
            mView.get().showMessage();
        }
    }

    @Override
    public void load() {
        String model = DeviceAddManager.getSession().getDeviceType();
        // A null reference skips the text update. The session is still read first.
        if (mView != null) {
            mView.get().showText(model);
        }
    }

}
