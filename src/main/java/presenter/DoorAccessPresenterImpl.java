package presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.message.mvp.DoorAccessPresenter;
import app.message.mvp.DoorAccessView;
import push.PushIdHelper;

/**
 * The doors of an access controller whose access events are pushed to this phone
 * (PushDoorAccessConfigActivity; extra deviceId of the local device). The doors subscribed are
 * kept per device; submitting subscribes this phone's push id on the device for the access events
 * of the checked doors, then posts MessageCenterEvent "message_dooraccess_subscribe_success" or
 * "_failed".
 * <p>
 * The view's calls, by name: loadDoorAccess loads the doors, onDoorAccessLoaded(list) submits them.
 */
public class DoorAccessPresenterImpl<T extends DoorAccessView> extends BasePresenter<T> implements DoorAccessPresenter {

    private static final String PREFS = "push_door_access";
    private static final String EVENT = "AccessControl";
    /** How long the subscription stays valid on the device, in seconds. */
    private static final long PERIOD = 365L * 24 * 3600;
    private static final int TYPE_ALARM = 1;

    private final Context context;
    private Device device;

    public DoorAccessPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        device = DeviceManager.instance().getDeviceByID(intent.getIntExtra("deviceId", -1));
        T view = getView();
        if (view != null && device != null) {
            view.showError(device.getDeviceName());
        }
        loadDoorAccess();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key() {
        return "doors_" + device.getId();
    }

    /** Shows the device's doors, each checked when its events are pushed. */
    @Override
    public void loadDoorAccess() {
        T view = getView();
        if (view == null || device == null) {
            return;
        }
        Set<String> subscribed = prefs().getStringSet(key(), new HashSet<String>());
        List<PushDoorAccessInfo> list = new ArrayList<>();
        List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(device.getId());
        int count = Math.max(1, Math.max(device.getChannelCount(), channels.size()));
        for (int i = 0; i < count; i++) {
            PushDoorAccessInfo info = new PushDoorAccessInfo();
            info.setDeviceId(device.getId());
            info.setDeviceName(device.getDeviceName());
            info.setChannel(i);
            info.setName(i < channels.size() && channels.get(i).getName() != null ? channels.get(i).getName() : device.getDeviceName() + " " + (i + 1));
            info.setSubscribed(subscribed.contains(String.valueOf(i)));
            list.add(info);
        }
        view.showDoorAccess(list);
    }

    /** Submits the doors: subscribes the access events of the checked ones on the device. */
    @Override
    public void onDoorAccessLoaded(final List<PushDoorAccessInfo> list) {
        T view = getView();
        if (view == null || device == null) {
            return;
        }
        view.showProgressDialog();
        final Device target = device;
        new Thread(() -> {
            ArrayList<Integer> doors = new ArrayList<>();
            Set<String> kept = new HashSet<>();
            for (PushDoorAccessInfo info : list) {
                if (info.isSubscribed()) {
                    doors.add(info.getChannel());
                    kept.add(String.valueOf(info.getChannel()));
                }
            }
            HashMap<String, ArrayList<Integer>> events = new HashMap<>();
            if (!doors.isEmpty()) {
                events.put(EVENT, doors);
            }
            LoginHandle handle = LoginModule.instance().getLoginHandle(target);
            String uid = target.getUid() != null && !target.getUid().isEmpty() ? target.getUid() : target.getIp();
            boolean ok = handle != null && handle.handle != 0
                    && PushIdHelper.getInstance().subscribe(handle.handle, PushIdHelper.getInstance().getPushId(context),
                    context.getPackageName().replace('.', '_'), PERIOD, events, uid, target.getDeviceName(), TYPE_ALARM);
            if (ok) {
                prefs().edit().putStringSet("doors_" + target.getId(), kept).apply();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", target.getId());
            new MessageCenterEvent(ok ? "message_dooraccess_subscribe_success" : "message_dooraccess_subscribe_failed", bundle).notifyEvent();
        }, "DoorAccessPresenter").start();
    }
}
