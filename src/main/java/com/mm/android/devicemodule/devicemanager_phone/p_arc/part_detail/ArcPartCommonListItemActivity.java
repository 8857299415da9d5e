/*
 * Builds a one-choice list from the bundle's type, then either returns the picked label or saves
 * the matching value to the accessory. initData fills labels, plus values or codes for the types
 * that save. It sets resultKey for the types that return and marks the current row as checked.
 * onPicked finishes with the label under resultKey when resultKey is set. Otherwise it calls save,
 * which writes one field of partInfo, sends it to the device and posts the new value on EventBus.
 * Subclasses choose the list by overriding listType.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.StringRes;
import sdk.AppContext;

/**
 * One-choice list shared by several accessory settings; the bundle's "type" picks the list:
 * - picked for the caller (the label is handed back under the same key it came in, as the caller
 *   maps labels to device values): arc_part_wifi_priority ("priority" in, "wifi_priority" out),
 *   arc_part_external_tamper, arc_part_external_detector_type, arc_part_external_input_type
 *   (Pulse only with show_pulses), arc_part_alarm_type;
 * - saved on the part here: arc_part_launch_power (rssi 0 auto, 1 low, 3 high) and
 *   arc_part_beep_voice (beep volume 1 low, 2 middle, 3 high); the new value is posted as
 *   device_arc_part_modify_powerlaunch / device_arc_part_modify_beepvolume (integer_param);
 *   the part's alarm type (ArcPartAlarmTypeActivity) is posted as device_arc_part_modify_alarm_type
 *   (string_param).
 */
public class ArcPartCommonListItemActivity extends BaseMvpActivity {

    /**
     * A separate key from "arc_part_alarm_type": that one returns a label to the caller, while
     * this one saves the part's alarm type code.
     */
    static final String PART_ALARM_TYPE = "arc_part_part_alarm_type";

    private String type;
    /**
     * Set only for the types that return a label; whether it is null decides which path onPicked
     * takes.
     */
    private String resultKey;
    /**
     * labels, values and codes line up by position: values is filled only for launch power and
     * beep volume, and codes only for the part alarm type.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();
    private final List<String> codes = new ArrayList<>();
    /**
     * Row shown as checked, or -1 for none; onPicked uses it to skip a save when the same row is
     * tapped again.
     */
    private int checked = -1;

    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_arc_part_common_list_item);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        // A missing bundle becomes an empty one, so the reads below give nulls and the type falls
        // to the default case, showing an empty list.
        if (bundle == null) {
            bundle = new Bundle();
        }
        type = listType(bundle);
        device = (DeviceEntity) bundle.getSerializable("device");
        devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        String current = null;
        int title = 0;
        switch (type) {
            case "arc_part_wifi_priority":
                addLabels(com.mm.android.devicemodule.R.string.primary, com.mm.android.devicemodule.R.string.secondary,
                        com.mm.android.devicemodule.R.string.only);
                resultKey = "wifi_priority";
                // Wi-Fi priority reads its current label from "priority" but returns it under
                // "wifi_priority", and it sets no title.
                current = bundle.getString("priority");
                break;
            case "arc_part_external_tamper":
                addLabels(StringRes.common_open, StringRes.common_close);
                resultKey = "external_tamper_type";
                current = bundle.getString(resultKey);
                title = StringRes.external_tamper;
                break;
            case "arc_part_external_detector_type":
                addLabels(StringRes.part_detail_detector, StringRes.push_type_prevent_remove);
                resultKey = "external_detector_type";
                current = bundle.getString(resultKey);
                title = com.mm.android.direct.EasyViewerPro.R.string.external_detector;
                break;
            case "arc_part_external_input_type":
                // show_pulses defaults to true. With it the rows are Pulses, Open, Close; without
                // it they are Open, Close. Because the positions shift, only the label identifies
                // the pick.
                if (bundle.getBoolean("show_pulses", true)) {
                    addLabels(StringRes.text_pulses);
                }
                addLabels(StringRes.common_open, StringRes.common_close);
                resultKey = "external_input_type";
                current = bundle.getString(resultKey);
                title = com.mm.android.direct.EasyViewerPro.R.string.input_type;
                break;
            case "arc_part_alarm_type":
                addLabels(StringRes.alarm_type_intrusion, StringRes.alarm_type_fire, StringRes.alarm_type_medical,
                        StringRes.alarm_type_panic, StringRes.alarm_type_gas);
                resultKey = "alarm_type";
                current = bundle.getString(resultKey);
                title = com.mm.android.direct.EasyViewerPro.R.string.arc_part_alarm_type;
                break;
            case "arc_part_launch_power":
                addValue(StringRes.fun_alarm_trigger_auto, 0);
                addValue(StringRes.device_function_ring_volume_config_low, 1);
                addValue(StringRes.device_function_ring_volume_config_high, 3);
                // Matches the part's rssi against the values: rssi 3 checks row 2 (High), while a
                // value missing from the list, such as 2, checks nothing.
                checked = partInfo != null ? values.indexOf(partInfo.getRssi()) : -1;
                title = com.mm.android.direct.EasyViewerPro.R.string.arc_part_launch_power;
                break;
            case "arc_part_beep_voice":
                addValue(StringRes.device_function_ring_volume_config_low, 1);
                addValue(StringRes.device_function_ring_volume_config_middle, 2);
                addValue(StringRes.device_function_ring_volume_config_high, 3);
                checked = partInfo != null ? values.indexOf(partInfo.getBeepVolume()) : -1;
                title = com.mm.android.direct.EasyViewerPro.R.string.arc_part_beep_voice_setting;
                break;
            case PART_ALARM_TYPE:
                addCode(StringRes.alarm_type_intrusion, "Intrusion");
                addCode(StringRes.alarm_type_fire, "Fire");
                addCode(StringRes.alarm_type_medical, "Medical");
                addCode(StringRes.alarm_type_panic, "Panic");
                addCode(StringRes.alarm_type_gas, "Gas");
                // Matches the part's alarm type text exactly against the codes, so an unknown or
                // null type checks nothing.
                checked = partInfo != null ? codes.indexOf(partInfo.getAlarmType()) : -1;
                title = com.mm.android.direct.EasyViewerPro.R.string.arc_part_alarm_type;
                break;
            default:
                break;
        }
        // For the returning types the check comes from the caller's current label; a label not in
        // the list gives -1.
        if (current != null) {
            checked = labels.indexOf(current);
        }
        // A title of 0 leaves the layout's title text as it is.
        if (title != 0) {
            ((TextView) findViewById(IdRes2.title_center)).setText(title);
        }
        ListView list = (ListView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.arc_part_common_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(position);
            }
        });
    }

    /** The list to show; ArcPartAlarmTypeActivity shows the part's alarm types. */
    protected String listType(Bundle bundle) {
        // An absent type gives an empty string, which matches no case.
        return bundle.getString("type", "");
    }

    private void addCode(int resId, String code) {
        labels.add(getString(resId));
        codes.add(code);
    }

    private void addLabels(int... resIds) {
        for (int resId : resIds) {
            labels.add(getString(resId));
        }
    }

    private void addValue(int resId, int value) {
        labels.add(getString(resId));
        values.add(value);
    }

    private void onPicked(int position) {
        if (resultKey != null) {
            Intent data = new Intent();
            data.putExtra(resultKey, labels.get(position));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Tapping the checked row, or missing device data, closes without a request.
        if (position == checked || device == null || devicePart == null || partInfo == null) {
            finish();
            return;
        }
        save(position);
    }

    /** Writes the picked launch power, beep volume or alarm type to the part, then reports it and closes. */
    private void save(int position) {
        final boolean alarmType = PART_ALARM_TYPE.equals(type);
        final boolean launchPower = "arc_part_launch_power".equals(type);
        // value is unused for the alarm type, and code is unused for the other two; the event
        // posted matches whichever field was set.
        final int value = alarmType ? 0 : values.get(position);
        final String code = alarmType ? codes.get(position) : null;
        // partInfo is changed before the request because the whole object is sent; it keeps the
        // new value if the request fails.
        if (alarmType) {
            partInfo.setAlarmType(code);
        } else if (launchPower) {
            partInfo.setRssi(value);
        } else {
            partInfo.setBeepVolume(value);
        }
        showProgressDialog(StringRes.common_msg_wait, false);
        final DHBaseHandler handler = new DHBaseHandler(new WeakReference<>(this)) {
            @Override
            protected void handleBusiness(Message msg) {
                hideProgressDialog();
                // Success needs message 1 carrying true; any other reply leaves the screen open
                // with a toast.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    Bundle bundle = new Bundle();
                    if (alarmType) {
                        bundle.putString("string_param", code);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarm_type", bundle));
                    } else {
                        bundle.putInt("integer_param", value);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent(
                                launchPower ? "device_arc_part_modify_powerlaunch" : "device_arc_part_modify_beepvolume", bundle));
                    }
                    finish();
                } else if (msg.obj instanceof BusinessException) {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartCommonListItemActivity.this),
                            Toast.LENGTH_SHORT);
                } else {
                    showToastInfo(StringRes.device_function_control_failed);
                }
            }
        };
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Same write as the alarm duration screen: the full partInfo is sent for the
                // part's serial, and the boolean reply goes to the handler as message 1.
                boolean ok = AppContext.getDeviceService().setArcPartInfo(device.getSN(), device.getUserName(), device.getRealPwd(),
                        devicePart.getSn(), partInfo, 15000);
                handler.obtainMessage(1, ok).sendToTarget();
            }
        });
    }
}
