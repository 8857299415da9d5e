/*
 * Shows a gateway alarm message taken from the Intent extra "cloudMessage", with no presenter; all
 * work happens in initData. It displays the time, then looks up the device by the message's device
 * id in the local device table for the current account. Only when that device exists and has type
 * 11 does it build the alarm text, set the source name and show or hide the area row. For
 * arming-failure messages, a JSON array in the remark becomes a suffix of device names and reasons
 * appended to the alarm text.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.AutoAdaptiveTextView;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes;
import resourceids.StringResources;

import sdk.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class GateMessageDetailActivity extends BaseMvpActivity implements View.OnClickListener {

    private View areaLayout;
    private TextView areaText;
    private TextView fromText;
    private AutoAdaptiveTextView alarmTypeText;
    private TextView timeText;
    /**
     * Set once in initData; if the extra is absent, this is null and every view keeps its layout
     * defaults.
     */
    private UniAlarmMessageInfo alarmMessage;

    @Override
    protected void initView() {
        ImageView backImageView = (ImageView) findViewById(IdRes2.title_left_image);
        backImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        backImageView.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringResources.push_detail);
        alarmTypeText = (AutoAdaptiveTextView) findViewById(IdRes2.alarm_type_name);
        timeText = (TextView) findViewById(IdRes2.gate_msg_time_str);
        fromText = (TextView) findViewById(IdRes2.gate_msg_from_str);
        areaText = (TextView) findViewById(IdRes2.gate_msg_area_str);
        areaLayout = findViewById(IdRes2.gate_area_layout);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.message_module_gate_detail);
    }

    /**
     * No presenter is created; the screen reads its data straight from the Intent.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        alarmMessage = (UniAlarmMessageInfo) getIntent().getSerializableExtra("cloudMessage");
        if (alarmMessage != null) {
            // The same pattern is passed for all three format arguments, so the time shows as
            // yy/MM/dd HH:mm:ss whichever case displayTime picks.
            timeText.setText(TimeUtils.displayTime(this, alarmMessage.getTime(),
                    "yy/MM/dd HH:mm:ss",
                    "yy/MM/dd HH:mm:ss",
                    "yy/MM/dd HH:mm:ss"));
            // The device table is opened for the current account's username, and the message's
            // device id is used as the serial number for the lookup.
            DeviceDao deviceDao = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(alarmMessage.getDeviceId());

            // If the device is missing or its type is not 11, only the time is filled in; the
            // alarm text, source and area keep their layout defaults.
            if (null != deviceEntity) {
                if (deviceEntity.getDeviceType() == 11) {
                    // The bean carries the device name and message fields into
                    // StringUtility.arcMsgStr, which produces the base alarm text.
                    AppNotificationBean bean = new AppNotificationBean();
                    bean.setMsgDeviceName(deviceEntity.getDeviceName());
                    bean.setMsgType(alarmMessage.getAlarmMessageType());
                    bean.setMsgNickName(alarmMessage.getNickName());
                    bean.setMsgSensorName(alarmMessage.getSensorName());
                    bean.setMsgAreaName(alarmMessage.getAreaName());
                    bean.setMsgDesc(alarmMessage.getDesc());

                    // Stays empty unless the arming-failure branch below appends to it, so for
                    // other message types nothing is added after the base text.
                    StringBuilder arcMessage = new StringBuilder();
                    // The comparison ignores case.
                    if ("gwMsg_ArmingFailure".equalsIgnoreCase(alarmMessage.getAlarmMessageType())) {
                        String remark = alarmMessage.getRemark();
                        LogHelper.d("blue", "remark = " + remark, null);
                        if (!TextUtils.isEmpty(remark)) {
                            // Only a remark starting with "[{" is parsed as a JSON array of
                            // objects; any other remark adds nothing.
                            if (remark.startsWith("[{")) {
                                String dev;
                                String reason;
                                // The leading comma separates the suffix from the base text. It is
                                // appended before parsing, so a remark that fails to parse still
                                // leaves a lone comma.
                                arcMessage.append(",");
                                try {
                                    JSONArray jsonArray = new JSONArray(remark);
                                    // For example,
                                    // [{"Name":"Door","Reason":"Open"},{"Name":"Win","Reason":"Low"}]
                                    // gives ",Door Open,Win Low". A missing key reads as an empty
                                    // string from optString, so an object without "Reason" gives
                                    // "Door ".
                                    for (int i=0; i<jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        dev = jsonObject.optString("Name");
                                        reason = jsonObject.optString("Reason");
                                        arcMessage.append(dev);
                                        arcMessage.append(" ");
                                        arcMessage.append(reason);
                                        // No comma is added after the last element.
                                        if (i != jsonArray.length() - 1) {
                                            arcMessage.append(",");
                                        }
                                    }
                                } catch (Exception e) {
                                    // If parsing fails partway, whatever was appended before the
                                    // failure is kept; the exception is only printed.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Declared final so the Runnable below can capture it.
                    final String arcMsg = StringUtility.arcMsgStr(this, bean, false) + arcMessage.toString();
                    // 延迟设置，适应自适应Textview的处理
                    alarmTypeText.post(new Runnable() {
                        @Override
                        public void run() {
                            alarmTypeText.setAdaptiveText(arcMsg);
                        }
                    });
                    fromText.setText(deviceEntity.getDeviceName());
                    // The area row is hidden when the message has a null or empty area name.
                    if (TextUtils.isEmpty(alarmMessage.getAreaName())) {
                        areaLayout.setVisibility(View.GONE);
                    } else {
                        areaLayout.setVisibility(View.VISIBLE);
                        areaText.setText(alarmMessage.getAreaName());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        }
    }

}
