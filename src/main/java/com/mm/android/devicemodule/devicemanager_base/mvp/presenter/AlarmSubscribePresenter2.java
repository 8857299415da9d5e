/*
 * Manages push-message subscriptions per alarm type for a device or one of its channels, keeping
 * the state in the AlarmManager singleton. The constructor calls init on that singleton, and
 * dispatchIntentData loads the device, channel number and subscription bean into it. It then
 * either initialises subscriptions or restores the bean's events, and fills the header texts for
 * device or channel mode. refresh appends a fixed set of alarm types to alarmItems and reset marks
 * them from the manager's subscriptions, while reboot clears both and rebuilds. open runs the
 * manager's subscribe task on the RxThread, and close stops that thread and releases the manager.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.contract.DeviceStatusPresenter;
import app.contract.ShareFaceView;
import app.res2.StringRes;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.RxThread;

import entity.AlarmSubscribeItem;
import alarm.AlarmManager;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class AlarmSubscribePresenter2<T extends ShareFaceView> extends BasePresenter<T> implements DeviceStatusPresenter {
    private Context context;

    //当前所绑定设备实体
    private DeviceEntity device;

    //外部接入设备通道或NVR中的通道类型数
    private int alarmInputCount;
    /**
     * -1 means no channel extra was passed, and setChannel then gets false as its first argument.
     */
    private int channelNum;

    private RxThread rxThread;
    /**
     * refresh only appends to this list, so it must be cleared first, as reboot does, or the alarm
     * types appear twice.
     */
    private List<AlarmSubscribeItem> alarmItems;

    public AlarmSubscribePresenter2(T faceView, Context context) {
        super(faceView);
        this.context = context;
        // The manager is set up here and released in close, tying its shared state to this
        // presenter's lifetime.
        AlarmManager.getInstance().init();
        rxThread = new RxThread();
        alarmItems = new ArrayList<>();
    }

    @Override
    public void open() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries a boolean result; any other message is shown as a push failure.
                if(msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if(isSuccess) {
                        mView.get().showToastInfo(StringRes.push_push_success, 20000);
                        mView.get().showLoading();
                    } else {
                        mView.get().showToastInfo(StringRes.push_push_failed, 0);
                    }
                } else {
                    mView.get().showToastInfo(StringRes.push_push_failed, 0);
                }
            }
        };
        // The subscribe task comes from AlarmManager and reports back to this handler.
        rxThread.createThread(AlarmManager.getInstance().subscribeTask(handler));
    }

    @Override
    public int getStatus() {
        return alarmInputCount;
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }

    @Override
    public void refresh() {
        // alarm type ids in display order
        alarmItems.add(new AlarmSubscribeItem(0, AlarmManager.getInstance().getAlarmName(context, 0)));
        alarmItems.add(new AlarmSubscribeItem(1, AlarmManager.getInstance().getAlarmName(context, 1)));
        alarmItems.add(new AlarmSubscribeItem(2, AlarmManager.getInstance().getAlarmName(context, 2)));
        alarmItems.add(new AlarmSubscribeItem(3, AlarmManager.getInstance().getAlarmName(context, 3)));
        alarmItems.add(new AlarmSubscribeItem(4, AlarmManager.getInstance().getAlarmName(context, 4)));
        alarmItems.add(new AlarmSubscribeItem(5, AlarmManager.getInstance().getAlarmName(context, 5)));
        // Type 34 sits between 5 and 6, so the list order is not numeric order.
        alarmItems.add(new AlarmSubscribeItem(34, AlarmManager.getInstance().getAlarmName(context, 34)));
        alarmItems.add(new AlarmSubscribeItem(6, AlarmManager.getInstance().getAlarmName(context, 6)));
        alarmItems.add(new AlarmSubscribeItem(7, AlarmManager.getInstance().getAlarmName(context, 7)));
        alarmItems.add(new AlarmSubscribeItem(20, AlarmManager.getInstance().getAlarmName(context, 20)));
        alarmItems.add(new AlarmSubscribeItem(8, AlarmManager.getInstance().getAlarmName(context, 8)));

        // reset fills each new item's name, channels and checked state from the manager.
        reset();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data != null) {
            // Always overwritten here, 0 when the extra is missing; getStatus returns this value.
            alarmInputCount = data.getIntExtra("alarmInputs",0);
            device = (DeviceEntity) data.getSerializableExtra("deviceEntity");
            channelNum = data.getIntExtra("channelNum", -1);

            //获取当前推送消息订阅的开关状态
            SubscribeFullBean fullBean = (SubscribeFullBean) data.getSerializableExtra("fullBean");

            // Channel, device and bean go into the manager before updateStatus, which runs after
            // them.
            AlarmManager.getInstance().setChannel(channelNum != -1, channelNum);
            AlarmManager.getInstance().setDevice(device);
            AlarmManager.getInstance().setFullBean(fullBean);
            // A first invocation value of 1 starts fresh subscriptions; otherwise the events saved
            // in the bean are restored.
            if (fullBean.getFirstInvoke() == 1) {
                AlarmManager.getInstance().initSubscribe();
            } else {
                AlarmManager.getInstance().setEvents(fullBean.getEvents());
            }

            AlarmManager.getInstance().updateStatus();

            if(data.hasExtra("faceDBInfos")) {
                FaceDBCloudInfo faceDBCloudInfo = (FaceDBCloudInfo) data.getSerializableExtra("faceDBInfos");
                AlarmManager.getInstance().setFaceDBInfo(faceDBCloudInfo, context);
            }

            if(AlarmManager.getInstance().isDeviceMode()){
                // The switch is on only when the device switch text equals "on" ignoring case, so
                // "ON" enables it and any other text disables it.
                boolean enable = "on".equalsIgnoreCase(fullBean.getDeviceMessageSwitch());
                mView.get().setRefreshing(enable);
                mView.get().showFaceName(context.getString(StringRes.subscribe_manager));
                mView.get().showFaceError(context.getString(StringRes.subscribe_device));
                mView.get().showDeviceRealName(device.getDeviceName());
            } else {
                boolean enable = "on".equalsIgnoreCase(fullBean.getChannelMessageSwitch());
                mView.get().setRefreshing(enable);
                mView.get().showFaceName(context.getString(StringRes.alarmbox_alarm_check));
                // A single-channel device is shown by its device name; otherwise the channel is
                // looked up by SN and number, and if it is not found the header texts are left
                // unset.
                if(device.getChannelCount() == 1) {
                    mView.get().showFaceError(context.getString(StringRes.subscribe_device));
                    mView.get().showDeviceRealName(device.getDeviceName());
                } else {
                    ChannelEntity channelEntity = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), channelNum);
                    if(channelEntity != null) {
                        mView.get().showFaceError(context.getString(StringRes.subscribe_channel));
                        mView.get().showDeviceRealName(channelEntity.getName());
                    }

                }


            }

        }
    }

    @Override
    public void close() {
        if(rxThread != null) {
            rxThread.uninit();
        }

        // After release the manager's subscription state is gone, so the presenter should not be
        // used again.
        AlarmManager.getInstance().release();
    }

    public void setItemChecked(AlarmSubscribeItem item, boolean checked) {
        int alarmId = item.getAlarmType();
        // Only the manager's record for that alarm type changes; the item object itself is left as
        // it is.
        AlarmManager.getInstance().setAlarmSubscribed(alarmId, checked);
    }

    @Override
    public void reboot() {
        // Subscriptions are cleared in the manager before the list is rebuilt, so reset finds no
        // beans to copy.
        AlarmManager.getInstance().clearSubscribe();
        alarmItems.clear();
        refresh();
    }

    @Override
    public boolean isOnline() {
        return AlarmManager.getInstance().isPushEnabled();
    }

    @Override
    public void reset() {
        // For each item, every bean with the same alarm id gives it its name and channel numbers.
        // The item is checked only when push is enabled and the current channel is among those
        // numbers. For example a type 6 bean with [1, 3] checks the type 6 item when the current
        // channel is 3.
        for(AlarmSubscribeItem item : alarmItems) {
            for (SubscribeBean bean : AlarmManager.getInstance().getSubscribes()) {
                if (item.getAlarmType() == bean.getAlarmId()) {
                    item.setName(AlarmManager.getInstance().getAlarmName(context, item.getAlarmType()));
                    item.setChannels(bean.getNums());
                    if (isOnline() && bean.getNums().contains(AlarmManager.getInstance().getCurrentChannel())) {
                        item.setChecked(true);
                    }
                }
            }
        }
        // The list is shown together with the manager's push-enabled flag.
        mView.get().showFaces(alarmItems, AlarmManager.getInstance().isPushEnabled());
    }
}
