/*
 * Lets the user pick a summer-time start and end as month, day, hour and minute, and hands both
 * back to the calling screen. onCreate reads two "MM-dd HH:mm" strings from the intent and parses
 * them into int fields. It then finds the views, hides the year part of both date pickers and
 * seeds the pickers and their header texts. Each picker listener rewrites its own Date and
 * reformats it into its header TextView, so those texts always hold the live selection. Tapping a
 * header expands its picker and collapses the other; save asks the presenter to check the times
 * and, if that passes, returns both texts with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;
import views.SummerTimeView;
import presenters.SummerTimePresenter;

/**
 * 夏令时设置
 *
 */
public class CloudDeviceSumTimeActivity extends BaseMvpActivity implements SummerTimeView, View.OnClickListener {

    /**
     * 提示选择的框
     */
    private LinearLayout fromDateTimeLayout;
    private LinearLayout toDateTimeLayout;
    //标题显示fromDate
    private TextView fromDateText;
    private TextView toDateText;
    private String fromTime;
    private String toTime;
    private TimePicker fromTimePicker;
    private DatePicker fromDatePicker;
    private TimePicker toTimePicker;
    private DatePicker toDatePicker;
    /**
     * These hold the values parseTimes reads; the month is 1-based here, so it is reduced by one
     * before use with Date and DatePicker.
     */
    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;
    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;
    private SummerTimePresenter presenter;
    //fromDate的选择、toDate的选择
    private RelativeLayout fromLayout;
    private RelativeLayout toLayout;
    //开始结束时间的变换的一个标记变量，true时点击展开，false时点击折叠
    private boolean fromExpanded = true;
    private boolean toExpanded = true;

    /**
     * 初始化datePicker 和 timePicker
     */
    private void initPickers(){
        // The year only seeds the DatePicker, because the year spinner is hidden and the format
        // shows no year.
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        final Date fromDate = new Date();
        // The day is set to 1 before the month so the month change cannot roll over: on the 31st,
        // setMonth(1) for February would otherwise land in March. The real day is set afterwards.
        fromDate.setDate(1);
        fromDate.setMonth(fromMonth-1);
        fromDate.setDate(fromDay);
        fromDate.setHours(fromHour);
        fromDate.setMinutes(fromMinute);
        // For month 3, day 26, hour 2 and minute 0, this format gives "03-26 02:00".
        final SimpleDateFormat fromFormat= new SimpleDateFormat("MM-dd HH:mm");
        String fromTime = fromFormat.format(fromDate);
        fromDateText.setText(fromTime);
        // DatePicker months are 0-based, like Date.setMonth. The listener changes only the month
        // and day of fromDate, with the same day-1 guard, and keeps the time the time picker set.
        fromDatePicker.init(year, fromMonth-1,fromDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                fromDate.setDate(1);
                fromDate.setMonth(i1);
                fromDate.setDate(i2);
                String fromTime = fromFormat.format(fromDate);
                fromDateText.setText(fromTime);
            }
        });
        // The time picker starts from the parsed hour and minute, and its listener changes only
        // the hours and minutes of the shared Date.
        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                fromDate.setHours(i);
                fromDate.setMinutes(i1);
                String fromTime = fromFormat.format(fromDate);
                fromDateText.setText(fromTime);
            }
        });
        // Repeats the start-time block for the end time, with its own Date and format, so the two
        // selections never share state.
        Date toDate = new Date();
        toDate.setDate(1);
        toDate.setMonth(toMonth-1);
        toDate.setDate(toDay);
        toDate.setHours(toHour);
        toDate.setMinutes(toMinute);
        final SimpleDateFormat toFormat= new SimpleDateFormat("MM-dd HH:mm");
        String toTime = toFormat.format(toDate);
        toDateText.setText(toTime);
        toDatePicker.init(year, toMonth-1,toDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                toDate.setDate(1);
                toDate.setMonth(i1);
                toDate.setDate(i2);
                String fromTime = toFormat.format(toDate);
                toDateText.setText(fromTime);
            }
        });
        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                toDate.setHours(i);
                toDate.setMinutes(i1);
                String toTime = toFormat.format(toDate);
                toDateText.setText(toTime);
            }
        });
    }

    /**
     * 隐藏开始年 结束年
     * @param datePicker
     */
    private void hideYearSpinner(DatePicker datePicker) {
        // getDeclaredField looks only at the picker's runtime class, so a subclass without the
        // field ends in NoSuchFieldException.
        Class<?> delegateClass = datePicker.getClass();
        Field field = null;
        try {
            // From SDK 21 the year view is found by the system id "year" rather than by
            // reflection. A zero id or a missing view leaves the year showing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0+ (SDK:21)
                int yearSpinnerId = Resources.getSystem().getIdentifier ("year", "id", "android");
                if (yearSpinnerId != 0){
                    View yearSpinner = datePicker.findViewById (yearSpinnerId);
                    if (yearSpinner != null){
                        yearSpinner.setVisibility (View.GONE);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 4.0-4.4.4 (SDK:14)
                field = delegateClass.getDeclaredField ("mYearSpinner");
            } else {// below 4.0
                field = delegateClass.getDeclaredField ("mYearPicker");
            }

            // Only the pre-21 branches set field. Reflection errors are printed, and the year then
            // stays visible.
            if (field != null){
                field.setAccessible (true);
                View yearPicker = (View) field.get (datePicker);
                yearPicker.setVisibility (View.GONE);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace ();
        } catch (NoSuchFieldException e) {
            e.printStackTrace ();
        }
    }


    /**
     * Both extras must be present and in "MM-dd HH:mm" form, because parseTimes splits them
     * without any checks.
     */
    private void readIntentExtras(){
        fromTime = getIntent().getStringExtra("from_time");
        toTime = getIntent().getStringExtra("to_time");
        parseTimes(fromTime,toTime);
        presenter = new SummerTimePresenter(this, this);
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        fromDateText = (TextView) findViewById(IdRes2.summer_time_from_date);
        toDateText = (TextView) findViewById(IdRes2.summer_time_to_date);
        // These show the raw intent strings first; initPickers later replaces them with the
        // formatted picker values.
        fromDateText.setText(fromTime);
        toDateText.setText(toTime);
        //设置标题栏
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.cloud_add_device_summer_time);
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_back_btn_s);
        back.setOnClickListener(this);
        ImageView save = (ImageView) findViewById(IdRes2.title_right_image);
        save.setBackgroundResource(DrawableRes2.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        //添加监听跳转到从下选择 结束时间选择
        fromLayout = (RelativeLayout) findViewById(IdRes2.summer_time_from_layout);
        fromLayout.setOnClickListener(this);
        toLayout = (RelativeLayout) findViewById(IdRes2.summer_time_to_layout);
        toLayout.setOnClickListener(this);
        //控件初始化
        fromDateTimeLayout = (LinearLayout) findViewById(IdRes2.from_date_time_Layout);
        toDateTimeLayout = (LinearLayout) findViewById(IdRes2.to_date_time_Layout);
        fromDatePicker = (DatePicker) findViewById(IdRes2.from_date_picker);
        fromTimePicker = (TimePicker) findViewById(IdRes2.from_time_picker);
        toDatePicker = (DatePicker) findViewById(IdRes2.to_date_picker);
        toTimePicker = (TimePicker) findViewById(IdRes2.to_time_picker);
    }

    /**
     * 设置日期时间控件的显示
     */
    private void configurePickers(){
        //设置DatePicker是否显示年
        hideYearSpinner(fromDatePicker);
        hideYearSpinner(toDatePicker);
        //设置日期时间控件为24小时制式
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);
    }

    /**
     * Left empty; setup runs from onCreate through the private init methods instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    /**
     * 解析日期字符串
     * @param from
     * @param to
     */
    private void parseTimes(String from, String to){
        // Expects a space between date and time, "-" inside the date and ":" inside the time. For
        // example, "03-26 02:00" gives month 3, day 26, hour 2 and minute 0. A null string, a
        // missing part or a non-number throws rather than falling back to a default.
        String[] fromArr = from.split(" ");
        String[] fromDateStr = fromArr[0].split("-");
        String[] fromTimeStr = fromArr[1].split(":");
        fromMonth = Integer.parseInt(fromDateStr[0]);
        fromDay = Integer.parseInt(fromDateStr[1]);
        fromHour = Integer.parseInt(fromTimeStr[0]);
        fromMinute = Integer.parseInt(fromTimeStr[1]);
        String[] toArr = to.split(" ");
        String[] toDateStr = toArr[0].split("-");
        String[] toTimeStr = toArr[1].split(":");
        toMonth = Integer.parseInt(toDateStr[0]);
        toDay = Integer.parseInt(toDateStr[1]);
        toHour = Integer.parseInt(toTimeStr[0]);
        toMinute = Integer.parseInt(toTimeStr[1]);
    }

    public void goBack() {
        finish();
    }

    @Override
    public String getFromTime() {
        // Returns the header text. initPickers and the picker listeners keep it in "MM-dd HH:mm"
        // form.
        return fromDateText.getText().toString();
    }

    @Override
    public String getToTime() {
        return toDateText.getText().toString();
    }

    public void saveResult() {
        Intent data = new Intent();
        // The chosen range goes back under the keys "beginSumTime" and "endSumTime".
        data.putExtra("beginSumTime", fromDateText.getText().toString());
        data.putExtra("endSumTime", toDateText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.summer_time_to_layout) {
            toggleSection(this, 1);

        } else if (i == IdRes2.summer_time_from_layout) {
            toggleSection(this, 0);

        } else if (i == IdRes2.title_right_image) {
            // The screen returns only when checkTime passes; otherwise it stays open with the
            // current selection.
            boolean res = presenter.checkTime();
            if(res){
                saveResult();
            }

        } else if (i == IdRes2.title_left_image) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. Intent parsing must come before initViews, which shows the strings,
        // and before initPickers, which uses the parsed ints. initViews must come before
        // configurePickers and initPickers, because it looks up the pickers.
        setContentView(LayoutRes.device_module_device_settings_summer_time);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        configurePickers();
        initPickers();
    }

    @Override
    public void showToast(String text, int length) {
        showToastInfo(text,length);
    }



    /**
     * 夏令时间text变换
     * @param context
     * @param section
     */
    public void toggleSection(Context context, int section) {
        // Opening one section hides the other and resets the other's flag, so the next tap on it
        // opens it; closing only hides its own layout. For example, tap from (from opens), tap to
        // (to opens, from hides, fromExpanded becomes true), tap from (from opens again). Values
        // other than 0 and 1 do nothing.
        if (section == 0) {
            if (fromExpanded) {
                fromDateTimeLayout.setVisibility(View.VISIBLE);
                toDateTimeLayout.setVisibility(View.GONE);
                fromExpanded = false;
                toExpanded = true;

            } else {
                fromDateTimeLayout.setVisibility(View.GONE);
                fromExpanded = true;

            }
        } else if (section == 1) {
            if (toExpanded) {
                fromDateTimeLayout.setVisibility(View.GONE);
                toDateTimeLayout.setVisibility(View.VISIBLE);
                toExpanded = false;
                fromExpanded = true;
            } else {
                toDateTimeLayout.setVisibility(View.GONE);
                toExpanded = true;
            }
        }
    }
}
