/*
 * Builds the checkable list of alarm input channels for one alarm type and records which of them
 * the user ticks. dispatchIntentData reads the alarm type, an optional input count and the device
 * from the intent, then calls refreshChannels. That list either numbers the inputs 0..count-1 or
 * loads the channels stored for the AlarmManager's device, checking those already bound to the
 * alarm type. setChannelList writes the checked numbers back to AlarmManager, and selectChannel
 * fetches face database info for one channel on an RxThread and hands it back through a handler.
 * State is shared through the AlarmManager singleton, so its device and bindings must be set
 * before refreshChannels runs.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.contract.ChannelListPresenter;
import app.contract.ChannelSelectView;
import app.res2.StringRes;
import sdk.AppContext;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import entity.AlarmInputItem;
import alarm.AlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @describe 报警主机报警接入通道Presenter3
 */

public class AlarmInputPresenter<T extends ChannelSelectView> extends BasePresenter<T> implements ChannelListPresenter {

    private Context context;

    //当前报警类型
    private int alarmId;
    //当前所绑定设备实体
    private DeviceEntity device;

    //外部接入设备通道或NVR中的通道类型数
    private int alarmInputCount;

    /**
     * One RxThread, made in the constructor, runs every selectChannel request.
     */
    private RxThread rxThread;

    public AlarmInputPresenter(T channelSelectView, Context context) {
        super(channelSelectView);
        this.context = context;

        rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent data){
        super.dispatchIntentData(data);

        if(data != null) {
            // alarmId falls back to -1 when the extra is missing, and the name shown on the next
            // line is looked up with that value.
            alarmId = data.getIntExtra("alarmId", -1);
            mView.get().showChannelError(AlarmManager.getInstance().getAlarmName(context, alarmId));
            // alarmInputCount is only overwritten when the extra is present, so otherwise it keeps
            // its earlier value (0 at first), which sends refreshChannels to the stored-channel
            // branch.
            if(data.hasExtra("alarmInputs")) {
                alarmInputCount = data.getIntExtra("alarmInputs",0);
            }
            device = (DeviceEntity) data.getSerializableExtra("deviceEntity");

            // Runs last because it reads the alarmId and alarmInputCount set just above.
            refreshChannels();
        }
    }

    public void setSwitchChecked(boolean isChecked) {
        mView.get().setChannelsEnabled(isChecked);
    }

    @Override
    public void setChannelList(List<AlarmInputItem> channels){
        // Only checked items are kept; for example items for channels 0, 1 and 2 with 0 and 2
        // checked pass [0, 2] to AlarmManager for the current alarmId.
        List<Integer> nums = new ArrayList<>();
        for(AlarmInputItem item : channels) {
            if(item.isChecked()) {
                nums.add(item.getChannel());
            }
        }

        AlarmManager.getInstance().setAlarmChannels(alarmId, nums);
    }

    @Override
    public int getChannelCount() {
        return alarmId;
    }

    @Override
    public void selectChannel(int channel) {
        // Without a device there are no credentials to send, so the call returns before any
        // progress dialog is shown.
        if(device == null) {
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The handler uses the calling thread's looper, so the result is handled on that thread
        // and selectChannel needs a thread that has a looper.
        LCBusinessHandler handler = new LCBusinessHandler(context, Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Only a FaceDBCloudInfo result updates the manager and view; any other message
                // just hides the dialog.
                if(msg.obj instanceof FaceDBCloudInfo) {
                    FaceDBCloudInfo data = (FaceDBCloudInfo) msg.obj;
                    AlarmManager.getInstance().setFaceInfo(context, channel, data);
                    mView.get().showChannelCount(channel);
                }
            }
        };
        BaseRxOnSubscribe observable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The device's SN, user name and password are sent with the channel number as a
                // string.
                String token = device.getSN();
                String key = device.getUserName();
                String sequence = device.getRealPwd();
                String susetc = "15000";
                FaceDBCloudInfo data = AppContext.getDeviceService().getFaceDbCloudInfo(String.valueOf(channel), token, key, sequence, Integer.parseInt(susetc));
                handler.obtainMessage(1, data).sendToTarget();
            }
        };
        // doTask runs on the RxThread and posts its result as what 1 to the handler above.
        rxThread.createThread(observable);
    }

    @Override
    public void refreshChannels() {
        List<AlarmInputItem> items = new ArrayList<>();

        // A positive count makes synthetic items whose channel is the 0-based index and whose
        // label carries a 1-based two-digit number, e.g. index 0 gives "… 01" and index 9 gives "…
        // 10"; Locale.US keeps the digits ASCII.
        if(alarmInputCount > 0) {
            for (int index = 0;  index < alarmInputCount; index ++) {
                AlarmInputItem alarmInputItem = new AlarmInputItem(index, context.getString(StringRes.remote_alarm_in) + " " +String.format(Locale.US, "%02d", index + 1));
                // The bound channel list is read again for each item and any match checks it.
                List<Integer> alarmChannels = AlarmManager.getInstance().getAlarmChannels(alarmId);
                for (Integer num : alarmChannels) {
                    // num is an Integer and getChannel() is compared after unboxing, so values are
                    // compared, not references.
                    if(num == alarmInputItem.getChannel()) {
                        alarmInputItem.setChecked(true);
                    }
                }
                items.add(alarmInputItem);
            }
        } else {
            // With no count, the channels stored locally for the AlarmManager's device SN are
            // used, keeping each channel's own number and name.
            List<ChannelEntity> channelEntities = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(AlarmManager.getInstance().getDevice().getSN());
            for (ChannelEntity channelEntity : channelEntities) {
                int num = channelEntity.getNum();
                String name = channelEntity.getName();
                AlarmInputItem alarmInputItem = new AlarmInputItem(num, name);
                List<Integer> alarmChannels = AlarmManager.getInstance().getAlarmChannels(alarmId);
                for (Integer channel : alarmChannels) {
                    if(channel == alarmInputItem.getChannel()) {
                        alarmInputItem.setChecked(true);
                    }
                }
                items.add(alarmInputItem);
            }
        }
        // The second argument is true only for alarm type 6 while the face feature is enabled in
        // AlarmManager.
        mView.get().showChannels(items, alarmId == 6 && AlarmManager.getInstance().isFaceEnabled());
    }
}
