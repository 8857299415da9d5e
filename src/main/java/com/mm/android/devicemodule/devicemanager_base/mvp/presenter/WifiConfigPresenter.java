/*
 * Sends a Wi-Fi configuration for one device on a background task and reports the outcome to a
 * MessageView. dispatchIntentData loads the device by SN from the per-user DeviceDao, takes the
 * network bean from the intent and shows its SSID through showError. saveName then reads the
 * device credentials and the SSID from that state, so it needs dispatch to have run with both
 * found.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.MessageView;
import app.contract.NamePresenter2;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class WifiConfigPresenter<T extends MessageView> extends BasePresenter<T> implements NamePresenter2 {

    private Context context;
    private ArcWifiNetWorkBean wifiBean;
    private DeviceEntity device;

    public WifiConfigPresenter(T view,Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);

        if (data != null) {
            // The SN is read with getSerializableExtra and cast, so it must have been stored as a
            // String.
            String sn = (String) data.getSerializableExtra("deviceSN");
            DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            device = deviceDao.getDeviceBySN(sn);
            wifiBean = (ArcWifiNetWorkBean)data.getSerializableExtra("arcWifiNetWorkBean");
            if (wifiBean != null) {
                mView.get().showError(wifiBean.getSsid());
            }

        }
    }


    @Override
    public void saveName(String name) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);

        final LCBusinessHandler mHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {


                mView.get().hideProgressDialog();
                // Success with a false result shows the save-failed toast, while a true result
                // only hides the dialog. Any other what value is expected to carry a
                // BusinessException in obj.
                if (msg.what == 1) {
                    Boolean result = (Boolean)msg.obj;
                    if (!result) {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);

                    }
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context, new int[0]), 0);

                }
            }
        };
        BaseRxOnSubscribe rxTaskListener = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs inside the task RxThread starts; its result returns through mHandler rather
                // than going straight to the view.
                String deviceSN = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                String ssid = wifiBean.getSsid();

                List<String> devices = new ArrayList<>();
                // The name passed to saveName is the single entry of the list argument.
                devices.add(name);
                boolean result = AppContext.getDeviceService().setArcWifiConfig(deviceSN,userName,password, ssid,devices,15000);


                // what 1 with the Boolean result matches the success branch of handleBusiness.
                mHandler.obtainMessage(1, result).sendToTarget();

            }
        };
        RxThread mRxThread = new RxThread();

        mRxThread.createThread(rxTaskListener);

    }
}
