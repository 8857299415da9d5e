/*
 * Edits one daily time range (start and end as hour and minute) and a set of weekdays, then posts
 * the result on EventBus and closes. initData reads a "HH:mm - HH:mm" string from the bundle, or
 * uses the current time for both ends, and stores it in the four hour and minute fields. Each time
 * view opens a bottom-sheet picker that accepts a choice only if start stays strictly before end.
 * The weekday row launches WeekdayChooseActivity with request code 101, and onActivityResult
 * stores the returned days and shows their names. Saving checks the range again and posts an
 * ItemDetailHolder for a new item or an ItemSummaryHolder for an existing one.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import status.WeekDayNames;
import app.model.holders.ItemDetailHolder;
import app.model.holders.ItemSummaryHolder;
import resources.Colors;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import picker.PickerFactory;
import com.talberel.huadesign.picker.internal.CancelListener;
import com.talberel.huadesign.picker.internal.TimeSelectListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScheduleTimeSettingActivity extends BaseActivity implements View.OnClickListener{
    private CommonTitle titleBar;
    private CommonItemView weekdayItem;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Current range; setTimeRange and the picker callback write these, while isTimeRangeValid, the
     * picker seed and saveSelection read them.
     */
    private int startHour, startMinute, endHour, endMinute;
    /**
     * Null until the weekday chooser returns a list; whether it is empty decides which request
     * type the chooser gets.
     */
    private ArrayList<Integer> usefulDays;
    /**
     * Comes from the "week_position" extra and defaults to 0; it is sent to the chooser and
     * carried by ItemDetailHolder.
     */
    private int weekPosition;
    private HashMap<String, ArrayList<DetectWeekTimeBean>> allDetectTimeMap;
    /**
     * Chooses which holder saveSelection posts.
     */
    private boolean addNewItem;
    /**
     * Comes from the "Position" extra; only ItemSummaryHolder carries it.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_schedule_detect_time_setting);
        // initView must run before initData, because setTimeRange and showRightContent write to
        // the views it looks up.
        initView();
        bindEvent();
        initData();
    }

    private void bindEvent() {
        weekdayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ScheduleTimeSettingActivity.this, WeekdayChooseActivity.class);
                intent.putExtra("all_detect_time_map", allDetectTimeMap);
                intent.putExtra("judge_less_than_max_num", true);
                intent.putExtra("more_type_keep_week", true);
                intent.putExtra("max_num", 6);
                // With no days chosen yet, the chooser gets the single index and type 3; otherwise
                // it gets the prior list plus the current week and type 2. The request code 101
                // must match the check in onActivityResult.
                if (usefulDays == null || usefulDays.size() <= 0) {
                    intent.putExtra("index", weekPosition);
                    intent.putExtra("type", 3);
                } else {
                    intent.putIntegerArrayListExtra("usefulDays", usefulDays);
                    intent.putExtra("currentWeek", weekPosition);
                    intent.putExtra("type", 2);
                }
                goToActivityForResult(intent, 101);
            }
        });

    }

    private void initData() {
        // Every key is optional; a missing or empty "time" falls back to the current time, and the
        // other fields keep false, 0 or null.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("time")) {
            String timeRange = bundle.getString("time");
            if (StringUtils.notNullNorEmpty(timeRange)) {
                setTimeRange(timeRange);
            } else {
                setDefaultTime();
            }
        } else {
            setDefaultTime();
        }

        if (bundle != null && bundle.containsKey("all_detect_time_map")) {
            allDetectTimeMap = (HashMap<String, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("all_detect_time_map");
        }

        if (bundle != null && bundle.containsKey("add_new_item")) {
            addNewItem = bundle.getBoolean("add_new_item");
        }

        if (bundle != null && bundle.containsKey("Position")) {
            position = bundle.getInt("Position");
        }
        if (bundle != null && bundle.containsKey("week_position")) {
            weekPosition = bundle.getInt("week_position");
            // The row shows a day name only when "week_position" was passed; otherwise it stays
            // blank until the chooser returns.
            weekdayItem.showRightContent(WeekDayNames.getName(this, weekPosition));
        }
    }

    private void initTitle() {
        titleBar.setTitleLeft(Drawables.mobile_common_title_back);
        titleBar.setTitleTextCenter(Strings.detect_time_title);
        titleBar.setTitleRight(Strings.common_save);
        titleBar.setTextColorRight(Colors.mobile_common_title_right_btn_color_selector);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Index 0 is the left back button, which closes without posting; index 2 is the
                // right save button; other indices are ignored.
                switch (i) {
                    case 0:
                        finish();
                        break;
                    case 2:
                        saveSelection();
                        break;
                }
            }
        });
    }

    private void initView() {
        titleBar = findViewById(Ids.title);
        initTitle();
        weekdayItem = findViewById(Ids.rl_reset);
        startTimeView = findViewById(Ids.tv_start_time);
        startTimeView.setOnClickListener(this);
        endTimeView = findViewById(Ids.tv_end_time);
        endTimeView.setOnClickListener(this);
    }


    private String formatTwoDigits(int num) {
        // Pads to two characters, for example 7 becomes "07" and 12 stays "12".
        return (num < 10) ? "0" + num : String.valueOf(num);
    }


    private void setDefaultTime() {
        // Both ends get the same current time, for example "09:05 - 09:05", so saving fails the
        // range check until the user moves one end.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String current = sdf.format(new Date());
        setTimeRange(current + " - " + current);
    }


    private void setTimeRange(String timeRange) {
        // Expects exactly "HH:mm - HH:mm"; a string without " - " or ":" throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException. For
        // example "08:30 - 17:45" gives 8, 30, 17 and 45.
        String[] parts = timeRange.split(" - ");
        String[] start = parts[0].split(":");
        String[] end = parts[1].split(":");

        startHour = Integer.valueOf(start[0]);
        startMinute = Integer.valueOf(start[1]);
        endHour = Integer.valueOf(end[0]);
        endMinute = Integer.valueOf(end[1]);

        // The views show the raw parts, so an input such as "8:30" stays unpadded here, unlike
        // picker updates.
        startTimeView.setText(parts[0]);
        endTimeView.setText(parts[1]);
    }


    private void saveSelection() {
        if (!isTimeRangeValid()) {
            showToast(Strings.pb_time_restrict, Toast.LENGTH_SHORT);
            return;
        }


        // Locale.US keeps the digits ASCII and %02d pads them, so 8, 30, 17, 45 becomes "08:30 -
        // 17:45".
        String selectedTimeRange = String.format(Locale.US, "%02d:%02d - %02d:%02d",
                startHour, startMinute, endHour, endMinute);
        // New items carry weekPosition and edited items carry position; both carry usefulDays,
        // which is null if the chooser never returned.
        if (addNewItem) {
            EventBus.getDefault().post(new ItemDetailHolder(weekPosition, selectedTimeRange, usefulDays));
        } else {
            EventBus.getDefault().post(new ItemSummaryHolder(position, selectedTimeRange, usefulDays));
        }
        finish();
    }


    private boolean isTimeRangeValid() {

        // Start must be strictly earlier than end on the same day. For example 08:59–09:00 passes
        // on the hour difference, 08:30–08:30 fails, and 22:00–02:00 fails because the hour
        // difference is -4, so ranges crossing midnight are rejected.
        int HourDiff = endHour - startHour;
        int MinuteDiff = endMinute - startMinute;
        if (HourDiff > 0) {
            return true;
        } else if (HourDiff == 0) {
            if (MinuteDiff > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule as isTimeRangeValid to given values, so the picker can test a
     * candidate before storing it.
     */
    private boolean isValidTimeRange(int startH, int startM, int endH, int endM) {

        int HourDiff = endH - startH;
        int MinuteDiff = endM - startM;
        if (HourDiff > 0) {
            return true;
        } else if (HourDiff == 0) {
            if (MinuteDiff > 0) {
                return true;
            }
        }
        return false;
    }


    private void showTimePicker(final boolean isStart) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setDismissWithAnimation(true);

        // Today's date with the stored hour and minute, so the picker opens on the value currently
        // shown.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (isStart) {
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);
        }
        String title = isStart ? getString(Strings.pb_start_time) : getString(Strings.pb_end_time);
        View picker = PickerFactory.INSTANCE.createTimeBuilder(this)
                .setTimeType(2)
                .setStartTime(calendar.getTimeInMillis())
                .setTimeSelectListener(new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String str) {
                        // The sheet closes before validation, so a rejected choice shows a toast
                        // and leaves the previous value and text in place.
                        dialog.dismiss();
                        LogUtil.d("blue", "select time = " + str);
                        // The hour comes before the colon, for example "14:05" gives 14 and 5.
                        String[] time = str.split(":");
                        int hours = Integer.parseInt(time[0]);
                        int minute = Integer.parseInt(time[1]);
                        if (isStart) {
                            // A new start is checked against the stored end, and a new end against
                            // the stored start, so each accepted edit keeps start before end.
                            if (!isValidTimeRange(hours, minute, endHour, endMinute)) {
                                showToast(Strings.pb_time_restrict, Toast.LENGTH_SHORT);
                                return;
                            }
                            startHour = hours;
                            startMinute = minute;
                            startTimeView.setText(formatTwoDigits(hours) + ":" + formatTwoDigits(minute));
                        } else {
                            if (!isValidTimeRange(startHour, startMinute, hours, minute)) {
                                showToast(Strings.pb_time_restrict, Toast.LENGTH_SHORT);
                                return;
                            }
                            endHour = hours;
                            endMinute = minute;
                            endTimeView.setText(formatTwoDigits(hours) + ":" + formatTwoDigits(minute));
                        }
                    }
                })
                .setCancelListener(new CancelListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .setTitle(title)
                .setConfirmText(getString(Strings.common_confirm))
                .setCancelText(getString(Strings.common_cancel))
                .createView();
        dialog.setContentView(picker);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the days and the row text unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 101) {
            // This overwrites any earlier list even when the result holds none, but the row text
            // is then left as it was.
            usefulDays = data.getIntegerArrayListExtra("usefulDays");
            if (usefulDays != null && usefulDays.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < usefulDays.size(); i++) {
                    String entry = WeekDayNames.getName(this, usefulDays.get(i));
                    // Names are joined by single spaces with no trailing space, for example days
                    // [1, 3] give "name1 name3".
                    if (i == usefulDays.size() - 1) {
                        builder.append(entry);
                    } else {
                        builder.append(entry + " ");
                    }
                }
                String days = builder.toString();
                weekdayItem.showRightContent(days);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Both time views share this listener, and the id decides which end the picker edits.
        if (v.getId() == Ids.tv_start_time) {
            showTimePicker(true);
        } else if (v.getId() == Ids.tv_end_time) {
            showTimePicker(false);
        }
    }
}
