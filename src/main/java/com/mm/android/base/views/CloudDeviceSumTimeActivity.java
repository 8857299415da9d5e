/*
 * Lets the user edit a summer time range whose start and end arrive as "MM-dd HH:mm" strings in
 * the "from_time" and "to_time" extras. The strings are parsed into month, day, hour and minute
 * fields. These seed two date pickers with the year hidden and two 24-hour time pickers, and each
 * picker's listener rewrites its text view in the same format. Clicks on back, save and both rows
 * go to SummerTimePresenter, which calls back through the SummerTimeView methods here.
 * saveAndReturn sends both texts back as "beginSumTime" and "endSumTime".
 */
package com.mm.android.base.views;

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

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import view.SummerTimeView;

import presenter.SummerTimePresenter;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CloudDeviceSumTimeActivity extends BaseActivity implements SummerTimeView {

	private TextView fromDateText, toDateText;
	private RelativeLayout fromLayout, toLayout;
	/**
	 * True means that row's picker panel is hidden, so the next toggle shows it.
	 */
	private boolean fromVisible = true;
	private boolean toVisible = true;
	private DatePicker fromDatePicker, toDatePicker;
	private TimePicker fromTimePicker, toTimePicker;
	private String fromTime, toTime;
	private LinearLayout fromDateTimeLayout, toDateTimeLayout;
	/**
	 * Months here are 1-based as in the input text; they are shifted to 0-based before use with
	 * Date and DatePicker.
	 */
	private int fromMonth, fromDay, fromHour, fromMinute;
	private int toMonth, toDay, toHour, toMinute;
	private SummerTimePresenter presenter;
	
	private void initData() {
		
		fromTime = getIntent().getStringExtra("from_time");
		toTime = getIntent().getStringExtra("to_time");
		parseTimes(fromTime, toTime);
		
		// Created before initViews, which installs the presenter as the click listener.
		presenter = new SummerTimePresenter(this, this);
		
	}
	
	private void initViews() {
		
		fromDateText = (TextView)this.findViewById(R.id.summer_time_from_date);
		toDateText = (TextView)this.findViewById(R.id.summer_time_to_date);
		// Shows the raw input until initPickers replaces it with the reformatted text.
		fromDateText.setText(fromTime);
		toDateText.setText(toTime);
		
		TextView title = (TextView)this.findViewById(R.id.title_center);
		ImageView back = (ImageView)this.findViewById(R.id.title_left_image);
		ImageView save = (ImageView)this.findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
		
		title.setText(com.mm.android.mobilecommon.R.string.cloud_add_device_summer_time);
		back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_back_btn_s);
		back.setOnClickListener(presenter);
		save.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(presenter);
		
		fromLayout = (RelativeLayout)this.findViewById(R.id.summer_time_from_layout);
		fromLayout.setOnClickListener(presenter);
		toLayout = (RelativeLayout)this.findViewById(R.id.summer_time_to_layout);
		toLayout.setOnClickListener(presenter);
		fromDateTimeLayout = (LinearLayout)this.findViewById(R.id.from_date_time_Layout);
		toDateTimeLayout = (LinearLayout)this.findViewById(R.id.to_date_time_Layout);
		
		fromDatePicker = (DatePicker)this.findViewById(R.id.from_date_picker);
		fromTimePicker = (TimePicker)this.findViewById(R.id.from_time_picker);
		toDatePicker = (DatePicker)this.findViewById(R.id.to_date_picker);
		toTimePicker = (TimePicker)this.findViewById(R.id.to_time_picker);
	}
	
	private void configurePickers() {
		hideYearPicker(fromDatePicker);
		hideYearPicker(toDatePicker);
		fromTimePicker.setIs24HourView(true);
		toTimePicker.setIs24HourView(true);
	}
	
	private void initPickers() {
		
		Calendar calendar = Calendar.getInstance();
		// Only the current year is passed to the pickers; the stored values carry no year, and the
		// date listeners ignore the year argument.
		int year = calendar.get(Calendar.YEAR);
		
		// A new Date starts at the current time, so its year and seconds come from now. It is
		// final because both listeners of this row edit the same object, so a date change keeps
		// the chosen time and a time change keeps the chosen date.
		final Date fromDate = new Date();
		// Day is reset first so changing the month cannot roll over into the next one
		fromDate.setDate(1);
		fromDate.setMonth(fromMonth - 1);
		fromDate.setDate(fromDay);
		fromDate.setHours(fromHour);
		fromDate.setMinutes(fromMinute);
		// This pattern matches what parseTimes reads, so the texts can be parsed again; for
		// example, month 3, day 27 and 2:00 give "03-27 02:00".
		final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String startTime = format.format(fromDate);
		fromDateText.setText(startTime);
		fromDatePicker.init(year, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
				// Repeats the day-first reset on every date change, not only during setup.
				fromDate.setDate(1);
				fromDate.setMonth(monthOfYear);
				fromDate.setDate(dayOfMonth);
				String fromTime = format.format(fromDate);
				fromDateText.setText(fromTime);
			}
			
		});
		fromTimePicker.setCurrentHour(fromHour);
		fromTimePicker.setCurrentMinute(fromMinute);
		fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Only hour and minute change here; the date part set by the date listener stays.
				fromDate.setHours(hourOfDay);
				fromDate.setMinutes(minute);
				String fromTime = format.format(fromDate);
				fromDateText.setText (fromTime);
			}
			
		});
		
		final Date toDate = new Date();
		toDate.setDate(1);
		toDate.setMonth(toMonth - 1);
		toDate.setDate(toDay);
		toDate.setHours(toHour);
		toDate.setMinutes(toMinute);
		final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
		String stopTime = toFormat.format(toDate);
		toDateText.setText(stopTime);
		toDatePicker.init(year, toMonth - 1, toDay, new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
				toDate.setDate(1);
				toDate.setMonth(monthOfYear);
				toDate.setDate(dayOfMonth);
				String toTime = toFormat.format(toDate);
				toDateText.setText(toTime);
			}
			
		});
		toTimePicker.setCurrentHour(toHour);
		toTimePicker.setCurrentMinute(toMinute);
		toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				toDate.setHours(hourOfDay);
				toDate.setMinutes(minute);
				String toTime = toFormat.format(toDate);
				toDateText.setText(toTime);
			}
			
		});
		
	}
	
	private void hideYearPicker(DatePicker datePicker) {
		
		Field field = null;
		Class<? extends DatePicker> clazz = datePicker.getClass();
		
		try {
			// From Lollipop on, the year spinner is found by the platform's "year" view id. Older
			// versions read, by reflection, the private field with the name their version uses.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				int resourceId = Resources.getSystem().getIdentifier("year", "id", "android");
				if (0 != resourceId) {
					View yearSpinner = datePicker.findViewById(resourceId);
					if (null != yearSpinner) {
						yearSpinner.setVisibility(View.GONE);
					}
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				field = clazz.getDeclaredField("mYearSpinner");
			} else {
				field = clazz.getDeclaredField("mYearPicker");
			}
			// The Lollipop branch leaves field null, so it ends here.
			if (field == null) return;
			field.setAccessible(true);
			((View)(field.get(datePicker))).setVisibility(View.GONE);
		} catch (IllegalAccessException e) {
			// Failures are only logged, and the year stays visible.
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	private void parseTimes(String fromTime, String toTime) {
		
		// Each string must be "MM-dd HH:mm"; for example, "03-27 02:00" gives month 3, day 27,
		// hour 2 and minute 0. A null string, a missing space, dash or colon, or a non-numeric
		// part throws.
		String[] from = fromTime.split(" ");
		String[] fromDate = from[0].split("-");
		String[] fromHourTime = from[1].split(":");
		fromMonth = Integer.parseInt(fromDate[0]);
		fromDay = Integer.parseInt(fromDate[1]);
		fromHour = Integer.parseInt(fromHourTime[0]);
		fromMinute = Integer.parseInt(fromHourTime[1]);
		
		String[] to = toTime.split(" ");
		String[] toDate = to[0].split("-");
		String[] toHourTime = to[1].split(":");
		toMonth = Integer.parseInt(toDate[0]);
		toDay = Integer.parseInt(toDate[1]);
		toHour = Integer.parseInt(toHourTime[0]);
		toMinute = Integer.parseInt(toHourTime[1]);
		
	}
	
	@Override
	public String getFromTime() {
		
		// The picker listeners keep this text in step with the pickers, so it reflects the latest
		// choice.
		return fromDateText.getText().toString();
	}
	
	@Override
	public String getToTime() {
		
		return toDateText.getText().toString();
	}

	@Override
	public void toggleLayouts(Context context, int layout) {
		
		// Layout 0 toggles the start panel and 1 the end panel; other values do nothing. Opening
		// one panel hides the other and resets its flag. For example, if the user opens start and
		// then opens end, start hides, and the next start click opens it again.
		switch (layout) {
		case 0:
			if(fromVisible){
				fromDateTimeLayout.setVisibility(View.VISIBLE);
				toDateTimeLayout.setVisibility(View.GONE);
				fromVisible = false;
				toVisible = true;
			}else{
				fromDateTimeLayout.setVisibility(View.GONE);
				fromVisible = true;
			}
			break;
		case 1:
			if(toVisible){
				fromDateTimeLayout.setVisibility(View.GONE);
				toDateTimeLayout.setVisibility(View.VISIBLE);
				toVisible = false;
				fromVisible = true;
			}else{
				toDateTimeLayout.setVisibility(View.GONE);
				toVisible = true;
			}
			break;
		}
		
	}

	@Override
	public void showMessage(String message, int time) {
		
		showToast(message, time);
		
	}

	@Override
	public void saveAndReturn() {
		
		Intent intent = new Intent();
		// Both texts are in "MM-dd HH:mm" form, written by the picker listeners.
		intent.putExtra("beginSumTime", fromDateText.getText().toString());
		intent.putExtra("endSumTime", toDateText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void close() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// initData must come before initViews because of the presenter. initViews must come before
		// configurePickers and initPickers, which use the views it finds.
		setContentView(R.layout.device_settings_summer_time);
		super.onCreate(savedInstanceState);
		
		initData();
		initViews();
		configurePickers();
		initPickers();
		
	}

}
