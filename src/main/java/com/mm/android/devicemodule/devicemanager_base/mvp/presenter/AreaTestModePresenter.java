/*
 * Drives a test-mode screen for one alarm area: dispatchIntentData loads the device and room,
 * startArcTest lists the area's eligible parts as test entries, and toggleTestMode flips one entry
 * on the device. Device calls run inside BaseRxOnSubscribe tasks handed to RxThread, and their
 * results come back as what-1 messages to an LCBusinessHandler that updates the view. The device,
 * areaRoom and testModeList fields carry state between calls, so dispatchIntentData must run
 * before the others, and startArcTest before toggleTestMode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.ArcTestModeView;
import app.contract.ArcTestPresenter;
import app.res2.StringRes;
import store.AlarmPartStore;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AreaTestModePresenter<T extends ArcTestModeView> extends BasePresenter<T> implements ArcTestPresenter {

    private Context              context;
    private AreaRoomBean         areaRoom;
    private String               deviceSN;
    private DeviceEntity         device;
    private List<ArcTestModeBean> testModeList;

    public AreaTestModePresenter(T view, Context context) {
        super(view);
        this.context = context;

    }


    /**
     * Looks up the device by the deviceSN extra in the account's device table and reads the room
     * from the calvaZaBean extra. The room extra must be present, because its name is passed to
     * showTestError at once.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            deviceSN = intent.getStringExtra("deviceSN");
            device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            areaRoom = (AreaRoomBean) intent.getSerializableExtra("calvaZaBean");
            String partSN = intent.getStringExtra("deviceSN");
            AlarmPartDao partDao = AlarmPartDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));

            mView.get().showTestError(areaRoom.getName());
        }
    }

    /**
     * Returns false, after a toast, for the first stored part whose SN matches partSN ignoring
     * case, that is a full-day alarm, and whose model is none of the three listed. Otherwise it
     * returns true, including when partSN is null or no part matches.
     */
    public boolean checkFullDayAlarm(String partSN) {
        List<AlarmPartEntity> alarmParts = AlarmPartStore.getInstance().getAlarmParts(context, device.getSN());
        for (int i = 0; i < alarmParts.size(); i++) {
            if (partSN != null && partSN.equalsIgnoreCase(alarmParts.get(i).getSn()) && alarmParts.get(i).isFullDayAlarm()
                    && !(alarmParts.get(i).getModel().equalsIgnoreCase("ARD821-W2") || alarmParts.get(i).getModel().equalsIgnoreCase("ARD822-W2") || alarmParts.get(i).getModel().equalsIgnoreCase("ARD912-W2"))) {
                mView.get().showToastInfo(StringRes.close_24_defence_tips);
                return false;
            }
        }
        return true;
    }


    /**
     * Queries the area's parts and rebuilds testModeList from them; an empty reply leaves both the
     * list and the view untouched.
     */
    @Override
    public void startArcTest() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        LCBusinessHandler businessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                if (msg.what==1){
                    List<AlarmPartEntity> alarmParts= (List<AlarmPartEntity>) msg.obj;
                    if (alarmParts.size() > 0) {

                        testModeList = new ArrayList<>();
                        for (AlarmPartEntity part : alarmParts) {
                            for (int idx : areaRoom.getZone()) {
                                // Zones hold zero-based indexes and shortAddr is one-based, so a
                                // part with shortAddr 5 matches zone 4. Alarm bells, remote
                                // controls and LED keypads are never listed, and a zone array
                                // holding the same index twice adds the part twice.
                                if (idx == part.getShortAddr() - 1
                                        && !("AlarmBell".equalsIgnoreCase(part.getType()))
                                        && !"RemoteControl".equalsIgnoreCase(part.getType())
                                        && !"LEDKeypad".equalsIgnoreCase(part.getType())) {
                                    ArcTestModeBean testMode = new ArcTestModeBean();
                                    testMode.setPartSN(part.getSn());
                                    testMode.setPartName(part.getName());
                                    testMode.setPartType(part.getType());
                                    testMode.setPartModel(part.getModel());
                                    testMode.setControlMode(false);
                                    testModeList.add(testMode);
                                }
                            }

                        }

                        mView.get().showTestModes(testModeList);
                    }

                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),0);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSN = device.getSN();
                String userName = device.getUserName();
                String pwd = device.getRealPwd();

                // Queries by the room id with a 15000 timeout argument; a BusinessException thrown
                // here ends doTask before the success message is sent.
                List<AlarmPartEntity>	alarmParts=AppContext.getDeviceService().queryAlarmParts(deviceSN, userName, pwd, areaRoom.getId(), 15000);

                businessHandler.obtainMessage(1,alarmParts).sendToTarget();
            }
        };


        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Writes the inverse of testMode's control mode to the device as the part's Sensitivity
     * config. When the device reports true, the testModeList entry with the same SN, ignoring
     * case, is flipped. The list is redisplayed on false as well.
     */
    public void toggleTestMode(final ArcTestModeBean testMode) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);

        LCBusinessHandler businessHandler=new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                if (msg.what==1){
                    if (Boolean.TRUE.equals(msg.obj)) {
                        for(ArcTestModeBean testmode:testModeList)
                        {
                            if (testmode.getPartSN().equalsIgnoreCase(testMode.getPartSN()))
                            {
                                // Sets the stored entry to the opposite of the passed entry's
                                // mode, which matches the value just written, not the stored
                                // entry's own value.
                                testmode.setControlMode(!testMode.getControlMode());
                                break;
                            }
                        }
                    }
                    mView.get().showTestModes(testModeList);
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context),0);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe=new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSN = device.getSN();
                String userName = device.getUserName();
                String pwd = device.getRealPwd();

                boolean result=AppContext.getDeviceService().setAlarmPartConfig(deviceSN, userName, pwd, testMode.getPartSN(), "Sensitivity", !testMode.getControlMode(), 15000);

                businessHandler.obtainMessage(1,result).sendToTarget();
            }
        };

        new RxThread().createThread(baseRxOnSubscribe);
    }

}
