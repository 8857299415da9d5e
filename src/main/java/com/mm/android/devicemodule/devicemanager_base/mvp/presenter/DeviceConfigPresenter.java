/*
 * Drives a device settings screen from a DeviceEntity found in the per-account DeviceDao.
 * dispatchIntentData reads the Device from the intent and looks up its entity; every other call
 * works from that entity. Each remote query or setter builds a handler and a BaseRxOnSubscribe.
 * The task's doTask reads the SN, user name and password from the entity, calls the device service
 * with the limit 15000, and posts the boolean back as what 1. Setters show a wait dialog and
 * change the view only when the service returns true; queries show no dialog. setVideoEnabled
 * alone works locally, writing the all-defence flag to the database and raising an event.
 * dispatchIntentData must run first, since every task reads deviceEntity without a check.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;

import app.contract.DeviceCapsView;
import app.contract.DeviceSettingsPresenter;
import app.res2.StringRes;
import sdk.AppContext;

public class DeviceConfigPresenter<T extends DeviceCapsView>
        extends BasePresenter<T> implements DeviceSettingsPresenter {
    /**
     * One RxThread, made in the constructor, runs every background task this presenter starts.
     */
    private RxThread rxThread;
    private Context context;
    /**
     * Set only by dispatchIntentData; both stay null until then, and deviceEntity also stays null
     * when no entity is stored for the SN.
     */
    private Device device;
    private DeviceEntity deviceEntity;

    public DeviceConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.rxThread = new RxThread();
    }

    @Override
    public void deleteDevice() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean pushEnabled = (boolean) msg.obj;
                    mView.get().setNightMode(pushEnabled);
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSN = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean pushEnabled = AppContext.getDeviceService().deleteDeviceConfig(deviceSN,
                        userName, password, 15000);
                // Only a normal return reaches this post. The handlers that have an else branch
                // expect any other message to carry a BusinessException.
                handler.obtainMessage(1, pushEnabled).sendToTarget();
            }
        };
        rxThread.createThread(subscribe);
    }

    @Override
    public void reloadSettings() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean recordSchedEnabled = (boolean) msg.obj;
                    mView.get().setRecordEnabled(recordSchedEnabled);
                } else {
                    mView.get().showDeviceName(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context));
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean recordEnabled = AppContext.getDeviceService().queryRecordEnabled(
                        sn, userName, password, 15000);
                handler.obtainMessage(1, recordEnabled).sendToTarget();
            }
        };
        rxThread.createThread(subscribe);
    }

    @Override
    public void setMotionEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        // LCBusinessHandler is built from the context, while the query methods use DHBaseHandler
        // built from the view reference.
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setRecordEnabled(enabled);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().setMotionEnabled(sn, userName,
                        password, enabled, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(task);
    }

    @Override
    public void saveSettings() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean ptzEnabled = (boolean) msg.obj;
                    mView.get().setPtzEnabled(ptzEnabled);
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean ptzEnabled = AppContext.getDeviceService().queryPtzEnabled(sn,
                        userName, password, 15000);
                handler.obtainMessage(1, ptzEnabled).sendToTarget();
            }
        };

        rxThread.createThread(subscribe);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Base handling runs before the null check, so it sees the intent even when this method
        // returns early.
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }

        // device is used without a null check, so the extra must exist. If no entity is stored
        // for that SN, the view is not filled.
        device = (Device) intent.getSerializableExtra(AppConstant.DEVICE);
        // The DAO is opened for the current account's user name and searched by the cloud device's
        // SN.
        deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(device.getCloudDevice().getSN());
        if (deviceEntity == null) {
            return;
        }
        // A stored allDefence of 0 shows as enabled and 1 as disabled; setVideoEnabled writes the
        // same mapping in reverse.
        mView.get().setAudioEnabled(deviceEntity.getAllDefence() == 0);

        // The caps field is a JSON string, parsed into a DeviceCaps before it reaches the view.
        mView.get().showDeviceCaps(Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class));
    }

    @Override
    public String getDeviceSerial() {
        // Reads from device rather than deviceEntity, so it still works when no entity was stored,
        // but it needs dispatchIntentData to have set device.
        return device.getCloudDevice().getSN();
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        if (deviceEntity != null) {
            int update = deviceDao.updateDeviceAllDefence(deviceEntity.getSN(), enabled ? 0 : 1);
            if (update > 0) {
                mView.get().setAudioEnabled(enabled);
                Bundle bundle = new Bundle();
                // The new flag travels under the key "allDefenceShow" with the named event, so
                // that listeners elsewhere can update their display.
                bundle.putBoolean("allDefenceShow", enabled);
                new DeviceManagerCommonEvent("update_arc_all_defence_show_status", bundle).notifyEvent();
            }
        }
    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setMotionDetectEnabled(enabled);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().setAlarmEnabled(sn, userName,
                        password, enabled, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void refreshDevice() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    boolean motionDetectEnabled = (boolean) msg.obj;
                    mView.get().setMotionDetectEnabled(motionDetectEnabled);
                } else {
                    mView.get().showDeviceModel(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context));
                }
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean motionDetectEnabled = AppContext.getDeviceService().queryMotionDetectEnabled(sn,
                        userName, password, 15000);
                handler.obtainMessage(1, motionDetectEnabled).sendToTarget();
            }
        };
        rxThread.createThread(subscribe);
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setNightMode(enabled);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().setPushEnabled(sn, userName,
                        password, enabled, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(task);
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().setPtzEnabled(enabled);
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), 0);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().setRecordEnabled(sn, userName,
                        password, enabled, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };

        rxThread.createThread(task);
    }
}
