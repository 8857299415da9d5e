/*
 * Configures daylight-saving time for a device being added. dispatchIntentData loads the saved
 * summer-time settings, falls back to a default March–November period where needed, shows the
 * values and picks an area index by matching the phone's time zone against the city list. login,
 * select and showItem store the user's changes. logout sends the changes through the model and
 * saves them to preferences. The model's handler reports the result, and onSetDeviceTimeZoneResult
 * handles the separate time-zone task.
 */
package adddevice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.contract2.DevicePresenter2;
import app.contract2.FormView;
import app.data.DeviceAddManager;
import app.res.StringRes;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import sdk.AppContext;

public class TimeZonePresenter<T extends FormView, M extends DeviceAddManager> extends BasePresenter<T> implements DevicePresenter2, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener {
    private String startTime;
    private String endTime;
    private DeviceEntity deviceEntity;
    private int areaIndex = 0;
    /**
     * Value 2 is saved as "2" and read back as type 2; every other value is saved and read as type
     * 1.
     */
    private int summerTimeType = 1;
    private Context context;
    private M model;

    public TimeZonePresenter(T view,Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddManager();
    }
    /**
     * Formats an offset in milliseconds as sign, hours and minutes. For example, -12600000 becomes
     * -210 minutes, then '-' with 210, then "GMT-03:30" when both flags are true. The first flag
     * only adds the "GMT" prefix, and the second adds the colon.
     */
    private String getZoneTime(final boolean display12Hours, boolean displaySymbolHours, int rawOffset) {
        int offsetMinutes = rawOffset / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        final StringBuilder builder = new StringBuilder(9);
        if (display12Hours) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (displaySymbolHours) {
            builder.append(':');
        }

        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Zeros are added in front until there are count digits. A longer value is kept whole and
        // not cut.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append("0");
        }
        builder.append(string);
    }

    private String getTimeZone() {
        // TimeZone.getRawOffset ignores daylight saving, so the standard offset is matched even in
        // summer.
        return getZoneTime(true, true, TimeZone.getDefault().getRawOffset());
    }

    private void getCityIndex() {
        CityHelper helper = CityHelper.getHelper();
        List<CityHelper.City> citys = helper.getCityList(context);
        for (CityHelper.City c : citys) {
            // substring(3) drops "GMT", so a "+08:00" zone matches the first city whose time zone
            // text contains it. With no match, areaIndex and the shown name stay unchanged.
            if (c.getTimeZone().contains(getTimeZone().substring(3))) {
                if (deviceEntity != null) {
                    deviceEntity.setAreaIndex(c.getId());

                }
                areaIndex = c.getId();
                // The shown label is the city's time zone in parentheses, followed by the city
                // name.
                String timezoneName = StringUtility.appendStr("(", c.getTimeZone(), ")", c.getName());
                mView.get().showName(timezoneName);
                break;
            }
        }
    }
    @Override
    public String getName() {
        // The getName and getSerial accessors from the interface return the end and start times.
        return endTime;
    }

    @Override
    public void select(int position) {
        this.areaIndex = position;
    }

    @Override
    public String getSerial() {
        return startTime;
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
        }

        // The saved config is read once for each key. A missing "isOpen" leaves the switch off,
        // but does not trigger the default times, which only an explicit "false" does.
        startTime = AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("startTime");
        endTime = AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("endTime");

        mView.get().setEnabled("true".equals(AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("isOpen")));

        if (deviceEntity != null) {
            // A device without "WeekSummerTime" can't use the week-based type 2 saved earlier, so
            // the default dates replace the saved ones.
            if (!deviceEntity.hasAbility("WeekSummerTime")) {
                if ("2".equals(AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("summerTimeType"))) {
                    LogHelper.d("blue", "last is week way, this no week ability", null);
                    startTime = "03-01 00:00";
                    endTime = "11-01 00:00";
                }
            }
        }
        if ("false".equals(AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("isOpen"))) {
            LogHelper.d("blue", "last is closed", null);
            startTime = "03-01 00:00";
            endTime = "11-01 00:00";
        }
        // The saved type is used even when the times were replaced above.
        summerTimeType = "2".equals(AppContext.getPreferenceProvider().getSummerTimeConfig(context).get("summerTimeType")) ? 2 : 1;
        mView.get().showPassword(startTime);
        mView.get().showUser(endTime);
        getCityIndex();
        // Device types 5 and 15 get a "next" label, which matches the clearForm path in logout.
        if (deviceEntity != null && (deviceEntity.getDeviceType() == 5 || deviceEntity.getDeviceType() == 15)) {
            mView.get().showServer(context.getString(StringRes.smartconfig_next));
        }
    }

    @Override
    public void showItem(int position) {
        summerTimeType = position;

    }

    @Override
    public void onSetDeviceTimeZoneResult(int resultCode) {
        mView.get().hideProgressDialog();
        // Only result code 20000 counts as success.
        if (resultCode == 20000) {
            mView.get().submit();
        } else {
            mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void login(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void logout() {
        // A Handler built without a looper uses the calling thread's looper, so logout must run on
        // a thread that has one.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    // Code 1 is success. Types 5 and 15 clear the form, and other types submit.
                    // Code 99 shows the summer-time rule toast.
                    case 1:
                        if (deviceEntity.getDeviceType() != 5 && deviceEntity.getDeviceType() != 15) {
                            mView.get().submit();
                        } else {
                            mView.get().clearForm();
                        }
                        break;
                    case 99:
                        mView.get().showToastInfo(StringRes.cloud_add_device_settings_summertime_rule);
                        break;
                    default:
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }

            }
        };
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // deviceEntity must be non-null here, because its serial number is read without a check.
        model.applySummerTime(handler, startTime, endTime, areaIndex, summerTimeType, deviceEntity.getSN(), mView.get().isValid());
        // The settings are written to preferences right after the request starts, before its
        // result arrives, so a failed save still becomes the next default.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isOpen", mView.get().isValid() ? "true" : "false");
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("summerTimeType", summerTimeType == 2 ? "2" : "1");
        AppContext.getPreferenceProvider().saveSummerTimeConfig(context, params);
    }

}
