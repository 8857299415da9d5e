/*
 * Reads and changes a device's SIM card network settings for a SimCardView. dispatchIntentData
 * looks up the DeviceEntity by serial in DeviceDao and shows its capabilities. Every later call
 * reads that entity's serial, user name and password, so dispatchIntentData must run first. Each
 * operation runs one device-service call on an RxThread and posts the result as message what 1 to
 * an LCBusinessHandler, which updates the view; failures carry a BusinessException in obj that
 * UniBusinessErrorTip turns into text. simNetWork is shared: queryNetworkStatus replaces it with
 * the device's reply, and saveSimConfigs writes the three SIM beans into it before sending it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.SimCardPresenter;
import app.contract.SimCardView;
import sdk.AppContext;
import app.res2.StringRes;

public class SimNetworkPresenter<T extends SimCardView> extends BasePresenter<T> implements SimCardPresenter {

    /**
     * Starts empty and is replaced by each successful query. A save made before any query sends
     * the constructor's empty bean with only the three SIM beans set.
     */
    private ArcSIMNetWorkBean simNetWork;
    /**
     * Used to build each handler, for the DeviceDao lookup, and to produce error tip text.
     */
    private Context context;

    public SimNetworkPresenter(T viewM, Context context) {
        super(viewM);
        this.context = context;
        simNetWork = new ArcSIMNetWorkBean();
    }

    @Override
    public void setSimEnabled(final boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The view gets the requested value when the service confirms it; otherwise
                    // the current enabled state is queried again.
                    if ((Boolean) msg.obj) {
                        mView.get().setSimEnabledView(enabled);
                    } else {
                        resetSimConfig();
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        // enabled is final so the task and the handler both see the value that was requested. The
        // service call gets a timeout argument of 15000.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().setSimEnabled(sn, user, pwd, enabled, 15000);
                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void queryNetworkStatus() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The stored bean is the one a later saveSimConfigs updates and sends.
                    simNetWork = (ArcSIMNetWorkBean) msg.obj;
                    mView.get().showSimNetwork(simNetWork);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                // This query passes 30000, against 15000 for the enabled calls and 25000 for the
                // save.
                ArcSIMNetWorkBean simNetWorkBean = AppContext.getDeviceService().querySimNetwork(sn, user, pwd, 30000);
                handler.obtainMessage(1, simNetWorkBean).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void saveSimConfigs(final ArcSIMNetWorkBean.ArcSIMBean simBean,
                               final ArcSIMNetWorkBean.ArcSIMBean sim1Bean,
                               final ArcSIMNetWorkBean.ArcSIMBean sim2Bean) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Any what 1 reply hides the SIM progress; the Boolean in obj is not read
                    // here.
                    mView.get().hideSimProgress();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                // The three beans are written into the shared bean on the worker thread just
                // before the set call, so they replace the values from the last query.
                simNetWork.setSimBean(simBean);
                simNetWork.setSim1Bean(sim1Bean);
                simNetWork.setSim2Bean(sim2Bean);
                boolean result = AppContext.getDeviceService().setSimNetwork(sn, user, pwd, simNetWork, 25000);
                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    private DeviceEntity deviceEntity;

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The serial is read as a Serializable extra and cast to String.
            String deviceSN = (String) intent.getSerializableExtra("deviceSN");
            deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            // Capabilities are stored as JSON text and are parsed into DeviceCaps with Gsoner
            // before the view receives them.
            mView.get().showDeviceCaps(Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class));
        }
    }

    @Override
    public void resetSimConfig() {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    // obj is the Boolean posted by the task, unboxed here.
                    mView.get().setSimEnabledView((boolean) msg.obj);
                } else {
                    mView.get().showSimError(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context));
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String user = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().querySimEnabled(sn, user, pwd, 15000);
                handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }
}
