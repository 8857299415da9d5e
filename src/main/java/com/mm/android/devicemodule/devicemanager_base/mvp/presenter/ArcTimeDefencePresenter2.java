/*
 * Keeps the named time-defence profiles of one device and changes them through the device service.
 * dispatchIntentData must run first: it reads the SN from the intent and loads the device from
 * DeviceDao for the current account. Every remote call then reads that device's SN, user name and
 * real password. loadTimeDefence refills timeDefences. saveTimeDefence and setTimeDefenceEnable
 * change the device first and then edit the matching entry in that same list. The view is always
 * given the list object that getTimeDefences returns.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.TimeDefencePresenter;
import app.contract.TimeDefenceView;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;

public class ArcTimeDefencePresenter2<T extends TimeDefenceView> extends BasePresenter<T> implements TimeDefencePresenter {

    /**
     * Created once in the constructor and afterwards only cleared or edited, so a reference taken
     * from getTimeDefences stays current.
     */
    private ArrayList<ArcTimeDefenceBean> timeDefences;
    private DeviceEntity device;
    private String deviceSn;
    /**
     * Passed to every LCBusinessHandler, used for error tips and used for the DeviceDao lookup.
     */
    private Context context;

    public ArcTimeDefencePresenter2(T view, Context context) {
        super(view);
        this.context = context;
        timeDefences = new ArrayList<>();
    }

    @Override
    public void saveTimeDefence(final ArcTimeDefenceBean defence) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // what 1 carries the boolean from doTask. Other messages take the else branch,
                    // where obj is read as a BusinessException.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        for (int i = 0; i < timeDefences.size(); i++) {
                            if (defence.getTimeProfileId() == timeDefences.get(i).getTimeProfileId()) {
                                timeDefences.remove(i);
                                break;
                            }
                        }
                        mView.get().showTimeDefences(timeDefences);
                    } else {
                        mView.get().showToastInfo(StringRes.time_defence_delete_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String snDvr = device.getSN();
                String userName = device.getUserName();
                String cloudPwd = device.getRealPwd();
                boolean isSuccess = AppContext.getDeviceService().deleteTimeProfile(snDvr, userName, cloudPwd, defence.getTimeProfileId(), 15000);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // A missing deviceSN extra gives a null SN, and getName then returns that null.
            deviceSn = intent.getStringExtra("deviceSN");
            device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
        }
    }

    @Override
    public String getName() {
        return deviceSn;
    }

    @Override
    public void loadTimeDefence() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().setTimeDefenceEnabled(true);
                    timeDefences.clear();
                    for (ArcTimeDefenceBean bean : (ArrayList<ArcTimeDefenceBean>) msg.obj) {
                        // Profiles with a null or empty name are dropped; for example, 8 loaded
                        // profiles of which 3 are named give a list of 3.
                        if (!TextUtils.isEmpty(bean.getTimeName())) {
                            timeDefences.add(bean);
                        }
                    }
                    mView.get().showTimeDefences(timeDefences);
                } else {
                    mView.get().setTimeDefenceEnabled(false);
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String snDvr = device.getSN();
                String userName = device.getUserName();
                String cloudPwd = device.getRealPwd();
                ArrayList<ArcTimeDefenceBean> timeDefenceBeen = AppContext.getDeviceService().getTimeDefences(snDvr, userName, cloudPwd, 20000);
                handler.obtainMessage(1, timeDefenceBeen).sendToTarget();
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
    }

    @Override
    public ArrayList<ArcTimeDefenceBean> getTimeDefences() {
        return timeDefences;
    }

    /**
     * On a true result, the list entry with config's id gets the same flag and the list is
     * redrawn. A false result shows the save-failed tip.
     */
    public void setTimeDefenceEnable(final ArcTimeDefenceBean config, final boolean enable) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        for (int i = 0; i < timeDefences.size(); i++) {
                            if (config.getTimeProfileId() == timeDefences.get(i).getTimeProfileId()) {
                                timeDefences.get(i).setTimeEnable(enable);
                                break;
                            }
                        }
                        mView.get().showTimeDefences(timeDefences);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String snDvr = device.getSN();
                String userName = device.getUserName();
                String cloudPwd = device.getRealPwd();
                // The flag is written into config before the call because saveTimeDefence sends
                // the whole bean.
                config.setTimeEnable(enable);
                boolean isSuccess = AppContext.getDeviceService().saveTimeDefence(snDvr, userName, cloudPwd, config, 15000);
                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };

        RxThread thread = new RxThread();
        thread.createThread(onSubscribe);
    }

}
