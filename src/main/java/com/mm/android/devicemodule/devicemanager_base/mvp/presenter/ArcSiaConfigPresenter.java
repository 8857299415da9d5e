/*
 * Presenter for a device's alarm-report protocol settings. It keeps the two fixed choice lists
 * (connection and encryption), the chosen entries and a heartbeat held as hours, minutes and
 * seconds. dispatchIntentData must run first, because it loads the serial number and device record
 * that both network calls use for credentials. startPtz reads the protocol list from the device on
 * a worker thread and passes it to the view. stopPtz builds two protocol beans from view fields
 * and presenter state and writes them back. Both calls report through an LCBusinessHandler whose
 * message uses what 1 for success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.DeviceCapsView2;
import app.contract.PtzPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ArcSiaConfigPresenter<T extends DeviceCapsView2> extends BasePresenter<T> implements PtzPresenter {

    private RxThread rxThread;
    private Context context;

    private DeviceEntity deviceEntity;
    private String deviceSn;
    /**
     * Filled once in the constructor; index 0 of encryptionTypes ("None") is what setPreset and
     * setPresetName treat as no encryption.
     */
    private ArrayList<String> connectTypes;
    private ArrayList<String> encryptionTypes;
    /**
     * Stays null until setSpeed runs; getSpeed then falls back to index 0, the first connection
     * type.
     */
    private String connectType;
    private String encryptionType;
    /**
     * The three heartbeat parts are set together by controlPtz and summed into seconds in stopPtz.
     */
    private int heartHours;
    private int heartMinutes;
    private int heartSeconds;

    public ArcSiaConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();

        encryptionTypes = new ArrayList<>();
        encryptionTypes.add("None");
        encryptionTypes.add("AES128");

        connectTypes = new ArrayList<>();
        connectTypes.add("TCP");
        connectTypes.add("UDP");
    }

    @Override
    public ArrayList<String> getPresetNames() {
        return connectTypes;
    }

    @Override
    public int getPresetIndex() {
        // getPresetIndex, getZoom and getTourIndex return the stored hours, minutes and seconds
        // respectively.
        return heartHours;
    }

    @Override
    public ArrayList<String> getTourNames() {
        return encryptionTypes;
    }

    @Override
    public int getTourIndex() {
        return heartSeconds;
    }

    @Override
    public void controlPtz(int heartHours, int heartMinutes, int heartSeconds) {
        // Stored without range checks; any combination is later summed as given.
        this.heartHours = heartHours;
        this.heartMinutes = heartMinutes;
        this.heartSeconds = heartSeconds;
    }

    @Override
    public int getSpeed() {
        // A null or empty connectType, or one not found in the list, yields index 0; "UDP" yields
        // 1.
        if (TextUtils.isEmpty(connectType)) {
            return 0;
        }
        int a = 0;
        for(int i = 0; i < connectTypes.size(); i++) {
            if (connectTypes.get(i).equals(connectType)) {
                a = i;
                break;
            }
        }
        return a;
    }

    @Override
    public void startPtz() {
        // The handler hides this dialog in both of its branches.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Any message other than what 1 is cast to BusinessException, so it must carry
                // one.
                if (msg.what == 1) {
                    mView.get().showProtocols((List<ArcSIAProtocolBean>) msg.obj);
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e, context), 0);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String userName = deviceEntity.getUserName();
                String realPwd = deviceEntity.getRealPwd();
                // Runs on the thread created by rxThread and needs deviceEntity and deviceSn from
                // dispatchIntentData.
                List<ArcSIAProtocolBean> protocols = AppContext.getDeviceService().getArcSIAProtocols(deviceSn, userName, realPwd, 15000);
                handler.obtainMessage(1, protocols).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void stopPtz() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Unboxes the Boolean returned by setArcSIAProtocols; false shows a
                    // save-failed toast instead of the loading view.
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().showLoading();
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                    }
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(e, context), 0);
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Two beans are written in a fixed order, the quick settings first and the
                // advanced second.
                List<ArcSIAProtocolBean> protocols = new ArrayList<>();
                ArcSIAProtocolBean quicklyBean = new ArcSIAProtocolBean();
                quicklyBean.setEnable(mView.get().isRecording());
                quicklyBean.setIp(mView.get().getName());
                quicklyBean.setPort(mView.get().getStatus());
                quicklyBean.setAccount(mView.get().getVersion());
                // Heartbeat as total seconds, e.g. 1 h, 2 min, 3 s gives 3600 + 120 + 3 = 3723.
                quicklyBean.setHeart(heartHours*60*60 + heartMinutes*60 + heartSeconds);
                // getFocus picks the index of the chosen encryption name, so an unmatched name is
                // written as "None".
                quicklyBean.setEncryption(getTourNames().get(getFocus()));
                quicklyBean.setKey(mView.get().getKey());
                quicklyBean.setConnectType(getPresetNames().get(getSpeed()));
                quicklyBean.setRetransmissionDeadline(mView.get().getChannelCount());
                // One event list built from four view flags is shared by both beans.
                List<String> eventList = new ArrayList<>();
                if (mView.get().isAlarmEnabled()) {
                    eventList.add("AlarmEvents");
                }
                if (mView.get().isEnabled()) {
                    eventList.add("SystemEvents");
                }
                if (mView.get().isSupported()) {
                    eventList.add("OperationEvents");
                }
                if (mView.get().isOnline()) {
                    eventList.add("ArmModeEvents");
                }
                quicklyBean.setReportEvents(eventList);
                protocols.add(quicklyBean);

                ArcSIAProtocolBean advancedBean = new ArcSIAProtocolBean();
                advancedBean.setIp(mView.get().getModel());
                // The advanced port is 0 whenever the view's serial field is empty.
                advancedBean.setPort(TextUtils.isEmpty(mView.get().getSerial()) ? 0 : mView.get().getPortCount());
                boolean enable = mView.get().isRecording();
                // The advanced entry is enabled only when both the model and serial fields are
                // non-empty and isRecording is true.
                advancedBean.setEnable(TextUtils.isEmpty(mView.get().getModel()) || TextUtils.isEmpty(mView.get().getSerial()) ? false : enable);
                advancedBean.setAccount(mView.get().getVersion());
                advancedBean.setHeart(heartHours*60*60 + heartMinutes*60 + heartSeconds);
                advancedBean.setEncryption(getTourNames().get(getFocus()));
                advancedBean.setKey(mView.get().getKey());
                advancedBean.setConnectType(getPresetNames().get(getSpeed()));
                // The same list instance as the quick bean's.
                advancedBean.setReportEvents(eventList);
                protocols.add(advancedBean);

                String userName = deviceEntity.getUserName();
                String realPwd = deviceEntity.getRealPwd();
                // Both beans are sent in one call, so both are saved or neither is.
                boolean result = AppContext.getDeviceService().setArcSIAProtocols(deviceSn, userName, realPwd, protocols, 15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public int getZoom() {
        return heartMinutes;
    }

    @Override
    public int getFocus() {
        // Uses case-sensitive equals, so a name stored by setPresetName that differs only in case,
        // such as "aes128", maps to index 0.
        if (TextUtils.isEmpty(encryptionType)) {
            return 0;
        }
        int a = 0;
        for(int i = 0; i < encryptionTypes.size(); i++) {
            if (encryptionTypes.get(i).equals(encryptionType)) {
                a = i;
                break;
            }
        }
        return a;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceSn = data.getStringExtra("deviceSN");
            // Looks up the stored device record by serial; its caps JSON is parsed next and passed
            // to the view.
            deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSn);
            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class);
            mView.get().showDeviceCaps(deviceCaps);
        }
    }

    @Override
    public void setSpeed(int a) {
        // An index outside 0..1 throws IndexOutOfBoundsException.
        this.connectType = connectTypes.get(a);
    }

    @Override
    public void setPreset(int a) {
        this.encryptionType = encryptionTypes.get(a);
        // Selecting "None" calls setEnabled(false) on the view; any other choice calls
        // setEnabled(true).
        if (encryptionType.equalsIgnoreCase(encryptionTypes.get(0))) {
            mView.get().setEnabled(false);
        } else {
            mView.get().setEnabled(true);
        }
    }

    @Override
    public void setPresetName(String name) {
        // A null or empty name falls back to "None", which then disables the view through
        // setEnabled(false).
        if (!TextUtils.isEmpty(name)) {
            this.encryptionType = name;
        } else {
            this.encryptionType = "None";
        }
        if (encryptionType.equalsIgnoreCase(encryptionTypes.get(0))) {
            mView.get().setEnabled(false);
        } else {
            mView.get().setEnabled(true);
        }
    }

    @Override
    public void uninit() {
        // Releases the worker thread owner created in the constructor.
        if (rxThread != null) {
            rxThread.uninit();
        }
    }
}
