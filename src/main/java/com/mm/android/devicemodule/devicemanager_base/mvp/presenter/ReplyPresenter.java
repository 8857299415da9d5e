/*
 * Manages a device's reply ringtone settings. Each method shows a wait dialog and builds an
 * LCBusinessHandler to receive the result. It also builds a BaseRxOnSubscribe whose doTask calls
 * the device service with the reply relate type, an empty second string and a timeout of 15 *
 * 1000, then sends what 1 or 2 to that handler. The handlers return early when the view reference
 * is gone, before hiding the dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

import app.contract.ChannelPresenter;
import app.contract.RingtoneView2;
import sdk.AppContext;
import app.res2.StringRes;

public class ReplyPresenter<T extends RingtoneView2> extends BasePresenter<T> implements ChannelPresenter {
    private Context context;

    public ReplyPresenter(T t) {
        super(t);
        // The context comes from the app provider, not from the caller, and is only used to build
        // the handlers.
        context = AppContext.getAppProvider().getAppContext();
    }

    @Override
    public void setChannelName(final String sn, final int ringtoneId) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Success triggers no view call beyond hiding the dialog; on failure, arg1 17000
                // calls onRefresh and any other code calls onLoadEnd.
                if (msg.what != 1) {
                    if (msg.arg1 == 17000) {
                        mView.get().onRefresh();
                    } else {
                        mView.get().onLoadEnd();
                    }
                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                // With a null or empty sn the request is reported as failure (what 2).
                if (StringUtils.notNullNorEmpty(sn)) {
                    boolean result = AppContext.getDeviceService().setDeviceChannelPort(sn, "", ringtoneId, Device.RelateType.reply.name(), 15 * 1000);
                    if (result) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };

        // The subscription is registered with BasePresenter through addRxSubscription; the same
        // pattern ends each method.
        addRxSubscription(new RxThread().createThread(onSubscribe));
    }

    @Override
    public void removeChannel(String sn) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // Success carries the RingstoneConfig itself in msg.obj; failure calls
                // onLoadStart.
                if (msg.what == 1) {
                    mView.get().showRingtone((RingstoneConfig) msg.obj);
                } else {
                    mView.get().onLoadStart();
                }
            }
        };

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (StringUtils.notNullNorEmpty(sn)) {
                    RingstoneConfig ringstoneConfig = AppContext.getDeviceService().getRingtoneConfig(sn, "", Device.RelateType.reply.name(), 15 * 1000);
                    // A null config, a null list or an empty list is sent as failure, so
                    // showRingtone only ever gets a config with at least one entry.
                    if (ringstoneConfig != null && ringstoneConfig.getList() != null
                            && ringstoneConfig.getList().size() > 0) {
                        handler.obtainMessage(1, ringstoneConfig).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };

        addRxSubscription(new RxThread().createThread(onSubscribe));
    }

    @Override
    public void setChannelRange(final String sn, final int ringtoneId, final int volume) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        Handler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The volume shown is the method argument. deleteRingtone is given only
                    // the ringtone id.
                    mView.get().setVolume(volume);
                } else {
                    // Any failure, including an empty sn, calls onReset.
                    mView.get().onReset();
                }
            }
        };
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (StringUtils.notNullNorEmpty(sn)) {
                    // Unlike the other two calls, deleteRingtone takes the RelateType enum itself
                    // as its first argument, not its name string.
                    boolean result = AppContext.getDeviceService().deleteRingtone(Device.RelateType.reply, sn, "", ringtoneId, 15 * 1000);
                    if (result) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };

        addRxSubscription(new RxThread().createThread(onSubscribe));
    }
}
