/*
 * Edits which ringtone is related to a device channel through a DeviceRelateApi model, built as a
 * RingtoneService, and reports the outcome to a RingtoneView. dispatchIntentData must run first,
 * because it supplies the serial, channel and relate type that every model call sends.
 * setModeIndex sends updateRelate and, on success, calls applyMode. applyMode sends unbindRelate
 * and, when the reply carries a RingstoneConfig, shows that config and the selected ring's name.
 * setModeName sends bindRelate and shows the given name on success, and every call opens a wait
 * dialog that its handler hides first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ModePresenter;
import app.contract.RingtoneView;
import app.device.task.DeviceRelateApi;
import app.device.task.RingtoneService;
import app.res2.StringRes;

import java.util.List;

public class RingtoneSettingPresenter2<T extends RingtoneView, F extends DeviceRelateApi> extends BasePresenter<T>
        implements ModePresenter {

    private String deviceSN;

    private int channelNum;

    private Device.RelateType relateType;

    protected F model;

    private Context context;

    public RingtoneSettingPresenter2(T viewM, Context context) {
        super(viewM);
        // The unchecked cast to F erases to the DeviceRelateApi bound, so only that interface is
        // checked at this point.
        model = (F) new RingtoneService();
        this.context = context;
    }

    /**
     * Searches the list in order for the first bean whose index equals the config's ringIndex.
     * With ringIndex 2 and beans indexed 0, 1 and 2 it returns the third bean's name, and with no
     * match it returns an empty string.
     */
    private String findRingName(RingstoneConfig ringstoneConfig) {
        List<RingstoneConfig.RingBean> ringBeanList = ringstoneConfig.getList();
        for (RingstoneConfig.RingBean ringBean : ringBeanList) {
            if (ringBean.getIndex() == ringstoneConfig.getRingIndex()) {
                return ringBean.getName();
            }
        }
        return "";
    }

    @Override
    public void setModeIndex(int index) {
        this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // On success the config is reloaded through applyMode, which opens its own
                    // wait dialog after this one is hidden.
                    applyMode();
                } else {
                    // Error code 3060 gets its own tip text from UniBusinessErrorTip. Every other
                    // failure code shows the generic operate-fail message.
                    if (msg.arg1 == 3060) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    } else {
                        mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                    }
                }

            }
        };
        model.updateRelate(relateType, deviceSN, channelNum, index, handler);
    }

    @Override
    public void setModeName(int index, String name) {
        this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(StringRes.motion_area_save_succeed);
                    // The flag is true here, while applyMode passes false to the same view method.
                    mView.get().showRingtoneState(name, true);
                } else {
                    mView.get().showToastInfo(StringRes.motion_area_save_failed);
                    // On failure the view goes back to its loading state instead of showing the
                    // name.
                    mView.get().showRingtoneLoading();
                }

            }
        };
        model.bindRelate(deviceSN, channelNum, index, relateType, handler);
    }

    @Override
    public boolean isModeSupported() {
        return true;
    }

    @Override
    public void applyMode() {
        this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {

            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success reply whose obj is not a RingstoneConfig only hides the dialog and
                    // changes nothing else.
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig ringstoneConfig = (RingstoneConfig) msg.obj;
                        mView.get().showRingtoneConfig(ringstoneConfig);
                        mView.get().showRingtoneState(findRingName(ringstoneConfig), false);
                    }
                } else {
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }
            }
        };
        model.unbindRelate(deviceSN, channelNum, relateType, handler);
    }

    @Override
    public boolean isModeOn() {
        return true;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // Defaults to -1 when the extra is absent. The relate type is always device here.
            channelNum = intent.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
        }
    }
}
