/*
 * Lists the Wi-Fi networks a device can see and connects it to one with an empty password.
 * dispatchIntentData loads the DeviceEntity, from the intent or by serial from DeviceDao, and the
 * current Wi-Fi. scanWifi runs an RxThread worker that checks the device's reported status, stores
 * its current Wi-Fi and Wi-Fi config in fields, and posts what 1, or 3009 when the info is missing
 * or the status fails the check. wifiListHandler reads those fields, deduplicates the list and
 * gives the view a signal state from 0 to 3, while scanWifi gives 4 directly with no phone
 * network. connectWifi sends the connect request, and connectHandler updates curWifi or opens the
 * detail screen.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkUtility;

import app.contract.WifiListView;
import app.contract.WifiPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WifiListPresenterImpl<T extends WifiListView> extends BasePresenter<T> implements WifiPresenter {

    private DeviceEntity device;
    private Context context;
    /**
     * Set from the intent, replaced by the scan worker and changed in place by connectHandler, so
     * it must be non-null before a successful connect reply arrives.
     */
    private CurWifiInfo curWifi;
    private WifiInfo selectedWifi;
    private WifiConfig wifiConfig;
    /**
     * Kept across scans: each successful scan clears and refills this same list instead of
     * replacing it.
     */
    private List<WifiInfo> wifiList = new ArrayList<>();

    private Handler wifiListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // On failure 3009 gives signal 3 and any other code gives 1; on success a missing or
            // disabled config or an empty list gives 2, and a non-empty list gives 0.
            if (msg.what != 1) {
                if (msg.what == 3009) {
                    mView.get().showSignal(3);
                } else {
                    mView.get().showSignal(1);
                }
            } else if (wifiConfig != null && wifiConfig.isEnable()) {
                // Checked on the raw list, because deduplicateWifiList drops the connected
                // network; SSIDs are compared ignoring case and curWifi must be non-null.
                boolean isCurWifiCoincideWithList = false;
                for (WifiInfo info : wifiConfig.getWifiInfos()) {
                    if (!(info.getSSID() == null || !info.getSSID().equalsIgnoreCase(curWifi.getSSID()))) {
                        isCurWifiCoincideWithList = true;
                    }
                }
                // This call can also copy a scanned intensity into curWifi, which showWifiStatus
                // below then uses.
                List<WifiInfo> newWifiList = deduplicateWifiList(wifiConfig.getWifiInfos(), curWifi);
                wifiList.clear();
                wifiList.addAll(newWifiList);
                if (wifiList.isEmpty()) {
                    mView.get().showSignal(2);
                } else {
                    mView.get().showSignal(0);
                    // The connected network's status row is shown only when the scan saw that
                    // network.
                    if (isCurWifiCoincideWithList) {
                        mView.get().showWifiStatus(curWifi.getSSID(), true, curWifi.getIntensity());
                    }
                    mView.get().showWifiList(wifiList);
                }
            } else {
                mView.get().showSignal(2);
            }
        }
    };

    private Handler connectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // On success the existing curWifi is updated in place from selectedWifi, which the
            // worker set before sending.
            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;
                if (result) {
                    curWifi.setLinkEnable(true);
                    curWifi.setSSID(selectedWifi.getSSID());
                    curWifi.setIntensity(selectedWifi.getIntensity());
                    mView.get().showCurrentWifi(curWifi);
                    if (device.getDeviceType() == 14) {
                        mView.get().showToastInfo(StringRes.wifi_change_check_later, 0);
                    }
                } else {
                    mView.get().showWifiDetail(selectedWifi.getSSID(), device.getSN());
                }
            } else if (msg.arg1 == 3050) {
                mView.get().showToastInfo(StringRes.login_psw_error);
            } else if (msg.arg1 == 23032) {
                BusinessException exception = (BusinessException) msg.obj;
                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), 0);
            } else if (msg.arg1 == 3051) {
                mView.get().showWifiDetail(selectedWifi.getSSID(), device.getSN());
            } else {
                mView.get().showWifiDetail(selectedWifi.getSSID(), device.getSN());
            }
        }
    };

    public WifiListPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void scanWifi(Context context) {
        // With no phone network the view gets signal 4, and no dialog or worker is started.
        if (NetWorkUtility.checkNetworkInfo(context)) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            BaseRxOnSubscribe getListThread = new BaseRxOnSubscribe(wifiListHandler) {

                @Override
                public void doTask() throws BusinessException {
                    DeviceAddInfo deviceInfo;
                    Handler handler = getHander();
                    // Platform type 101 uses getDeviceAddInfo and other platforms
                    // queryDeviceAddInfo, each with a 15000 ms timeout.
                    if (AppContext.getAppProvider().getPlatformType() == 101) {
                        if (device.getIsShared() == 1) {
                            deviceInfo = AppContext.getDeviceService().getDeviceAddInfo(device.getSN(), 15000);
                        } else {
                            deviceInfo = AppContext.getDeviceService().getDeviceAddInfo(device.getSN(), 15000);
                        }
                    } else {
                        deviceInfo = AppContext.getDeviceService().queryDeviceAddInfo(device.getSN(), 15000);
                    }
                    // A missing device info reply ends the task, with code 3009 while the handler
                    // is attached.
                    if (deviceInfo == null) {
                        if (handler != null) {
                            handler.obtainMessage(3009).sendToTarget();
                        }
                        return;
                    }
                    // The Wi-Fi state is only queried from a device that can be reached
                    int statusCode;
                    String status = deviceInfo.getStatus();
                    // An empty status is treated as offline.
                    if (TextUtils.isEmpty(status)) {
                        status = DeviceAddInfo.Status.offline.name();
                    }
                    // online, sleep and upgrading pass; offline passes only when the device is in
                    // the server and is P2P, so offline with isP2PDev false gives 2 and then 3009.
                    if (DeviceAddInfo.Status.online.name().equals(status) ||
                            DeviceAddInfo.Status.sleep.name().equals(status) ||
                            DeviceAddInfo.Status.upgrading.name().equals(status)) {
                        statusCode = 0;
                    } else if (DeviceAddInfo.Status.offline.name().equals(status) &&
                            deviceInfo.isDeviceInServer() && deviceInfo.isP2PDev()) {
                        statusCode = 0;
                    } else {
                        statusCode = 2;
                    }
                    if (statusCode == 0) {
                        // Both fields are written on the worker before what 1 is posted, so the
                        // handler reads them afterwards; each call waits up to 45000 ms, 90 s in
                        // the worst case.
                        curWifi = AppContext.getDeviceService().getCurWifiInfo(device.getSN(), 45000);
                        LogHelper.d("blue", "get cur wifi info again = " + curWifi.getSSID(), null);
                        wifiConfig = AppContext.getDeviceService().getWifiConfig(device.getSN(), 45000);
                        if (handler != null) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    } else if (handler != null) {
                        handler.obtainMessage(3009).sendToTarget();
                    }
                }
            };
            new RxThread().createThread(getListThread);
            return;
        }
        mView.get().showSignal(4);
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return device;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            // With no entity in the intent the device is looked up by "deviceSN" in the account's
            // DeviceDao.
            if (device == null) {
                String devSN = intent.getStringExtra("deviceSN");
                device = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(devSN);
            }
            curWifi = (CurWifiInfo) intent.getSerializableExtra("curWifiInfo");
        }
    }

    // Drops repeated SSIDs and the connected network; fills in the connected network's intensity if unknown
    public List<WifiInfo> deduplicateWifiList(List<WifiInfo> wifiList, CurWifiInfo curWifi) {
        List<WifiInfo> result = new ArrayList<>();
        // The first entry per SSID wins and entries with a null SSID are always kept; for [A, a,
        // Home(60), B] with current Home at intensity 0 the result is [A, B] and curWifi gets 60.
        if (!(wifiList == null || wifiList.isEmpty())) {
            for (WifiInfo item : wifiList) {
                boolean shouldInsert = true;
                for (WifiInfo resultItem : result) {
                    if (!(item.getSSID() == null || !item.getSSID().equalsIgnoreCase(resultItem.getSSID()))) {
                        shouldInsert = false;
                        break;
                    }
                }
                if (shouldInsert) {
                    if (curWifi == null || item.getSSID() == null || !item.getSSID().equalsIgnoreCase(curWifi.getSSID())) {
                        result.add(item);
                    } else if (curWifi.getIntensity() <= 0) {
                        curWifi.setIntensity(item.getIntensity());
                    }
                }
            }
        }
        return result;
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return curWifi;
    }

    @Override
    public void connectWifi(final WifiInfo wifiInfo) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe connectThread = new BaseRxOnSubscribe(connectHandler) {

            @Override
            public void doTask() throws BusinessException {
                // Set on the worker before the request, so connectHandler can read the chosen
                // network; the request uses an empty password and a 45 * 1000 = 45000 ms timeout.
                selectedWifi = wifiInfo;
                boolean result = AppContext.getDeviceService().setDeviceWifi(device.getSN(), wifiInfo.getSSID(),
                        wifiInfo.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(),
                        "", 45 * 1000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(connectThread);
    }

    @Override
    public WifiInfo getSelectedWifi() {
        // Null until a connect has run on the worker.
        return selectedWifi;
    }
}
