/*
 * Fetches the Wi-Fi networks a device can see, using the credentials stored for it locally.
 * dispatchIntentData looks the device up by serial through DeviceDao for the current account.
 * applyFillLight then runs getWifiList with a 30000 ms timeout on a new RxThread and posts to an
 * LCBusinessHandler, which hides the progress dialog. Only failures reach the view, as an error
 * toast.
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

import app.contract.BaseMarkerView;
import app.contract.FillLightPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.List;

public class WifiListPresenter<T extends BaseMarkerView> extends BasePresenter<T> implements FillLightPresenter {
    private Context context2;
    /**
     * Set by dispatchIntentData and read by applyFillLight's task, so the intent must be
     * dispatched first.
     */
    private DeviceEntity deviceEntity;
    public WifiListPresenter(T view,Context context) {
        super(view);
        context2 = context;
    }

    @Override
    public void applyFillLight() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        LCBusinessHandler handler = new LCBusinessHandler(context2) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A message other than what 1 is treated as carrying a BusinessException in
                // msg.obj.
                if (msg.what != 1) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context2),
                                0);

                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // The serial, username and stored real password all come from the entity loaded in
                // dispatchIntentData.
                String deviceSN = deviceEntity.getSN();
                String username = deviceEntity.getUserName();
                String psw = deviceEntity.getRealPwd();

                List<ArcWifiNetWorkBean> arcWifiNetWorkBeans= AppContext.getDeviceService().getWifiList(deviceSN, username,psw, 30000);
                // Posted with what 1 only after getWifiList returns.
                handler.obtainMessage(1, arcWifiNetWorkBeans).sendToTarget();
            }
        };
        // Each call creates its own RxThread.
        RxThread  thread = new RxThread();
        thread.createThread(task);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // The serial is read as a serializable extra and cast to String.
            String deviceSN = (String) data.getSerializableExtra("deviceSN");
            DeviceDao deviceDao= DeviceDao.getInstance(context2, AppContext.getAccountProvider().getUsername(3));
            deviceEntity=deviceDao.getDeviceBySN(deviceSN);
        }
    }
}
