/*
 * Finds a wireless network by the entered name and starts a task to connect the device to it.
 * refresh() reads two view fields and stores them in the DeviceAddManager session as SSID and
 * password. It then shows a dialog and asks WlanScanner to search. The main-thread handler gets
 * the scan result: what 0 passes its WlanInfo to connectWlan(), and anything else ends with the
 * empty view. connectWlan() picks ApWifiConnectTask in soft-AP mode and WifiConnectTask otherwise.
 * Both tasks report back through onSaveSuccess() or onSaveResultCode(), and uninit() releases the
 * scanner.
 */
package adddevice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.io.UnsupportedEncodingException;

import app.contract2.InfoView;
import app.contract2.RefreshPresenter;
import app.data.DeviceAddManager;
import app.data.WlanScanner;
import app.res.StringRes;
import wifitask.ApWifiConnectTask;
import wifitask.WifiConnectTask;

public class WlanPresenter<V extends InfoView> extends BasePresenter<V> implements RefreshPresenter,
        ApWifiConnectTask.ApWifiConnectCallback,
        WifiConnectTask.WifiConnectCallback
{

    private WlanScanner wifiModel;

    public WlanPresenter(V mView)
    {
        super(mView);
        wifiModel = new WlanScanner();
    }

    /**
     * Bound to the main Looper, so view calls run on the UI thread whichever thread the scanner
     * posts from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                WlanInfo wlanInfo = (WlanInfo) msg.obj;
                connectWlan(wlanInfo);
            } else {
                mView.get().hideProgressDialog();
                mView.get().showEmpty();
            }
        }
    };

    private void connectWlan(WlanInfo wlanInfo) {
        // This field's text is passed to both connect tasks as their last string argument.
        String cmd = mView.get().getAddress();
        String sn = DeviceAddManager.getSession().getDeviceSn();
        String userName = DeviceAddManager.getSession().getUsername();
        String pwd = DeviceAddManager.getSession().getDevicePassword();

        if (DeviceAddManager.getSession().isSoftApMode()) {
            NET_WLAN_ACCESSPOINT_INFO info = new NET_WLAN_ACCESSPOINT_INFO();
            try
            {
                // UTF-8 is always supported on the Java platform, so the catch should not run. If
                // it did, szSSID would stay unset.
                info.szSSID = wlanInfo.getWlanSSID().getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            info.nStrength = wlanInfo.getWlanQuality();
            info.nAuthMode = wlanInfo.getWlanAuthMode();
            info.nEncrAlgr = wlanInfo.getWlanEncrAlgr();

            // Stored in the session before the task starts, because getAccessPointInfo() reads it
            // back from there.
            DeviceAddManager.getSession().setSelectedAccessPoint(info);
            new ApWifiConnectTask(this, sn, userName, pwd, getAccessPointInfo(), cmd).execute();

        } else {
            DeviceAddManager.getSession().setSelectedWlan(wlanInfo);
            // The final argument is true here, since this branch runs only when isSoftApMode()
            // returned false.
            new WifiConnectTask(DeviceAddManager.getSession().getSoftApLoginHandle(), this, sn, userName, pwd, getWlanInfo(),
                    cmd, !DeviceAddManager.getSession().isSoftApMode()).execute();
        }
    }

    public WlanInfo getWlanInfo()
    {
        return DeviceAddManager.getSession().getSelectedWlan();
    }

    public NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo()
    {
        return DeviceAddManager.getSession().getSelectedAccessPoint();
    }


    @Override
    public void onSaveSuccess(int messageId)
    {
        mView.get().hideProgressDialog();
        mView.get().showDetail();
    }

    @Override
    public void onSaveResultCode(int resultCode) {
        mView.get().hideProgressDialog();

        // resultCode 1 means the save succeeded.
        if (resultCode == 1) {
            mView.get().showToastInfo(StringRes.emap_save_success, AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showDetail();

        } else {
            // Any result code other than 1 counts as failure and hides the detail view.
            mView.get().showToastInfo(StringRes.emap_save_failed, Toast.LENGTH_SHORT);
            mView.get().hideDetail();
        }
    }

    @Override
    public void refresh()
    {
        // The value read into pwd is stored as the SSID and used as the search term. cmd is stored
        // as the password.
        String pwd = mView.get().getName();
        String cmd = mView.get().getAddress();
        // Only cmd must be non-empty. An empty pwd still starts a search.
        if ("".equals(cmd)) {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return;
        }
        DeviceAddManager.getSession().setWifiSsid(pwd);
        DeviceAddManager.getSession().setWifiPassword(cmd);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        wifiModel.searchWlan(handler, pwd);

    }

    @Override
    public void uninit()
    {
        super.uninit();

        // Releases the scanner on teardown; the null check keeps a second call harmless.
        if (wifiModel != null) {
            wifiModel.release();
        }
    }
}
