package presenter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Locale;

import app.message.mvp.PushCenterPresenter;
import app.message.mvp.PushSettingView;
import com.mm.android.direct.EasyViewerPro.R;
import sdk.AppContext;

/**
 * The push switch of one door station (PushDoorConfigActivity; extras deviceId, RPCCaps and
 * VTOShortNumber from the device settings). When the device takes a push schedule (RPCCaps
 * bPushEventSchedule) the pushes are limited to one daily time section, picked with two time
 * pickers and kept per device. Save asks the device through AlarmPushProvider; the answer comes
 * back as a MessageCenterEvent (onPushAction).
 * <p>
 * The view's calls, by name: loadNextPage shows the device, setRefreshing(on) saves, isLoading
 * tells whether the time section applies, hasMore whether the switch may be turned off (and, as
 * the page then hides Save, cancels a subscription at once), loadFirstPage picks the time section.
 */
public class PushCenterPresenterImpl<T extends PushSettingView> extends BasePresenter<T> implements PushCenterPresenter {

    private static final String PREFS = "push_time_section";

    private final Context context;
    private int deviceId = -1;
    private Device device;
    private NET_OUT_GET_MOBILE_PUSHER_CAPS caps;
    /** The daily time section, minutes of the day. */
    private int beginMinute;
    private int endMinute = 23 * 60 + 59;
    private boolean saving;

    public PushCenterPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceId = intent.getIntExtra("deviceId", -1);
        caps = (NET_OUT_GET_MOBILE_PUSHER_CAPS) intent.getSerializableExtra("RPCCaps");
        device = DeviceManager.instance().getDeviceByID(deviceId);
        SharedPreferences sp = prefs();
        beginMinute = sp.getInt(deviceId + "_begin", 0);
        endMinute = sp.getInt(deviceId + "_end", 23 * 60 + 59);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean isSubscribed() {
        if (device instanceof DoorDevice) {
            return ((DoorDevice) device).getSubscribe() == 1;
        }
        return device != null && device.isAlarm();
    }

    /** Shows the device, its switch and its time section. */
    @Override
    public void loadNextPage() {
        T view = getView();
        if (view == null) {
            return;
        }
        if (device == null) {
            view.showToastInfo(R.string.push_chn_not_exist);
            return;
        }
        view.showMessage(device.getDeviceName());
        boolean on = isSubscribed();
        view.setSwitch(on);
        view.showCount(on && isLoading() ? View.VISIBLE : View.GONE);
        view.showTitle(sectionText());
    }

    /** Whether the device takes a push schedule, so the time section applies. */
    @Override
    public boolean isLoading() {
        return caps != null && caps.bPushEventSchedule;
    }

    /** Whether the push may be turned off: the device can remove a subscription. If so, a subscription held is cancelled. */
    @Override
    public boolean hasMore() {
        boolean may = caps == null || caps.bDelNotification || !caps.bAddNotification;
        if (may && isSubscribed()) {
            setRefreshing(false);
        }
        return may;
    }

    /** Picks the time section: its beginning, then its end. */
    @Override
    public void loadFirstPage() {
        new TimePickerDialog(context, (picker, hour, minute) -> {
            final int begin = hour * 60 + minute;
            new TimePickerDialog(context, (picker2, hour2, minute2) -> {
                beginMinute = begin;
                endMinute = hour2 * 60 + minute2;
                T view = getView();
                if (view != null) {
                    view.showTitle(sectionText());
                }
            }, endMinute / 60, endMinute % 60, true).show();
        }, beginMinute / 60, beginMinute % 60, true).show();
    }

    private String sectionText() {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", beginMinute / 60, beginMinute % 60, endMinute / 60, endMinute % 60);
    }

    /** Saves: subscribes the door station's pushes (within the time section) or cancels them. */
    @Override
    public void setRefreshing(boolean on) {
        T view = getView();
        if (device == null || view == null || saving) {
            return;
        }
        saving = true;
        view.showProgressDialog();
        IN_PushAlarm param = new IN_PushAlarm();
        param.RPCCaps = caps;
        if (on) {
            String schedule = null;
            if (isLoading()) {
                param.stuAllEventPushTime = week();
                schedule = sectionText();
                prefs().edit().putInt(deviceId + "_begin", beginMinute).putInt(deviceId + "_end", endMinute).apply();
            }
            AppContext.getAlarmPushProvider().setPushAlarm(deviceId, param, schedule);
        } else {
            AppContext.getAlarmPushProvider().unsubscribeDoorPush(deviceId, param);
        }
    }

    /** Every day of the week: the time section first, the other sections off. */
    private SDK_TSECT[][] week() {
        SDK_TSECT[][] week = new SDK_TSECT[7][6];
        for (int d = 0; d < 7; d++) {
            for (int s = 0; s < 6; s++) {
                week[d][s] = new SDK_TSECT();
            }
            SDK_TSECT t = week[d][0];
            t.bEnable = 1;
            t.iBeginHour = beginMinute / 60;
            t.iBeginMin = beginMinute % 60;
            t.iEndHour = endMinute / 60;
            t.iEndMin = endMinute % 60;
            t.iEndSec = 59;
        }
        return week;
    }

    /** The device's answer to a save (MessageCenterEvent "message_(cancel_)subscribe_success/failed"). */
    @Override
    public void onPushAction(String action, Bundle data) {
        if (data == null || data.getInt("deviceId", -1) != deviceId || !saving) {
            return;
        }
        saving = false;
        T view = getView();
        if (view == null) {
            return;
        }
        view.hideProgressDialog();
        if ("message_subscribe_success".equals(action) || "message_cancel_subscribe_success".equals(action)) {
            view.showToastInfo(R.string.emap_save_success);
            view.showSaved();
        } else if ("message_subscribe_failed".equals(action)) {
            view.showToastInfo(R.string.push_push_failed);
        } else {
            view.showToastInfo(R.string.push_cancel_push_failed);
        }
    }
}
