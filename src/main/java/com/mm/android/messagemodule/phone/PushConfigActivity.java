/*
 * Builds two switch rows by hand. initData then resolves the device from deviceId, fills in the
 * title and uid, and sets the switches from the device's alarm flag and a stored smart-motion
 * flag. Save runs on a worker thread: with pushes on, SmdEnableTask gets the event map from
 * subscribedEvents; with pushes off, the same subscribe call goes out with an empty event map.
 * Both paths end in onSaved, which writes the new state to the device and preferences off the UI
 * thread and then reports on the UI thread.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.push.DeviceRpc;
import push.PushIdHelper;
import sdk.AppContext;

/**
 * Alarm push settings of one device (AlarmPushProvider.getLocalAlarmActivity, opened from the
 * device settings with the extras deviceId, name, uid, alarmInCount and channelNum). One switch
 * turns the device's pushes to this phone on or off; on a one-channel camera a second one asks for
 * smart motion detection (people and vehicles) as well. Save subscribes this phone's push id on
 * the device over its login (SmdEnableTask: smart motion detection first, asking the user when it
 * excludes the device's analysis rules) or removes the subscription, then closes with RESULT_OK.
 */
public class PushConfigActivity<T extends IBasePresenter> extends BaseMvpActivity<T>
        implements CommonTitle.OnTitleClickListener {

    /**
     * Ids from this value up are cloud devices; the stored cloud record's id is the id minus this
     * base.
     */
    private static final int CLOUD_ID_BASE = 1000000;
    /** How long the subscription stays valid on the device, in seconds. */
    private static final long PERIOD = 365L * 24 * 3600;
    /**
     * Subscription type sent with every subscribe call, whether pushes are being turned on or off.
     */
    private static final int TYPE_ALARM = 1;
    private static final String SMD_CONFIG = "SmartMotionDetect";
    private static final String ANALYSE_RULE_CONFIG = "VideoAnalyseRule";

    /**
     * Null until initData; the activity finishes at once when no device matches the id.
     */
    Device device;
    private String uid;
    private int alarmInCount;
    private int channelNum;
    private Switch pushSwitch;
    private Switch smdSwitch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_fragment_host);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        CommonTitle title = findViewById(R.id.message_host_title);
        title.initView(R.drawable.title_btn_back, 0, 0);
        title.setTitleRight(R.string.common_save);
        title.setOnTitleClickListener(this);

        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        pushSwitch = addRow(rows, R.string.subscribe_device);
        smdSwitch = addRow(rows, R.string.push_type_smartmotionhuman);
        ((android.widget.FrameLayout) findViewById(R.id.message_host_content)).addView(rows);
    }

    private Switch addRow(LinearLayout rows, int textId) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setText(textId);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Switch toggle = new Switch(this);
        row.addView(toggle);
        rows.addView(row);
        return toggle;
    }

    @Override
    protected void initData() {
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        // For example, 1000007 is read from the account's cloud list as record 7; a lower id is
        // looked up among the local devices.
        if (deviceId >= CLOUD_ID_BASE) {
            DeviceEntity entity = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceById(deviceId - CLOUD_ID_BASE);
            device = entity == null ? null : entity.toDevice();
        } else {
            device = DeviceManager.instance().getDeviceByID(deviceId);
        }
        if (device == null) {
            finish();
            return;
        }
        String name = getIntent().getStringExtra("name");
        ((CommonTitle) findViewById(R.id.message_host_title)).setTitleTextCenter(name != null ? name : device.getDeviceName());
        uid = getIntent().getStringExtra("uid");
        // A missing or empty uid extra falls back to the device's uid, then to its IP.
        if (uid == null || uid.isEmpty()) {
            uid = device.getUid() != null && !device.getUid().isEmpty() ? device.getUid() : device.getIp();
        }
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        // -1 means the settings cover the whole device; subscribedEvents then lists every channel.
        channelNum = getIntent().getIntExtra("channelNum", -1);
        pushSwitch.setChecked(device.isAlarm());
        // The smart motion switch starts on only when pushes are on and the last successful save
        // for this device stored the flag. Its row is shown only for a device with at most one
        // channel.
        smdSwitch.setChecked(device.isAlarm() && getSharedPreferences("push_smd", MODE_PRIVATE).getBoolean("smd_" + device.getId(), false));
        ((View) smdSwitch.getParent()).setVisibility(device.getChannelCount() <= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == CommonTitle.ID_LEFT) {
            finish();
        } else if (id == CommonTitle.ID_RIGHT) {
            save();
        }
    }

    private void save() {
        // Not cancellable, so the user waits until the worker reports through onSaved.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        if (pushSwitch.isChecked()) {
            // The event map is built here on the UI thread, from the switches as they stand at
            // save time.
            new Thread(new SmdEnableTask(this, smdSwitch.isChecked(), subscribedEvents())).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LoginHandle handle = getLoginHandle();
                    // A null login or handle 0 fails without contacting the device; on success the
                    // device is saved as unsubscribed.
                    boolean ok = handle != null && handle.handle != 0
                            && PushIdHelper.getInstance().subscribe(handle.handle, PushIdHelper.getInstance().getPushId(PushConfigActivity.this),
                            appName(), PERIOD, new HashMap<String, ArrayList<Integer>>(), uid, device.getDeviceName(), TYPE_ALARM);
                    onSaved(ok, false);
                }
            }).start();
        }
    }

    /**
     * The events pushed: motion on the channel the settings were opened for (channelNum; -1, the
     * whole device: every channel), the alarm inputs, and people and vehicles with smart motion
     * detection.
     */
    private HashMap<String, ArrayList<Integer>> subscribedEvents() {
        HashMap<String, ArrayList<Integer>> events = new HashMap<>();
        // Example: channelNum 2 gives VideoMotion [2]; channelNum -1 on a four-channel device
        // gives [0, 1, 2, 3]; alarmInCount 3 adds AlarmLocal [0, 1, 2].
        ArrayList<Integer> channels = channelNum >= 0
                ? new ArrayList<>(Collections.singletonList(channelNum)) : range(device.getChannelCount());
        events.put("VideoMotion", channels);
        if (alarmInCount > 0) {
            events.put("AlarmLocal", range(alarmInCount));
        }
        // The smart motion events reuse the motion channel list and are added only while that
        // switch is on.
        if (smdSwitch.isChecked()) {
            events.put("SmartMotionHuman", channels);
            events.put("SmartMotionVehicle", channels);
        }
        return events;
    }

    private static ArrayList<Integer> range(int count) {
        ArrayList<Integer> list = new ArrayList<>();
        // A count of zero or less gives an empty list.
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        return list;
    }

    private String appName() {
        // Dots become underscores, e.g. a.b.c gives a_b_c.
        return getPackageName().replace('.', '_');
    }

    /** The device's login (made if needed); handle 0 when it cannot be reached. */
    LoginHandle getLoginHandle() {
        // A cloud id logs in through the cloud with the user's token. A cloud id without a cloud
        // device falls through to the local login.
        if (device.getId() >= CLOUD_ID_BASE && device.getCloudDevice() != null) {
            return LoginModule.instance().getLoginCloudHandle(device.getCloudDevice(), AppContext.getUserProvider().getToken());
        }
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        return handle != null ? handle : new LoginHandle();
    }

    /** Whether the device has the smart motion detection config. */
    boolean isSmdSupported(long loginHandle) {
        return DeviceRpc.getConfig(loginHandle, SMD_CONFIG) != null;
    }

    /** Whether an analysis rule (tripwire, intrusion...) is on: the device runs it or smart motion detection, not both. */
    boolean hasMutualExclusion(long loginHandle) {
        JsonElement rules = DeviceRpc.getConfig(loginHandle, ANALYSE_RULE_CONFIG);
        // The rules count as conflicting when DeviceRpc.withEnable(rules, false) differs from
        // them; a device without the config has no conflict.
        return rules != null && !DeviceRpc.withEnable(rules, false).equals(rules);
    }

    /** Turns on smart motion detection, turning off the analysis rules that exclude it. */
    boolean enableSmd(long loginHandle) {
        JsonElement rules = DeviceRpc.getConfig(loginHandle, ANALYSE_RULE_CONFIG);
        if (rules != null) {
            JsonElement off = DeviceRpc.withEnable(rules, false);
            // The rules are written only when that result differs. A failed write returns here,
            // before the smart motion config is touched.
            if (!off.equals(rules) && !DeviceRpc.setConfig(loginHandle, ANALYSE_RULE_CONFIG, off)) {
                return false;
            }
        }
        JsonElement smd = DeviceRpc.getConfig(loginHandle, SMD_CONFIG);
        // A missing or non-object config is replaced by a new object that holds only Enable.
        JsonObject table = smd != null && smd.isJsonObject() ? smd.getAsJsonObject() : new JsonObject();
        table.addProperty("Enable", true);
        return DeviceRpc.setConfig(loginHandle, SMD_CONFIG, table);
    }

    /** Subscribes this phone's push id for the events on the device (called off the UI thread). */
    void subscribePush(long loginHandle, String token, HashMap params) {
        // params is expected to map event names to channel lists, as subscribedEvents builds it;
        // the cast is unchecked.
        @SuppressWarnings("unchecked")
        boolean ok = PushIdHelper.getInstance().subscribe(loginHandle, PushIdHelper.getInstance().getPushId(this), appName(),
                PERIOD, (HashMap<String, ArrayList<Integer>>) params, uid, device.getDeviceName(), TYPE_ALARM);
        onSaved(ok, true);
    }

    private void onSaved(final boolean ok, final boolean subscribed) {
        if (ok) {
            // Runs on the calling worker thread; on failure the device and preferences stay as
            // they were.
            device.setAlarm(subscribed);
            // The flag is stored true only when pushes were turned on with the smart motion switch
            // checked; turning pushes off clears it.
            getSharedPreferences("push_smd", MODE_PRIVATE).edit().putBoolean("smd_" + device.getId(), subscribed && smdSwitch.isChecked()).apply();
            // Only local devices are written back; for a cloud device the change stays in this
            // in-memory copy.
            if (device.getId() < CLOUD_ID_BASE) {
                DeviceManager.instance().updateDevice(device);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (ok) {
                    showToastInfo(R.string.emap_save_success);
                    // RESULT_OK is set only on success; a failed save keeps the screen open for
                    // another try.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToastInfo(R.string.emap_save_failed);
                }
            }
        });
    }

    @Override
    public void hideProgressDialog() {
        // Posting to the UI thread lets worker threads call this; onSaved already calls it from
        // the UI thread, and the post works there too.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushConfigActivity.super.hideProgressDialog();
            }
        });
    }

    @Override
    public void showToastInfo(final int resId, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PushConfigActivity.super.showToastInfo(resId, duration);
            }
        });
    }
}
