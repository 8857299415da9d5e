/*
 * Reads a device's ringtone configuration and reads or toggles a "linkDevAlarm" ability for one
 * channel. All calls go through AppContext.getDeviceService() on background tasks run by a shared
 * RxThread. device and channelNum come from the Bundle or Intent, and channelNum defaults to -1
 * when absent. playRingtone queries the ability, stopRingtone fetches and caches the ringtone
 * config and then shows the selected ring name, and setEnabled writes the ability. Each request
 * has its own DHBaseHandler field, where what == 1 carries the result and any other code calls a
 * fallback view method.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.contract.ConfirmView;
import app.contract.RingtonePresenter;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

public class RingstoneConfigPresenter<T extends ConfirmView> extends BasePresenter<T> implements RingtonePresenter {
    private RingstoneConfig ringstoneConfig;
    private Device device;
    /**
     * One RxThread instance runs the tasks of all three requests.
     */
    private RxThread rxThread = new RxThread();
    /**
     * -1 means no channel was supplied; getVolume returns this value unchanged.
     */
    private int channelNum;

    public RingstoneConfigPresenter(T view) {
        super(view);
    }

    private String getRingName(RingstoneConfig ringstoneConfig) {
        String name = "";
        List<RingstoneConfig.RingBean> list = ringstoneConfig.getList();
        int ringIndex = ringstoneConfig.getRingIndex();
        // The index must lie in [0, size); for example, ringIndex 2 with a two-entry list returns
        // "", as does a null list.
        if (list != null && list.size() > ringIndex && ringIndex >= 0) {
            name = list.get(ringIndex).getName();
        }
        return name;
    }

    @Override
    public RingstoneConfig getRingtone() {
        return ringstoneConfig;
    }

    @Override
    public void setRingtone(RingstoneConfig ringstoneConfig) {
        // Replaces the cached config, which the next stopRingtone reply also overwrites.
        this.ringstoneConfig = ringstoneConfig;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void playRingtone() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(ringHandler) {
            @Override
            public void doTask() throws BusinessException {
                // A channel of -1 is sent as "0" here, while setEnabled sends "" for the same
                // case; device must already be set, since getIp is called on it.
                boolean setSuccess = AppContext.getDeviceService().queryAbilityEnable(device.getIp(), String.valueOf(channelNum == -1 ? 0 : channelNum), "linkDevAlarm", 15000);
                // If getHander returns null, the result is not posted.
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, setSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    private DHBaseHandler ringHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                boolean success = (boolean) msg.obj;
                // The queried ability state is passed straight to setDismissable.
                mView.get().setDismissable(success);
            } else {
                // Any code other than 1 calls onConfirmed.
                mView.get().onConfirmed();
            }
        }

    };

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
            channelNum = bundle.getInt("channelNum", -1);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            channelNum = intent.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public int getVolume() {
        return channelNum;
    }

    @Override
    public void stopRingtone() {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(ringConfigHandler) {
            @Override
            public void doTask() throws BusinessException {
                String s = "";
                // A channel is sent only when the device's cloud record reports more than one
                // channel; for example, 4 channels with channelNum 2 send "2", and a
                // single-channel device sends "".
                if (device != null && device.getCloudDevice() != null && device.getCloudDevice().getChannelCount() > 1) {
                    s = String.valueOf(channelNum);
                }
                RingstoneConfig config = AppContext.getDeviceService().getRingtoneConfig(device.getIp(), s, "device", 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, config).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    private DHBaseHandler ringConfigHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                Object o = msg.obj;
                // An obj that is not a RingstoneConfig, including null, leaves both the cache and
                // the view unchanged.
                if (o instanceof RingstoneConfig) {
                    RingstoneConfig ringstoneConfig = (RingstoneConfig) o;
                    RingstoneConfigPresenter.this.ringstoneConfig = ringstoneConfig;
                    mView.get().showConfirm(getRingName(ringstoneConfig));
                }
            } else {
                // Any code other than 1 calls onDismiss.
                mView.get().onDismiss();
            }
        }

    };

    @Override
    public void setEnabled(boolean enabled) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(alarmHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Here -1 becomes an empty channel string, unlike the "0" used in playRingtone.
                AppContext.getDeviceService().setAbilityEnable(device.getIp(), channelNum == -1 ? "" : String.valueOf(channelNum), "linkDevAlarm", enabled, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    // Reports the requested value, not one read back from the device. It is only
                    // sent if setAbilityEnable returned without throwing.
                    handler.obtainMessage(1, enabled).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    private DHBaseHandler alarmHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBusiness(Message msg) {
            // The dialog shown by setEnabled is hidden before either branch runs.
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                boolean result = (boolean) msg.obj;
                mView.get().setConfirmEnabled(result);
            } else {
                // Any code other than 1 calls onCancelled and leaves the confirm state untouched.
                mView.get().onCancelled();
            }
        }
    };

}
