/*
 * Takes the password for the network chosen in the previous step and sends it to the device. The
 * chosen network comes from the session, as a WlanInfo or an access-point structure depending on
 * the soft-AP flag. refresh stores and locally saves the SSID and password, then starts the
 * matching connect task. The task's callbacks close the progress dialog and show or hide the
 * detail view.
 */
package adddevice;

import android.view.View;
import android.widget.Toast;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.WlanInfo;

import app.contract2.PasswordView3;
import app.contract2.WlanInfoPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import wifitask.ApWifiConnectTask;
import wifitask.ApWifiConnectTask.ApWifiConnectCallback;
import wifitask.WifiConnectTask;
import wifitask.WifiConnectTask.WifiConnectCallback;

import static app.data.DeviceAddManager.getSession;

public class WifiPasswordPresenter<T extends PasswordView3> extends BasePresenter<T> implements WlanInfoPresenter, ApWifiConnectCallback, WifiConnectCallback {

    public WifiPasswordPresenter(T view) {
        super(view);
    }

    private void saveWifiInfo() {
        // Stores the password in SPUtils under the SSID as key, so one entry is kept per network
        // name.
        SPUtils.put(getSession().getWifiSsid(), getSession().getWifiPassword());
    }

    @Override
    public WlanInfo getWlanInfo() {
        WlanInfo wlanInfo;
        wlanInfo = getSession().getSelectedWlan();
        return wlanInfo;
    }

    @Override
    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo() {
        NET_WLAN_ACCESSPOINT_INFO accessPointInfo;
        accessPointInfo = getSession().getSelectedAccessPoint();
        return accessPointInfo;
    }

    @Override
    public void onSaveSuccess(int messageId) {
        // Unlike a result code of 1, this path shows no toast.
        mView.get().hideProgressDialog();
        mView.get().showDetail();
    }

    @Override
    public void onSaveResultCode(int resultCode) {
        mView.get().hideProgressDialog();
        // Only 1 counts as success; any other code shows the failure toast and hides the detail
        // view.
        if (resultCode == 1) {
            mView.get().showToastInfo(StringRes.emap_save_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showDetail();
        } else {
            mView.get().showToastInfo(StringRes.emap_save_failed, Toast.LENGTH_SHORT);
            mView.get().hideDetail();
        }
    }

    @Override
    public void load() {
        String deviceType = getSession().getDeviceModel();
        // The device model must be non-null. The status view is hidden for models containing
        // either constant and left as it is otherwise.
        if (deviceType.contains(DeviceAddManager.MODEL_ARC3000H)) {
            mView.get().showStatus(View.GONE);
        } else if (deviceType.contains(DeviceAddManager.MODEL_DB6I)) {
            mView.get().showStatus(View.GONE);
        }
    }

    @Override
    public void refresh() {
        String password = mView.get().getPwd();
        // Only the exact empty string is rejected here.
        if ("".equals(password)) {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return;
        }
        // The network's name and the typed Wi-Fi password are kept in the session.
        getSession().setWifiSsid(mView.get().getSsid());
        getSession().setWifiPassword(password);
        saveWifiInfo();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        String ip = getSession().getDeviceIp();
        String userName = getSession().getUsername();
        // password is the Wi-Fi password, while password2 is the device login password from the
        // session.
        String password2 = getSession().getDevicePassword();
        // The soft-AP flag must match the one used when the network was selected, since each
        // branch reads a different session selection.
        if (getSession().isSoftApMode()) {
            ApWifiConnectTask setUpdateTask = new ApWifiConnectTask(WifiPasswordPresenter.this,
                    ip, userName, password2, getAccessPointInfo(), password);
            setUpdateTask.execute();

        } else {
            // The final argument is true on this path, and the login handle comes from the earlier
            // scan callback.
            WifiConnectTask setUpdateTask = new WifiConnectTask(getSession().getSoftApLoginHandle(), WifiPasswordPresenter.this,
                    ip, userName, password2, getWlanInfo(), password, !getSession().isSoftApMode());
            setUpdateTask.execute();
        }
    }
}
