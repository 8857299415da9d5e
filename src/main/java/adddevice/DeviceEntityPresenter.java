/*
 * Fills the shared add-device session from a DeviceEntity passed in an Intent and reports the
 * session's mode to a CountView. handleIntent sets add way 104, stores the serial and maps the
 * entity's numeric device type to a model constant before showing progress. release shows the
 * current mode, and isSupported checks the Wi-Fi connection state.
 */
package adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.CountView;
import app.contract2.ResultPresenter;
import app.data.DeviceAddManager;

public class DeviceEntityPresenter<T extends CountView> extends BasePresenter<T> implements ResultPresenter {
    public DeviceEntityPresenter(T view) {
        super(view);
    }

    @Override
    public void release() {
        mView.get().showCount(DeviceAddManager.getSession().getCurrentMode());
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null intent leaves the session untouched and shows nothing; a non-null intent must
        // carry a DeviceEntity under "deviceEntity".
        if (intent != null) {
            DeviceAddManager.getSession().setAddWay(104);
            DeviceEntity deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            DeviceAddManager.getSession().setDeviceSn(deviceEntity.getSN());
            // Type codes pick a model: 5 DB11, 6 DS11, 9 L26, 21 W452AD, 8 C26, 11 ARC3000H, 15
            // DB6I; any other code, say 3, falls through to TYPE_IPC.
            if (deviceEntity.getDeviceType() == 5) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_DB11);
            } else if (deviceEntity.getDeviceType() == 6) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_DS11);
            } else if (deviceEntity.getDeviceType() == 9) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_L26);
            } else if (deviceEntity.getDeviceType() == 21) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_W452AD);
            } else if (deviceEntity.getDeviceType() == 8) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_C26);
            } else if (deviceEntity.getDeviceType() == 11) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_ARC3000H);
            } else if (deviceEntity.getDeviceType() == 15) {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.MODEL_DB6I);
            } else {
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.TYPE_IPC);
            }
            DeviceAddManager.getSession().setCurrentMode(DeviceAddManager.getSession().getCurrentMode());
            mView.get().showProgress(DeviceAddManager.getSession().getCurrentMode());
        }
    }

    // True when the Wi-Fi network is connected
    @Override
    public boolean isSupported(Context context) {
        // Reads the TYPE_WIFI network from ConnectivityManager and compares its state with
        // CONNECTED, so any other state, such as CONNECTING, gives false.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}
