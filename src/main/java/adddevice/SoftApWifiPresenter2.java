/*
 * Lets the user pick the Wi-Fi network a device should join, in one of two shapes chosen by the
 * session's soft-AP flag. In soft-AP mode WifiSsidTask fetches an access-point structure;
 * otherwise WifiSetTask fetches a WlanInfo list. The task callbacks store the result and the SDK
 * login handle in the session. setChecked(false) shows the access-point list and setChecked(true)
 * shows the WLAN list. select connects at once to an open network, or stores a secured choice in
 * the session and calls showOn to ask for its password.
 */
package adddevice;

import android.widget.Toast;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

import app.contract2.ToggleView;
import app.contract2.WlanPresenter;
import app.data.DeviceAddManager;
import app.res.StringRes;
import wifitask.ApWifiConnectTask;
import wifitask.ApWifiConnectTask.ApWifiConnectCallback;
import wifitask.WifiConnectTask;
import wifitask.WifiConnectTask.WifiConnectCallback;
import wifitask.WifiSetTask;
import wifitask.WifiSetTask.WifiSetCallback;
import wifitask.WifiSsidTask;
import wifitask.WifiSsidTask.WifiSsidCallback;

import static app.data.DeviceAddManager.getSession;

public class SoftApWifiPresenter2<T extends ToggleView> extends BasePresenter<T> implements WlanPresenter, ApWifiConnectCallback, WifiConnectCallback, WifiSsidCallback, WifiSetCallback {

    public SoftApWifiPresenter2(T view) {
        super(view);
    }

    @Override
    public void onSaveSuccess(int messageId) {
        mView.get().hideProgressDialog();
        // Reports the same success as a result code of 1 in onSaveResultCode.
        mView.get().showToastInfo(StringRes.emap_save_success, AppDefine.TOAST_COMPLETE_CODE);
        mView.get().showDetail();
    }

    @Override
    public void scan() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Soft-AP mode needs the access-point query, and returning here keeps WifiSetTask from
        // also running.
        if (getSession().isSoftApMode()) {
            WifiSsidTask wifiSsidTask = new WifiSsidTask(this, DeviceAddManager.getSession().getDeviceIp(), getSession().getUsername(),
                    getSession().getDevicePassword());
            wifiSsidTask.execute();
            return;
        }
        // The last argument is true on this path, since it is reached only outside soft-AP mode.
        WifiSetTask wifiSetTask = new WifiSetTask(this, DeviceAddManager.getSession().getDeviceIp(), getSession().getUsername(), getSession().getDevicePassword(), !getSession().isSoftApMode());
        wifiSetTask.execute();
    }

    @Override
    public boolean isOn() {
        return getSession().isWifiOn();
    }

    @Override
    public void stop() {
        String deviceModel = getSession().getDeviceModel();
        // Without a device model nothing is shown or fetched.
        if (deviceModel == null) {
            return;
        }

        if (getSession().isSoftApMode()) {
            // A cached non-empty result is shown again without a new query, and a null structure
            // or list leaves the view unchanged.
            if (getAccessPoint() != null && getAccessPoint().nCount > 0) {
                mView.get().setChecked(false);
            }

            // An empty cached result triggers a fresh scan when the session's Wi-Fi flag is on;
            // otherwise showOff is called.
            if (getAccessPoint() != null && getAccessPoint().nCount == 0) {
                if (getSession().isWifiOn()) {
                    scan();
                } else {
                    mView.get().showOff();
                }
            }
        } else {
            if (getNetworks() != null && getNetworks().size() > 0) {
                mView.get().setChecked(true);
            }
            if (getNetworks() != null && getNetworks().size() <= 0) {
                if (getSession().isWifiOn()) {
                    scan();
                } else {
                    mView.get().showOff();
                }
            }
        }
    }

    @Override
    public void onWlanListResult(int msgParam, List<WlanInfo> wlanList, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + msgParam, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        mView.get().hideProgressDialog();
        // The login handle is stored even when the query failed, and the WifiConnectTask built in
        // select later reads it back from the session.
        getSession().setSoftApLoginHandle(loginHandle);
        // A msgParam of 0 means success. Any other value keeps the previous session list and shows
        // a load error.
        if (msgParam == 0) {
            getSession().setWlanList(wlanList);
            mView.get().setChecked(true);
        } else {
            mView.get().showToastInfo(StringRes.solar_getdata_error);
        }
    }

    @Override
    public List<WlanInfo> getNetworks() {
        return getSession().getWlanList();
    }

    @Override
    public void onAccessPointResult(int msgParam, NET_OUT_WLAN_ACCESSPOINT accessPoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + msgParam, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        mView.get().hideProgressDialog();
        getSession().setSoftApLoginHandle(loginHandle);
        if (msgParam == 0) {
            getSession().setAccessPoint(accessPoint);
            mView.get().setChecked(false);
        } else {
            mView.get().showToastInfo(StringRes.solar_getdata_error);
        }
    }

    @Override
    public NET_OUT_WLAN_ACCESSPOINT getAccessPoint() {
        NET_OUT_WLAN_ACCESSPOINT accessPoint;
        accessPoint = getSession().getAccessPoint();
        return accessPoint;
    }

    @Override
    public void onSaveResultCode(int resultCode) {
        mView.get().hideProgressDialog();
        // Only a result code of 1 counts as saved; every other code shows the failure toast.
        if (resultCode == 1) {
            mView.get().showToastInfo(StringRes.emap_save_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showDetail();
        } else {
            mView.get().showToastInfo(StringRes.emap_save_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void select(int i) {
        // i must be a valid index into the list the session currently holds. In soft-AP mode the
        // access-point structure must also be non-null.
        if (getSession().isSoftApMode()) {
            // Auth mode 0 with encryption 0 is treated as an open network and connected with an
            // empty password.
            if (getAccessPoint().stuInfo[i].nAuthMode == 0 && getAccessPoint().stuInfo[i].nEncrAlgr == 0) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                String ip = getSession().getDeviceIp();
                String userName = getSession().getUsername();
                String password = getSession().getDevicePassword();

                ApWifiConnectTask setUpdateTask = new ApWifiConnectTask(SoftApWifiPresenter2.this,
                        ip, userName, password, getAccessPoint().stuInfo[i], "");
                setUpdateTask.execute();

            } else {
                // Secured choices go to the session, where WifiPasswordPresenter reads them back
                // through its getters.
                getSession().setSelectedAccessPoint(getAccessPoint().stuInfo[i]);
                mView.get().showOn();
            }
        } else {
            if (getNetworks().get(i).getWlanAuthMode() == 0 && getNetworks().get(i).getWlanEncrAlgr() == 0) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                String ip = getSession().getDeviceIp();
                String userName = getSession().getUsername();
                String password = getSession().getDevicePassword();

                // Uses the login handle saved by the last scan callback.
                WifiConnectTask setUpdateTask = new WifiConnectTask(getSession().getSoftApLoginHandle(), SoftApWifiPresenter2.this,
                        ip, userName, password, getNetworks().get(i), "", !getSession().isSoftApMode());
                setUpdateTask.execute();

            } else {
                getSession().setSelectedWlan(getNetworks().get(i));
                mView.get().showOn();
            }
        }
    }
}
