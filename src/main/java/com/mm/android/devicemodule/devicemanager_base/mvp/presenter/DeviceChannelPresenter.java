/*
 * Shows a device's channel and disk information in a HardDiskView. The Device comes from bundle or
 * intent data, and the intent also sets the channel number and a device-level flag. refreshDevice
 * registers this presenter with the shared HardDiskManager and asks for the device's disk state,
 * which comes back through onHardDiskState. selectDevice loads the channel id list on an RxThread
 * and passes it to the view through a handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.contract.DevicePresenter2;
import app.contract.HardDiskView;
import harddisk.HardDiskManager;
import sdk.AppContext;
import app.res2.StringRes;

import java.util.List;

public class DeviceChannelPresenter<T extends HardDiskView>
        extends BasePresenter<T>
        implements DevicePresenter2, HardDiskManager.HardDiskStateListener {

    /**
     * Stays -1 unless dispatchIntentData finds a type 0 device with more than one channel.
     */
    private int channelNum = -1;

    private Device device;

    private boolean fromPlayPage;

    public DeviceChannelPresenter(T viewM) {
        super(viewM);
    }

    private boolean deviceLevel;

    /**
     * Calls getChannelIdList for the serial with a timeout argument of 15000 on an RxThread, then
     * posts the list as message what 1. If handler is null, the list is dropped.
     */
    private void loadChannelIds(final String sn, final DHBaseHandler<T> handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                List<Long> ids = AppContext.getDeviceService().getChannelIdList(sn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, ids).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void refreshDevice() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The listener is set before queryState so that the state reply for this query reaches
        // onHardDiskState on this presenter.
        HardDiskManager.instance().setListener(this);
        HardDiskManager.instance().queryState(device);
    }

    @Override
    public void selectDevice(String sn) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler<T> handler = new DHBaseHandler<T>(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Message what 1 carries the id list posted by loadChannelIds. Any other what is
                // shown as a disk count taken from arg1.
                if (msg.what == 1) {
                    List<Long> ids = (List<Long>) msg.obj;
                    mView.get().showDiskIds(ids);
                } else {
                    mView.get().showDiskCount(msg.arg1);
                }
            }
        };
        loadChannelIds(sn, handler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            this.device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            this.fromPlayPage = intent.getBooleanExtra("is_from_play_page", false);
            // For example, a type 0 device with 4 channels and a channelNum extra of 2 sets
            // channelNum to 2, while a single-channel device keeps -1.
            if (device.getType() == 0 && device.getChannelCount() > 1) {
                channelNum = intent.getIntExtra("channelNum", -1);
            }
            // deviceLevel is true when the intent has no channelNum extra or carries -1, whatever
            // the device type.
            this.deviceLevel = intent.getIntExtra("channelNum", -1) == -1;
        }
    }

    @Override
    public void onHardDiskState(int channelNum, SDK_HARDDISK_STATE state) {
        mView.get().showDiskState(channelNum, state);
    }
}
