/*
 * Shows and changes a device's linked white-light switch and reads its brightness gear, calling
 * the device service on background threads. The device comes from a bundle or intent under the
 * "device" key. It must be set before connect, setEnabled or refresh run, because each task reads
 * its IP. Each operation wraps its work in a BaseRxOnSubscribe bound to one of three handlers and
 * runs it on the shared RxThread. The task posts what 1 with its result, and the handler updates
 * the view. gearValue is shared by the gear query, selectDevice and getDeviceType.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.DevicePresenter3;
import app.contract.SwitchView;
import app.res2.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightSettingPresenter2<T extends SwitchView> extends BasePresenter<T> implements DevicePresenter3 {

    private Device device;
    /**
     * Current brightness gear, set from the first GearInfo that refresh returns or by
     * selectDevice, and returned by getDeviceType; it stays 0 until either of them runs.
     */
    private int gearValue;


    /**
     * Handles connect results: what 1 carries the switch state as a Boolean, and any other what
     * shows the disconnected state.
     */
    private DHBaseHandler linkageLightHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                boolean mode = (boolean) msg.obj;
                mView.get().setSwitchState(mode);
            } else {
                mView.get().onDisconnected();
            }
        }
    };

    /**
     * Handles setEnabled results: it first hides the dialog that setEnabled showed, whatever the
     * outcome, then what 1 passes the requested state to setVisible.
     */
    private DHBaseHandler setLightHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean setting = (boolean) msg.obj;
                mView.get().setVisible(setting);
            } else {
                mView.get().onConnected();
            }
        }
    };

    /**
     * Only the first GearInfo is used; an empty list or a message other than what 1 shows the hint
     * and leaves gearValue at its previous value.
     */
    private DHBaseHandler gearHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                List<GearInfo> gearInfos = (List<GearInfo>) msg.obj;
                if (gearInfos.size() > 0) {
                    gearValue = gearInfos.get(0).getValue();
                    mView.get().showCount(gearValue);
                } else {
                    mView.get().showHint();
                }
            } else {
                mView.get().showHint();

            }
        }
    };

    private RxThread threadRunner = new RxThread();

    public LightSettingPresenter2(T view) {
        super(view);
    }

    @Override
    public int getDeviceType() {

        return gearValue;
    }

    @Override
    public void connect() {
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(linkageLightHandler) {
            @Override
            public void doTask() throws BusinessException {

                List<String> searchFor = new ArrayList<String>();
                searchFor.add("linkageWhiteLight");
                // Asks only for the linkageWhiteLight ability, with a 15000 ms timeout.
                AbilityStatusInfo response = AppContext.getDeviceService().getAbilityStatus(device.getIp(), searchFor, null, 15000);
                Handler handler = this.getHander();
                // Nothing is posted when the response or its map is null, so the view gets no
                // update then; "on" matches in any case, and any other or missing value gives
                // false.
                if (handler != null && response != null && response.getDeviceMap() != null) {
                    handler.obtainMessage(1, "on".equalsIgnoreCase(response.getDeviceMap().get("linkageWhiteLight"))).sendToTarget();
                }
            }
        };
        threadRunner.createThread(rxSubscribe);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Copied into a final local so that the anonymous task can read it.
        final boolean enabled = isEnabled;
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(setLightHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put("linkageWhiteLight", enabled ? "on" : "off");
                abilityStatusInfo.setDeviceMap(map);
                // The success message is posted only after this call returns, so if it throws, the
                // view never gets setVisible.
                AppContext.getDeviceService().setAbilityStatus(device.getIp(), "", abilityStatusInfo, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, enabled).sendToTarget();
                }
            }
        };
        threadRunner.createThread(rxSubscribe);

    }

    @Override
    public void selectDevice(int item) {
        // Stores the item directly as the gear value, without a call to the device.
        gearValue = item;
    }

    @Override
    public Device getDevice() { return device; }

    @Override
    public void refresh() {
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(gearHandler) {
            @Override
            public void doTask() throws BusinessException {

                List<String> searchFor = new ArrayList<String>();
                searchFor.add("bright");
                // Requests only the "bright" gear info.
                List<GearInfo> response = AppContext.getDeviceService().getGearInfo(device.getIp(), searchFor, 15000);
                Handler handler = this.getHander();
                if (handler != null) {
                    handler.obtainMessage(1, response).sendToTarget();
                }
            }
        };
        threadRunner.createThread(rxSubscribe);


    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            // A bundle without the "device" key sets device to null.
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent date) {
        if (date != null) {
            device = (Device) date.getSerializableExtra("device");
        }
    }

}
