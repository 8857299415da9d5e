/*
 * Builds the device list once in onCreate from the intent's type, seeds the subscribed set from
 * each device's stored flag, and shows one switch per device. Turning a switch marks the device
 * pending, which disables its switch, and sends the request for that kind of device. The answer
 * arrives as a MessageCenterEvent: it clears the pending mark, updates subscribed on success and
 * redraws, so a failed request returns the switch to its last known state. Rows are always drawn
 * from subscribed and pending, never from the switch's own state.
 */
package com.mm.android.messagemodule.phone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.provider.AlarmPushProvider;
import sdk.AppContext;

/**
 * The alarm push subscriptions of the devices: one row per device with a switch. Extra "type":
 * 0 (default) the local devices, 1 the account's cloud devices, 2 both (the alarm tab's title
 * button). A switch asks the device, through AlarmPushProvider, to push this phone its alarms
 * (door station: calls and alarms; access controller: access events), or to stop; the row shows
 * the device's answer (MessageCenterEvent "message_(cancel_)subscribe_success/failed").
 */
public class DevicePushActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {

    /** Local device types (Device.getType()). */
    private static final int TYPE_DOOR = 1;
    /**
     * Access controllers have their own subscribe and unsubscribe requests; devices of any other
     * type use the general alarm push ones.
     */
    private static final int TYPE_ACCESS = 4;
    /**
     * Ids from this value up belong to cloud devices; together with TYPE_DOOR this picks the cloud
     * door-station request.
     */
    private static final int CLOUD_ID_BASE = 1000000;

    /**
     * Local devices come first and cloud devices after, in the order loadDevices adds them; each
     * row's position indexes this list.
     */
    private final List<Device> devices = new ArrayList<>();
    /** Ids of the devices whose switch was turned on (or on and not yet turned off). */
    private final Set<Integer> subscribed = new HashSet<>();
    /** Ids with a request under way: their switch waits for the answer. */
    private final Set<Integer> pending = new HashSet<>();
    /**
     * Created after loadDevices, so the first draw already has every device.
     */
    private DeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_fragment_host);
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, 0);
        title.setTitleTextCenter(getString(R.string.subscribe_manager));
        title.setOnTitleClickListener(this);

        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText(R.string.fav_no_device_tips);
        FrameLayout content = findViewById(R.id.message_host_content);
        content.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);

        // Loading must come before setAdapter; a missing extra counts as 0.
        loadDevices(getIntent().getIntExtra("type", 0));
        adapter = new DeviceAdapter();
        list.setAdapter(adapter);
    }

    private void loadDevices(int type) {
        // Any type but 1 loads the local devices and any type but 0 loads the cloud ones, so a
        // value such as 3 acts like 2.
        if (type != 1) {
            devices.addAll(DeviceManager.instance().getAllDeviceNoDecrypt99());
        }
        // Cloud devices need a signed-in account; with no one signed in, type 1 shows only the
        // empty view.
        if (type != 0 && AppContext.getUserProvider().isLoggedIn()) {
            List<DeviceEntity> entities = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getALLDeviceList();
            for (DeviceEntity entity : entities) {
                devices.add(entity.toDevice());
            }
        }
        for (Device device : devices) {
            // A door station reports its subscription as getSubscribe() equal to 1; other devices
            // use their alarm flag.
            boolean on = device instanceof DoorDevice ? ((DoorDevice) device).getSubscribe() == 1 : device.isAlarm();
            if (on) {
                subscribed.add(device.getId());
            }
        }
    }

    /** Asks the device to start or stop pushing its alarms to this phone. */
    private void setPush(Device device, boolean on) {
        AlarmPushProvider provider = AppContext.getAlarmPushProvider();
        int id = device.getId();
        // Marked before the request, so the redraw below shows the switch disabled until the
        // answer event arrives.
        pending.add(id);
        // A cloud door station goes through its own cloud request. A local one turns on with
        // setPushAlarm and turns off with unsubscribeDoorPush.
        if (id >= CLOUD_ID_BASE && device.getType() == TYPE_DOOR) {
            provider.subscribeCloudDoorPush(id, on);
        } else if (device.getType() == TYPE_DOOR) {
            if (on) {
                provider.setPushAlarm(id, null, null);
            } else {
                provider.unsubscribeDoorPush(id, null);
            }
        } else if (device.getType() == TYPE_ACCESS) {
            if (on) {
                provider.subscribeAccessPush(id);
            } else {
                provider.unsubscribeAccessPush(id);
            }
        } else if (on) {
            provider.subscribeAlarmPush(id);
        } else {
            provider.unsubscribeAlarmPush(id);
        }
        // Redraws with the switch disabled. Its checked state still comes from subscribed, so it
        // shows the old state until the answer arrives.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!(event instanceof MessageCenterEvent) || ((MessageCenterEvent) event).getBundle() == null) {
            return;
        }
        String code = event.getCode();
        int id = ((MessageCenterEvent) event).getBundle().getInt("deviceId", -1);
        // Answers for ids not in pending are ignored, including a missing deviceId read as -1. A
        // matching answer ends the wait whatever its code.
        if (!pending.remove(id)) {
            return;
        }
        if ("message_subscribe_success".equals(code)) {
            subscribed.add(id);
            showToast(R.string.push_push_success);
        } else if ("message_subscribe_failed".equals(code)) {
            // On failure subscribed is left alone, so the redraw below puts the switch back to its
            // previous state.
            showToast(R.string.push_push_failed);
        } else if ("message_cancel_subscribe_success".equals(code)) {
            subscribed.remove(id);
            showToast(R.string.push_cancel_push);
        } else if ("message_cancel_subscribe_failed".equals(code)) {
            showToast(R.string.push_cancel_push_failed);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        }
    }

    private class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Device getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return devices.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
                row = new LinearLayout(parent.getContext());
                row.setPadding(pad, pad, pad, pad);
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView name = new TextView(parent.getContext());
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(new Switch(parent.getContext()));
            }
            final Device device = getItem(position);
            ((TextView) row.getChildAt(0)).setText(device.getDeviceName());
            Switch toggle = (Switch) row.getChildAt(1);
            // The listener is removed before setChecked, so rebinding a recycled row does not fire
            // setPush for the state being restored.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(subscribed.contains(device.getId()));
            toggle.setEnabled(!pending.contains(device.getId()));
            // A fresh listener per bind captures this row's device, since a recycled row may have
            // shown another one.
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setPush(device, isChecked);
                }
            });
            return row;
        }
    }
}
