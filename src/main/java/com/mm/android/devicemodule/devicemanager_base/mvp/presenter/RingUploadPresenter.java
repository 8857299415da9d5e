/*
 * Adds a custom ringtone to a device and checks proposed names against the existing ringtones. The
 * device serial, channel, relate type, uploaded file URL and current ringtone config arrive
 * through dispatchBundleData or dispatchIntentData. validateName builds an AAC UploadRingRequest
 * from them and hands it to an AudioPlayer through the RingtoneApi interface, reporting back
 * through a one-off handler. checkInput only consults the cached config.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.InputCheckPresenter;
import app.contract.LoadingView2;
import app.device.task.AudioPlayer;
import app.device.task.RingtoneApi;
import app.res2.StringRes;

public class RingUploadPresenter<T extends LoadingView2, F extends RingtoneApi> extends BasePresenter<T> implements InputCheckPresenter {
    protected String deviceSn;
    private String ringUrl;
    protected int channelNum;
    protected Device.RelateType relateType;
    protected RingstoneConfig ringConfig;
    /**
     * Declared as RingtoneApi and always an AudioPlayer, not tied to F.
     */
    private RingtoneApi uploader = new AudioPlayer();

    public RingUploadPresenter(T view) {
        super(view);
    }

    @Override
    public void validateName(String name) {
        final UploadRingRequest uploadRingRequest = new UploadRingRequest();
        uploadRingRequest.setName(name);
        uploadRingRequest.setType(UploadRingRequest.RingType.aac);
        uploadRingRequest.setUrl(ringUrl);
        uploadRingRequest.setRelateType(relateType);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // On what 1 the view's showFailure is called; otherwise only arg1 3061 gets a tip built
        // for that code, and every other code gets the generic failure string.
        DHBaseHandler ringAddhandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showFailure();
                } else {
                    if (msg.arg1 == 3061) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    } else {
                        mView.get().showToastInfo(StringRes.mobile_common_bec_account_save_icon_fail);
                    }
                }
            }
        };
        uploader.addRingtone(deviceSn, channelNum, uploadRingRequest, ringAddhandler);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data == null) {
            return;
        }
        deviceSn = data.getString("deviceSN");
        // A missing channelNum defaults to -1.
        channelNum = data.getInt("channelNum", -1);
        // Only "reply", matched in any case, selects reply; a missing or other value means device.
        if (data.containsKey("RelateType") && "reply".equalsIgnoreCase(data.getString("RelateType"))) {
            relateType = Device.RelateType.reply;
        } else {
            relateType = Device.RelateType.device;
        }
        ringUrl=data.getString("url");
        ringConfig= (RingstoneConfig) data.getSerializable("config");
    }

    @Override
    public void dispatchIntentData(Intent data) {
        // The intent path always sets relateType to device and leaves ringUrl unchanged.
        if (data.getExtras() != null) {
            Bundle extras = data.getExtras();
            deviceSn = data.getStringExtra("deviceSN");
            channelNum = data.getIntExtra("channelNum", -1);
            relateType = Device.RelateType.device;
            ringConfig= (RingstoneConfig) data.getSerializableExtra("config");
        }
    }

    /**
     * Returns true at the first exact, case-sensitive name match and calls showSuccess; a null
     * config or no match returns false without touching the view. For example, with names "a" and
     * "b", checkInput("b") returns true.
     */
    @Override
    public boolean checkInput(String name) {
        if (ringConfig != null) {
            for (RingstoneConfig.RingBean ringBean : ringConfig.getList()) {
                if (ringBean != null && ringBean.getName().equals(name)) {
                    mView.get().showSuccess();
                    return true;
                }
            }
        }
        return false;
    }
}
