package app.pushtask;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import netsdk.NetSdkFacade;
import push.PushIdHelper;
import sdk.AppContext;

/**
 * Alarm push subscriptions of one device, made on the device itself over its login: this phone's
 * push id is registered for the device's alarm events (alarm box), call and alarm events (door
 * station, local or cloud) or access events (access control), or its registration is removed.
 * Each call runs in the background; on success the device's stored subscribe flag follows, and the
 * outcome is posted as a MessageCenterEvent ("message_subscribe_success/failed",
 * "message_cancel_subscribe_success/failed") whose bundle names the device ("deviceId").
 */
public class PushAlarmManager {

    private static final int CLOUD_ID_BASE = 1000000;
    /** How long a registration stays valid on the device, in seconds. */
    private static final long PERIOD = 365L * 24 * 3600;
    private static final int TYPE_ALARM = 1;

    private static final String[] ALARM_BOX_EVENTS = {"AlarmLocal", "AlarmExtended"};
    private static final String[] DOOR_EVENTS = {"CallNoAnswered", "AlarmLocal"};
    private static final String[] ACCESS_EVENTS = {"AccessControl", "AlarmLocal"};

    /** Subscribes to an alarm box's alarms. */
    public void enable(final int deviceId) {
        run(deviceId, true, ALARM_BOX_EVENTS, null);
    }

    /** Cancels an alarm box's alarm pushes; the handler, if any, also gets what 1 (done) or 2. */
    public void disable(final int deviceId, final Handler handler) {
        run(deviceId, false, ALARM_BOX_EVENTS, handler);
    }

    /** Subscribes to a door station's calls and alarms; the schedule is not sent (README, "Left open"). */
    public void setAlarm(final int deviceId, final IN_PushAlarm inPushAlarm, final String schedule) {
        run(deviceId, true, DOOR_EVENTS, null);
    }

    /** Cancels a door station's pushes. */
    public void pushAlarm(final int deviceId, final IN_PushAlarm inPushAlarm) {
        run(deviceId, false, DOOR_EVENTS, null);
    }

    /** Subscribes to an access controller's events. */
    public void remove(final int deviceId) {
        run(deviceId, true, ACCESS_EVENTS, null);
    }

    /** Cancels an access controller's pushes. */
    public void cancel(final int deviceId) {
        run(deviceId, false, ACCESS_EVENTS, null);
    }

    /** Turns a cloud door station's pushes on or off, over its cloud login. */
    public void setEnabled(final int deviceId, final boolean enable) {
        run(deviceId, enable, DOOR_EVENTS, null);
    }

    private void run(final int deviceId, final boolean subscribe, final String[] events, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = apply(deviceId, subscribe, events);
                if (handler != null) {
                    handler.obtainMessage(ok ? 1 : 2, ok).sendToTarget();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                String code = subscribe ? (ok ? "message_subscribe_success" : "message_subscribe_failed")
                        : (ok ? "message_cancel_subscribe_success" : "message_cancel_subscribe_failed");
                EventBus.getDefault().post(new MessageCenterEvent(code, bundle));
            }
        }, "PushAlarmManager").start();
    }

    private boolean apply(int deviceId, boolean subscribe, String[] events) {
        Context context = AppContext.getAppProvider().getAppContext();
        Device device = null;
        LoginHandle handle;
        String uid;
        String name;
        int channels;
        if (deviceId >= CLOUD_ID_BASE) {
            DeviceEntity entity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceById(deviceId - CLOUD_ID_BASE);
            if (entity == null) {
                return false;
            }
            handle = LoginModule.instance().getLoginCloudHandle(entity, AppContext.getUserProvider().getToken());
            uid = entity.getSN();
            name = entity.getDeviceName();
            channels = 1;
        } else {
            device = DeviceManager.instance().getDeviceByID(deviceId);
            if (device == null) {
                return false;
            }
            handle = LoginModule.instance().getLoginHandle(device);
            uid = device.getUid() != null && !device.getUid().isEmpty() ? device.getUid() : device.getIp();
            name = device.getDeviceName();
            channels = Math.max(1, device.getChannelCount());
        }
        if (handle == null || handle.handle == 0) {
            return false;
        }
        String registerId = PushIdHelper.getInstance().getPushId(context);
        boolean ok;
        if (subscribe) {
            HashMap<String, ArrayList<Integer>> channelMap = new HashMap<>();
            for (String event : events) {
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < channels; i++) {
                    list.add(i);
                }
                channelMap.put(event, list);
            }
            String appName = context.getPackageName().replace('.', '_');
            ok = PushIdHelper.getInstance().subscribe(handle.handle, registerId, appName, PERIOD, channelMap,
                    uid, name, TYPE_ALARM);
        } else {
            IN_PushAlarmStop stop = new IN_PushAlarmStop();
            stop.strRegisterID = registerId;
            ok = NetSdkFacade.instance().stopPushAlarm(handle.handle, stop) == 0;
        }
        if (ok && device != null) {
            // What the settings row shows when it is opened again.
            if (device instanceof DoorDevice) {
                ((DoorDevice) device).setSubscribe(subscribe ? 1 : 0);
            } else {
                device.setAlarm(subscribe);
            }
            DeviceManager.instance().updateDevice(device);
        }
        return ok;
    }
}
