/*
 * Clears a ClearView whenever a connectivity broadcast arrives while Wi-Fi is connected. request
 * registers a NetworkChangeReceiver for CONNECTIVITY_ACTION and makes this presenter its listener.
 * check unregisters it and drops the listener, so request has to run before check.
 */
package adddevice;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract2.ClearView;
import app.contract2.PermissionPresenter;

public class NetworkPresenter<T extends ClearView> extends BasePresenter<T> implements PermissionPresenter, NetworkChangeReceiver.NetworkChangeListener {
    private NetworkChangeReceiver receiver;
    private Context context;

    public NetworkPresenter(T clearView, Context context) {
        super(clearView);
        this.context = context;
    }

    @Override
    public void onNetworkChange() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            LogHelper.d("blue", "wifi connected", null);
            mView.get().clear();
        }
    }

    @Override
    public void request(Context context) {
        receiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);
        receiver.setNetworkChangeListener(this);
    }

    @Override
    public void check(Context context) {
        // A null context skips unregistering, which leaves the receiver registered and the
        // listener still set.
        if (context != null) {
            context.unregisterReceiver(receiver);
            receiver.setNetworkChangeListener(null);
        }
    }

}
