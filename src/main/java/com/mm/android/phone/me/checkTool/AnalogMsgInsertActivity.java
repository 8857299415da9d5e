/*
 * Provides a test screen with two actions on the first device from DeviceManager: insert a
 * fabricated push message for it, or clear its stored messages. Both actions go through
 * DeviceStore, keyed by the device's uid, and both show a prompt instead when the device list is
 * empty. The back button finishes the activity, and the presenter and data setup are empty.
 */
package com.mm.android.phone.me.checkTool;

import android.view.View;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.db.PushMsgHolder;

import store.DeviceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能描述  模拟插入消息
 */
public class AnalogMsgInsertActivity extends BaseMvpActivity implements View.OnClickListener {

    @Override
    protected void initLayout() {
        setContentView(R.layout.analog_msg_insert_layout);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.analog_msg_insert).setOnClickListener(this);
        findViewById(R.id.analog_msg_clear).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.analog_msg_insert) {
            // Timestamp for the message in the default time zone and locale, in the pattern
            // yyyy-MM-dd HH:mm:ss.
            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

            // Only the first device in the list returned for argument 0 is used; the clear action
            // uses the same lookup to choose whose messages it removes.
            List<Device> lstDevs = DeviceManager.instance().getAllDevice(0);
            if (lstDevs.size() > 0) {
                sendAnalogMessage(lstDevs.get(0), curTime, "FaceComparision");
            } else {
                showToast("#请先添加任意CCTV设备", Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.analog_msg_clear) {
            // 清空模拟插入的消息（取设备列表中第一个设备）
            List<Device> lstDevs = DeviceManager.instance().getAllDevice(0);
            if (lstDevs.size() > 0) {
                Device device = lstDevs.get(0);
                DeviceStore.getInstance().clearMessages(device.getUid());
            } else {
                showToast("#请先添加任意CCTV设备", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Fills a PushMsgHolder with the device's uid and id, channel 0, the given alarm type and
     * time, and fixed placeholder values for the device name, object type and images, then hands
     * it to DeviceStore for insertion.
     */
    private void sendAnalogMessage(Device device, String mStrDateTime, String mStrAlarmType) {
        PushMsgHolder pushMsgHolder = new PushMsgHolder();

        pushMsgHolder.mStrDevName = "AnalogDevice";
        pushMsgHolder.mStrUID = device.getUid();
        pushMsgHolder.mStrChnNum = String.valueOf(0);
        pushMsgHolder.mStrAlarmType = mStrAlarmType;
        pushMsgHolder.mStrDateTime = mStrDateTime;
        pushMsgHolder.mRealChannelNum = 0;
        pushMsgHolder.mDeviceId = device.getId(); // 设备id
        pushMsgHolder.objectType = "test1";
        pushMsgHolder.smallImage = "test2";
        pushMsgHolder.bigImage = "test3";
        pushMsgHolder.mIsBelong = true;
        pushMsgHolder.mMode = "1";
        // Joins the device name, device id, channel, alarm type and time with "::", followed by
        // fixed trailing fields, so the first five fields match the holder's own values.
        pushMsgHolder.mParseMsg = pushMsgHolder.mStrDevName + "::" + pushMsgHolder.mDeviceId + "::" + pushMsgHolder.mStrChnNum
                + "::" + pushMsgHolder.mStrAlarmType + "::" + pushMsgHolder.mStrDateTime + "::291"
                + "::0::0::0::false::null::test2::test3::0::0::0::0::1::0::0::0::0::0::0";//假的扩展消息

        pushMsgHolder.setmBelongType(0);

        DeviceStore.getInstance().insertMessage(pushMsgHolder);
    }
}
