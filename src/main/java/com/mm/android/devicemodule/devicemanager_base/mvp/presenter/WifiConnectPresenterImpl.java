/*
 * Connects a device to a Wi-Fi network chosen on an earlier screen, using the password typed into
 * a WifiPwdView. dispatchIntentData must run first: it reads the network ("wifiInfo") and the
 * DeviceEntity ("deviceEntity") and shows the SSID. connectWifi shows a wait dialog and runs
 * setDeviceWifi on an RxThread worker, whose boolean result goes as a what == 1 message to
 * connectHandler. The handler closes the dialog and either shows the network as connected or opens
 * the password result screen, with toasts for some error codes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.WifiPresenter2;
import app.contract.WifiPwdView;
import app.res2.StringRes;
import sdk.AppContext;

public class WifiConnectPresenterImpl<T extends WifiPwdView> extends BasePresenter<T> implements WifiPresenter2 {

    private Context context;
    private DeviceEntity device;
    private WifiInfo selectedWifi;

    /**
     * A Handler made without a Looper binds to the thread that builds the presenter, so the view
     * calls run there; failures carry their code in arg1.
     */
    private Handler connectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;
                if (result) {
                    // A new CurWifiInfo is built from the chosen network, taking its intensity
                    // from the scanned entry.
                    CurWifiInfo curWifi = new CurWifiInfo();
                    curWifi.setLinkEnable(true);
                    curWifi.setSSID(selectedWifi.getSSID());
                    curWifi.setIntensity(selectedWifi.getIntensity());
                    mView.get().showCurrentWifi(curWifi);
                    // Device type 14 gets an extra toast after a successful change.
                    if (device.getDeviceType() == 14) {
                        mView.get().showToastInfo(StringRes.wifi_change_check_later, 0);
                    }
                } else {
                    LogHelper.d("blue", "HMC_SUCCESS result false", null);
                    mView.get().showWifiPwdResult(selectedWifi.getSSID(), device.getSN());
                }
            } else {
                LogHelper.d("blue", "error code = " + msg.arg1, null);
                // 3050 gives the password-error toast and 23032 expects a BusinessException in obj
                // for its message; every other code, 3051 included, opens the password result
                // screen with the SSID and the device serial.
                if (msg.arg1 == 3050) {
                    mView.get().showToastInfo(StringRes.login_psw_error);
                } else if (msg.arg1 == 23032) {
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), 0);
                } else if (msg.arg1 == 3051) {
                    mView.get().showWifiPwdResult(selectedWifi.getSSID(), device.getSN());
                } else {
                    mView.get().showWifiPwdResult(selectedWifi.getSSID(), device.getSN());
                }
            }
        }
    };


    public WifiConnectPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            selectedWifi = (WifiInfo) intent.getSerializableExtra("wifiInfo");
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            // selectedWifi is used at once, so the intent must carry "wifiInfo".
            mView.get().showWifiName(selectedWifi.getSSID());
        }
    }

    @Override
    public void connectWifi() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        mView.get().hideSoftKeyBoard();
        BaseRxOnSubscribe connectThread = new BaseRxOnSubscribe(connectHandler) {

            @Override
            public void doTask() throws BusinessException {
                // Runs on the worker thread, reads the password from the view at this point and
                // waits up to 90 * 1000 = 90000 ms; a null handler drops the result.
                boolean result = AppContext.getDeviceService().setDeviceWifi(device.getSN(), selectedWifi.getSSID(),
                        selectedWifi.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(),
                        mView.get().getPwd(), 90 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(connectThread);
    }

    @Override
    public WifiInfo getCurrentWifi() {
        return selectedWifi;
    }
}
