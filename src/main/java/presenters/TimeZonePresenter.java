/*
 * Keeps the chosen area index and summer time period for one cloud device, fills the view from the
 * device on load, and writes both back on submit. Device calls run on ThreadPool workers and their
 * results are posted to the UI thread through a main-looper Handler. loadDeviceTimeZone replaces
 * the area index, period and period type with the device's values; submit checks the period,
 * resolves the area index to a zone string through CityHelper, picks the by-week or by-date call
 * from summerTimeType, and only on success copies the saved values onto the device entity before
 * returning to the list.
 */
package presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtility;

import sdk.AppContext;
import views.TimeZoneView;

/**
 * Time zone and summer time of a cloud device (CloudDeviceTimeZoneActivity). Type 1 (the device's
 * settings) loads the device's current values first. The zone is a city of CityHelper (area
 * index); the summer time is a period given by dates (type 1) or week days (type 2), kept off when
 * the switch is off. submit writes them to the device and closes the page.
 */
public class TimeZonePresenter {
    /**
     * Timeout in milliseconds passed to each device-service call.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final int SUMMER_TIME_BY_WEEK = 2;

    private final Context context;
    private final TimeZoneView view;
    private final DeviceEntity device;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int type;
    private int areaIndex;
    private String fromTime = "";
    private String toTime = "";
    /**
     * 1 selects the by-date call in submit, SUMMER_TIME_BY_WEEK the by-week call.
     */
    private int summerTimeType = 1;

    public TimeZonePresenter(Context context, TimeZoneView view, DeviceEntity device) {
        this.context = context;
        this.view = view;
        this.device = device;
        // Starts from the index stored on the entity; loading from the device may replace it.
        if (device != null) {
            areaIndex = device.getAreaIndex();
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setSummerTime(String from, String to) {
        // Null becomes "", so the later isEmpty checks and the split in showLoaded never meet
        // null.
        fromTime = from == null ? "" : from;
        toTime = to == null ? "" : to;
    }

    /** 1 by dates, 2 by week days; -1 (none given) keeps the current one. */
    public void setSummerTimeType(int summerTimeType) {
        if (summerTimeType != -1) {
            this.summerTimeType = summerTimeType;
        }
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void loadDeviceTimeZone(final String deviceSn) {
        view.showLoading();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                SummerTimeInfo info = null;
                int error = 0;
                try {
                    info = AppContext.getDeviceService().getDeviceSummerTime(deviceSn, TIMEOUT);
                } catch (BusinessException e) {
                    // The error code is kept for the tip; if the call returns null without
                    // throwing, the tip is built from code 0.
                    error = e.errorCode;
                }
                final SummerTimeInfo loaded = info;
                final int code = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        if (loaded == null) {
                            view.showToast(UniBusinessErrorTip.getErrorTip(code, context), Toast.LENGTH_SHORT);
                            return;
                        }
                        showLoaded(loaded);
                    }
                });
            }
        });
    }

    private void showLoaded(SummerTimeInfo info) {
        // An empty or non-numeric index keeps the current areaIndex; either way the result is then
        // written back onto the entity.
        if (!TextUtils.isEmpty(info.getAreaIndex())) {
            try {
                areaIndex = Integer.parseInt(info.getAreaIndex());
            } catch (NumberFormatException ignored) {
                // keeps the device entity's index
            }
        }
        if (device != null) {
            device.setAreaIndex(areaIndex);
        }
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(context, areaIndex);
        if (city != null) {
            // Shown as the zone in brackets followed by the city name, and only when CityHelper
            // knows the index.
            view.setUtcText(StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName()));
        }
        setSummerTime(info.getBeginSumTime(), info.getEndSumTime());
        // The first space-separated word of the start is split on dashes: three parts select
        // by-week, any other count by-date. An empty start gives one part, so by-date.
        summerTimeType = fromTime.split(" ")[0].split("-").length == 3 ? SUMMER_TIME_BY_WEEK : 1;
        // Summer time counts as on only when both ends are non-empty.
        boolean on = !TextUtils.isEmpty(fromTime) && !TextUtils.isEmpty(toTime);
        view.setSummerTimeChecked(on);
        view.setSummerTimeSelectVisibility(on ? View.VISIBLE : View.GONE);
        view.setFromTimeText(fromTime);
        view.setToTimeText(toTime);
    }

    /** Keeps what the page shows on the device entity, for the next opening of the page. */
    public void cacheSettings(String timeZone, int summerTimeVisibility, String from, String to) {
        if (device == null) {
            return;
        }
        device.setAreaIndex(areaIndex);
        // With the period hidden, blanks are cached so the next opening shows summer time off.
        boolean on = summerTimeVisibility == View.VISIBLE;
        device.setBeginSunTime(on ? from : "");
        device.setEndSumTime(on ? to : "");
    }

    public void onBack() {
        view.returnToDeviceList();
    }

    public void submit() {
        if (device == null) {
            return;
        }
        final boolean on = view.isSummerTimeEnabled();
        // An enabled period with an empty start or end is refused before any device call.
        if (on && (TextUtils.isEmpty(fromTime) || TextUtils.isEmpty(toTime))) {
            view.showToastInfo(res.StringRes.common_msg_save_cfg_failed);
            return;
        }
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(context, areaIndex);
        // An area index unknown to CityHelper sends an empty zone string.
        final String zone = city != null ? city.getTimeZone() : "";
        final String sn = device.getSN();
        // Begin, end and zone are captured now, so later edits on the page do not change what this
        // submit sends.
        final String begin = on ? fromTime : "";
        final String end = on ? toTime : "";
        view.showLoading();
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                int error = 0;
                try {
                    // summerTimeType, unlike the captured values, is read when the task runs.
                    if (summerTimeType == SUMMER_TIME_BY_WEEK) {
                        ok = AppContext.getDeviceService().setSummerTimeByWeek(sn, String.valueOf(areaIndex), zone, begin, end, TIMEOUT);
                    } else {
                        ok = AppContext.getDeviceService().setSummerTimeByDate(sn, String.valueOf(areaIndex), zone, begin, end, TIMEOUT);
                    }
                } catch (BusinessException e) {
                    ok = false;
                    error = e.errorCode;
                }
                final boolean saved = ok;
                final int code = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        if (saved) {
                            // The entity is updated only after the device confirmed, and with the
                            // same values that were sent.
                            device.setAreaIndex(areaIndex);
                            device.setBeginSunTime(begin);
                            device.setEndSumTime(end);
                            view.showToastInfo(res.StringRes.common_msg_save_cfg_success);
                            view.returnToDeviceList();
                        } else {
                            view.showToast(UniBusinessErrorTip.getErrorTip(code, context), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }
}
