/*
 * Edits a daylight-saving period given as two time strings. dispatchIntentData parses "from_time"
 * and "to_time" into number fields and shows the raw strings. resetDate later uses those fields to
 * rebuild and show both times, so it needs dispatchIntentData to have run first. setDateField
 * switches which picker is open. saveDate and isTimeValid reject a start and end that are too
 * close together. onDatePicked hides the year column of a date picker, because only month, day and
 * time are edited.
 */
package adddevice;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import app.contract2.DatePresenter;
import app.contract2.TimeView;
import app.res.StringRes;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SummerTimePresenter<T extends TimeView> extends BasePresenter<T> implements DatePresenter {
    private String fromTime;
    private String toTime;
    private int startYear, startMonth, startHour, startMinute;
    private int endYear, endMonth, endHour, endMinute;
    private boolean startExpanded = true, endExpanded = true;

    public SummerTimePresenter(T view) {
        super(view);
    }

    /**
     * Both strings go through TimeUtils.changeDateToUnix. If their values differ by 3600000 or
     * less, in either order, the rule toast is shown and false is returned. Equal times are
     * therefore always rejected.
     */
    public static boolean isTimeValid(IBaseView view, String fromTime, String toTime) {
        long fromTimeUnix = TimeUtils.changeDateToUnix(fromTime);
        long toTimeUnix = TimeUtils.changeDateToUnix(toTime);
        boolean timeValid = true;
        if (Math.abs(toTimeUnix - fromTimeUnix) <= 3600000) {
            timeValid = false;
            view.showToastInfo(StringRes.cloud_add_device_settings_summertime_rule, Toast.LENGTH_SHORT);
        }
        return timeValid;
    }

    /**
     * Splits "A-B H:M" on the space, then on "-" and ":". The first dash part goes into the year
     * field and the second into the month field. For "03-01 02:30" that gives startYear 3,
     * startMonth 1, startHour 2, startMinute 30. A string without a space or separators throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void setTimeInfo(String fromTime, String toTime) {
        String[] start = fromTime.split(" ");
        String[] startDays = start[0].split("-");
        String[] startMinutes = start[1].split(":");
        startYear = Integer.parseInt(startDays[0]);
        startMonth = Integer.parseInt(startDays[1]);
        startHour = Integer.parseInt(startMinutes[0]);
        startMinute = Integer.parseInt(startMinutes[1]);
        String[] end = toTime.split(" ");

        String[] endDays = end[0].split("-");
        String[] endMinutes = end[1].split(":");
        endYear = Integer.parseInt(endDays[0]);
        endMonth = Integer.parseInt(endDays[1]);
        endHour = Integer.parseInt(endMinutes[0]);
        endMinute = Integer.parseInt(endMinutes[1]);
    }

    @Override
    public void resetDate() {
        // reset date source
        Calendar nowDate = Calendar.getInstance();
        int mYear = nowDate.get(Calendar.YEAR);

        Date startDate = new Date();
        // Date months start at 0, so the first parsed part minus one becomes the month and the
        // second becomes the day. "03-01 02:30" is shown as 03-01 02:30 in the current year.
        startDate.setMonth(startYear - 1);
        startDate.setDate(startMonth);
        startDate.setHours(startHour);
        startDate.setMinutes(startMinute);
        SimpleDateFormat startDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String startTime = startDateFormat.format(startDate);
        mView.get().showTimeText(startTime);
        mView.get().showEndTime(startDateFormat, startDate, mYear, startYear, startMonth, startHour, startMinute);

        Date endDate = new Date();
        endDate.setMonth(endYear - 1);
        endDate.setDate(endMonth);
        endDate.setHours(endHour);
        endDate.setMinutes(endMinute);
        SimpleDateFormat endDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String endTime = endDateFormat.format(endDate);
        mView.get().showTitle(endTime);
        mView.get().showStartTime(endDateFormat, endDate, mYear, endYear, endMonth, endHour, endMinute);
    }

    @Override
    public void setDateField(int which) {
        // The expanded flags record whether the next tap on that row opens its picker. Opening one
        // row sets the other row's flag back to true, so a single tap opens that row again. Values
        // of which other than 0 and 1 are ignored.
        if (which == 0) {
            if (startExpanded) {
                mView.get().showMinute(View.VISIBLE);
                mView.get().showHour(View.GONE);
                startExpanded = false;
                endExpanded = true;
            } else {
                mView.get().showMinute(View.GONE);
                startExpanded = true;
            }
        } else if (which == 1) {
            if (endExpanded) {
                mView.get().showMinute(View.GONE);
                mView.get().showHour(View.VISIBLE);
                endExpanded = false;
                startExpanded = true;
            } else {
                mView.get().showHour(View.GONE);
                endExpanded = true;
            }
        }
    }

    @Override
    public void saveDate(String minentText, String maxentText) {
        // A failed check has already shown its toast inside isTimeValid, so the view is only
        // called when the check passes.
        if (isTimeValid(mView.get(), minentText, maxentText)) {
            mView.get().showTimeError();
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            fromTime = data.getStringExtra("from_time");
            toTime = data.getStringExtra("to_time");
            // Parsing happens before anything is shown, so a malformed extra throws before the
            // view is updated. A null extra would also throw here.
            setTimeInfo(fromTime, toTime);
            mView.get().showTimeText(fromTime);
            mView.get().showTitle(toTime);
        }
    }

    @Override
    public void onDatePicked(DatePicker datePicker) {
        Class<?> datePickerClass = datePicker.getClass();
        Field field = null;
        try {
            // From Lollipop on, the year view is looked up by the system "year" id and hidden if
            // present, and the method returns without reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0及以上
                int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearId != 0) {
                    View yearPicker = datePicker.findViewById(yearId);
                    if (yearPicker != null) {
                        yearPicker.setVisibility(View.GONE);
                    }
                }
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0及以上
                // Older versions keep the year spinner in a private field, whose name differs
                // between releases, so it is reached by reflection.
                field = datePickerClass.getDeclaredField("mYearSpinner");
            } else { // 4.0以下
                field = datePickerClass.getDeclaredField("mYearPicker");
            }
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            View yearPicker = (View) field.get(datePicker);
            yearPicker.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
}
