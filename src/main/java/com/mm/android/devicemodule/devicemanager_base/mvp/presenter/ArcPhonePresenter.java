/*
 * Edits or adds a phone entry on a device and fills the view with an existing entry's settings.
 * dispatchIntentData must run first: it sets the serial, the known phone list, the entry being
 * edited and the DeviceEntity looked up in the local device store, and changePassword and
 * editArcPhone read all of these. changePassword edits when an entry was passed in and adds
 * otherwise. Both paths show a wait dialog, run the device call on an RxThread worker and post the
 * outcome to an LCBusinessHandler, which hides the dialog and shows success or an error toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.ChannelSettingsView;
import app.contract.PasswordPresenter;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ArcPhonePresenter<T extends ChannelSettingsView> extends BasePresenter<T> implements PasswordPresenter {
    private Context context;
    private String deviceSN;
    /**
     * The entry being edited, read from the intent; null makes changePassword add a new entry
     * instead of editing one.
     */
    private ArcPhoneBean arcPhone;
    /**
     * Entries the device already has; used only to reject an added number that equals an existing
     * one.
     */
    private ArrayList<ArcPhoneBean> arcPhoneList;
    /**
     * Supplies the serial, user name and password sent with every edit or add call; looked up by
     * deviceSN in dispatchIntentData.
     */
    private DeviceEntity deviceEntity;

    public ArcPhonePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Sends the new number and both event-type lists for arcPhone's index to the device. A reply
     * with what 1 and true calls showChannelEmpty, and false shows the edit-failed toast. Any
     * other what is read as a BusinessException in obj, and its mapped error tip is shown.
     */
    private void editArcPhone(String inPutText, List<String> smsEventTypeList, List<String> callEventTypeList) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        mView.get().showChannelEmpty();
                    } else {
                        mView.get().showToastInfo(StringRes.phone_manage_edit_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                }

            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs on the worker thread and reads deviceEntity and arcPhone, so
                // dispatchIntentData must already have set both.
                String deviceSN = deviceEntity.getSN();
                String account = deviceEntity.getUserName();
                String pass = deviceEntity.getRealPwd();
                boolean result = AppContext.getDeviceService().editArcPhone(deviceSN, account, pass
                        , arcPhone.getIndex(), inPutText, smsEventTypeList
                        , callEventTypeList, 15000);
                // Posts what 1 with the boolean result back to the handler, so the view updates
                // happen there rather than on the worker.
                businessHandler.obtainMessage(1, result).sendToTarget();

            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * Saves the phone entry: it edits when arcPhone was given, otherwise it adds inputText as a
     * new entry after a duplicate check.
     */
    @Override
    public void changePassword(String inputText, List<String> smsEventTypeList, List<String> callEventTypeList) {
        if (arcPhone != null) {
            editArcPhone(inputText, smsEventTypeList, callEventTypeList);
        } else {
            // Exact string match: a number equal to an existing entry's phone number stops the add
            // with a toast, before any dialog or device call.
            for (ArcPhoneBean bean : arcPhoneList) {
                if (inputText.equals(bean.getPhoneNum())) {
                    mView.get().showToastInfo(StringRes.phone_manage_exit, Toast.LENGTH_SHORT);
                    return;
                }
            }
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            final LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean result = (Boolean) msg.obj;
                        if (result) {
                            mView.get().showChannelEmpty();
                        } else {
                            mView.get().showToastInfo(StringRes.phone_manage_add_failed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), Toast.LENGTH_SHORT);
                    }

                }
            };
            BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
                @Override
                public void doTask() throws BusinessException {
                    String deviceSN = deviceEntity.getSN();
                    String account = deviceEntity.getUserName();
                    String pass = deviceEntity.getRealPwd();
                    // Same worker pattern as editArcPhone but without an index; a false result
                    // shows the add-failed toast instead of the edit one.
                    boolean result = AppContext.getDeviceService().addArcPhone(deviceSN, account, pass, inputText
                            , smsEventTypeList, callEventTypeList, 15000);
                    businessHandler.obtainMessage(1, result).sendToTarget();

                }
            };
            new RxThread().createThread(rxOnSubscribe);

        }
    }

    /**
     * Reads the serial, the phone list and the optional entry from the intent, and loads the
     * DeviceEntity for the current user's account from DeviceDao.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {

            deviceSN = intent.getStringExtra("deviceSN");
            arcPhoneList = (ArrayList<ArcPhoneBean>) intent.getSerializableExtra("arcPhoneBeanList");
            String userName = AppContext.getAccountProvider().getUsername(3);
            deviceEntity = DeviceDao.getInstance(context, userName).getDeviceBySN(deviceSN);
            arcPhone = (ArcPhoneBean) intent.getSerializableExtra("arcPhoneBean");

            // Prefills the view only when editing: the number as the name, three SMS flags and one
            // call flag. A null list leaves its flags untouched; e.g. smsEventType [AlarmEvents,
            // OperationEvents] gives setChannelFlags(true, false, true).
            if (arcPhone != null) {
                mView.get().showChannelName(arcPhone.getPhoneNum());
                List<String> msgTypeList = arcPhone.getSmsEventType();
                if (msgTypeList != null) {
                    boolean alarmMessageFlag = false;
                    boolean statusMessageFlag = false;
                    boolean doorMessageFlag = false;
                    for (String dstext : arcPhone.getSmsEventType()) {
                        if (dstext.equals("AlarmEvents")) {
                            alarmMessageFlag = true;
                        }
                        if (dstext.equals("SystemEvents")) {
                            statusMessageFlag = true;
                        }
                        if (dstext.equals("OperationEvents")) {
                            doorMessageFlag = true;
                        }
                    }
                    mView.get().setChannelFlags(alarmMessageFlag, statusMessageFlag, doorMessageFlag);
                }
                // Only AlarmEvents sets the call flag; other call event names are ignored.
                if(arcPhone.getCallEventType()!=null){
                    boolean alarmCallFlag = false;
                    for (String distext : arcPhone.getCallEventType()) {
                        if (distext.equals("AlarmEvents")) {
                            alarmCallFlag = true;
                        }
                    }
                    mView.get().setChannelEnabled(alarmCallFlag);

                }

            }


        }

    }
}
