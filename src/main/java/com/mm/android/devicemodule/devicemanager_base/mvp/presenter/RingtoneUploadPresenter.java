/*
 * Records, previews and uploads a custom ringtone for a device channel. sendBytes uploads the
 * recorded bytes through the user provider and parses the JSON reply to get a download URL. When
 * the intent set hasIAR, that URL is registered on the device at once through uploadRingtone.
 * Otherwise it is handed to the view, together with the ring config, for the user to choose.
 * receiveBytes and clearBytes play and release audio through the model, built as an AudioPlayer,
 * and dispatchIntentData must run first because it fills the serial, channel, config, flag and
 * relate type that these calls read.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ByteDataPresenter;
import app.contract.RingtoneSelectView;
import app.device.task.AudioPlayer;
import app.device.task.RingtoneApi;
import sdk.AppContext;
import app.res2.StringRes;

public class RingtoneUploadPresenter<T extends RingtoneSelectView, F extends RingtoneApi>  extends BasePresenter<T> implements ByteDataPresenter {

    protected F model;

    protected String deviceSN;

    protected String channelNum;

    protected Device.RelateType relateType;

    public RingtoneUploadPresenter(T viewM) {
        super(viewM);
        model = (F) new AudioPlayer();
    }

    /**
     * Holds the config from the "config" extra; it is passed to the view with the uploaded URL
     * when hasIar is false.
     */
    protected RingstoneConfig ringConfig;

    /**
     * Stays false unless the intent carries a hasIAR extra.
     */
    protected boolean hasIar;

    @Override
    public void sendBytes(byte[] bytes) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success reply whose obj is not a String only hides the dialog.
                    if (msg.obj instanceof String) {
                        String json = (String) msg.obj;
                        UploadSuccessInfo uploadSuccessInfo = Gsoner.getInstance().fromJson(json, UploadSuccessInfo.class);
                        // A reply that parses to null, or that has no data, counts as a failure
                        // and shows the same save-fail text as a failed upload.
                        if (uploadSuccessInfo != null && uploadSuccessInfo.getData() != null) {
                            if (hasIar) {
                                uploadRingtone(uploadSuccessInfo.getData().getDownloadUrl());
                            } else {
                                mView.get().showRingtoneChoice(uploadSuccessInfo.getData().getDownloadUrl(), ringConfig);
                            }
                        } else {
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.mobile_common_bec_account_save_icon_fail));
                        }
                    }

                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.mobile_common_bec_account_save_icon_fail));
                }
            }
        };

        AppContext.getUserProvider().uploadFile(UploadInfo.UploadType.customRingtone, bytes, handler);
    }

    /**
     * Only url and relateType vary; the name is always "default" and the type is always aac.
     * channelNum is held as a String and parsed here, so it must be a decimal integer such as "0".
     * A null or non-numeric value makes Integer.parseInt throw NumberFormatException before the
     * request is sent.
     */
    public void uploadRingtone(String url) {
        UploadRingRequest request = new UploadRingRequest();
        request.setName("default");
        request.setType(UploadRingRequest.RingType.aac);
        request.setUrl(url);
        request.setRelateType(relateType);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // Success closes the ringtone choice in the view.
                    mView.get().hideRingtoneChoice();
                } else {
                    // Error code 3061 maps to its own tip. Other codes show the save-fail text.
                    if (msg.arg1 == 3061) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                    } else {
                        mView.get().showToastInfo(StringRes.mobile_common_bec_account_save_icon_fail);
                    }
                }
            }
        };
        model.addRingtone(deviceSN, Integer.parseInt(channelNum), request, handler);
    }

    @Override
    public void clearBytes() {
        model.release();
    }

    @Override
    public int getByteLength() {
        // Returns a string resource id for the recording tip, not a byte count. The reply tip is
        // used when the relate type is reply, and the ring tip otherwise.
        int resId = StringRes.device_manager_record_ring_tip1;
        if (relateType == Device.RelateType.reply) {
            resId = StringRes.device_manager_record_reply_tip1;
        }
        return resId;
    }


    @Override
    public void dispatchIntentData(Intent intent) {
        // The intent must be non-null, because getExtras is called on it directly.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            this.deviceSN = intent.getStringExtra("deviceSN");
            this.channelNum = intent.getStringExtra("channelNum");
            this.ringConfig = (RingstoneConfig) intent.getSerializableExtra("config");
            if (intent.hasExtra("hasIAR")) {
                this.hasIar = intent.getBooleanExtra("hasIAR", false);
            }
            // The relate type defaults to device and becomes reply only when the "RelateType"
            // string equals "reply" ignoring case, so "Reply" also matches. Any other value keeps
            // device.
            relateType = Device.RelateType.device;
            if (bundle != null && bundle.containsKey("RelateType")) {
                String name = bundle.getString("RelateType");
                if ("reply".equalsIgnoreCase(name)) {
                    relateType = Device.RelateType.reply;
                }
            }
        }
    }

    @Override
    public void receiveBytes(byte[] bytes) {
        // This playback handler ignores every message, so play results never reach the view.
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {
            @Override
            protected void handleBusiness(Message msg) {

            }
        };
        model.play(bytes, handler);
    }
}
