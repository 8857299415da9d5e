/*
 * Edits the name of one device channel: dispatchIntentData reads the device and channel number and
 * shows the current name, and confirm saves the view's input through the model. Both steps split
 * on the device id: ids of 1000000 and above go through the channel table keyed by the device IP,
 * and lower ids go through ChannelManager by device id. The save result arrives as a what-1
 * message holding a boolean.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.ConfirmPresenter;
import app.contract.NameView;
import app.device.task.ChannelNameService;
import app.device.task.DeviceCredentialApi;
import app.res2.StringRes;
import sdk.AppContext;

public class ChannelNamePresenter<T extends NameView, F extends DeviceCredentialApi> extends BasePresenter<T> implements ConfirmPresenter {

    private Context              context;
    private F                    model;
    LCBusinessHandler saveHandler;
    private Device device;
    private int channelNum;

    public ChannelNamePresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (F) new ChannelNameService();
    }

    private void refreshChannelName() {
        // Example: id 1000123 looks up by getIp() and channelNum, while id 42 uses ChannelManager.
        // Nothing is shown when no channel matches.
        if (device.getId() >= 1000000) {
            ChannelEntity channel = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), channelNum);
            if (channel != null) {
                mView.get().showName(channel.getName());
            }
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (null != channel) {
                mView.get().showName(channel.getName());
            }
        }
    }

    @Override
    public void confirm() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);

        saveHandler= new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {

                mView.get().hideProgressDialog();

                // msg is checked for null before what; a message with any other what carries an
                // error code in arg1, not an exception.
                if (null != msg && msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);

                        // On success the device, its id as a string, channelNum and the name read
                        // again from the input field are sent in a mofify_channel_name_action
                        // event, then showLoading is called.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putString("deviceId", String.valueOf(device.getId()));
                        bundle.putInt("channelNum", channelNum);
                        bundle.putString("channelName", mView.get().getInputName());
                        new DeviceManagerCommonEvent("mofify_channel_name_action", bundle).notifyEvent();

                        mView.get().showLoading();

                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed);
                    }

                } else if (null != msg) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };




        // Same id split as refreshChannelName: verifyCredentials takes the device IP, and
        // changeCredentials takes the id as a string.
        if (device.getId() >= 1000000) {

            model.verifyCredentials(device.getIp(),String.valueOf(channelNum), mView.get().getInputName(),saveHandler) ;
        }else{
            model.changeCredentials(String.valueOf(device.getId()),String.valueOf(channelNum), mView.get().getInputName(),saveHandler) ;
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
           device = (Device) intent.getSerializableExtra("device");
           // A missing extra leaves channelNum at -1, which is then used for the lookup.
           channelNum = intent.getIntExtra("channelNum", -1);
            refreshChannelName();
        }
    }
}
