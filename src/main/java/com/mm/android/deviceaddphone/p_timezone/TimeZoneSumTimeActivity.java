/*
 * Edits a summer-time start and end, each with a date picker, a 24-hour time picker and a label
 * that shows the formatted result. SummerTimePresenter reads the intent, receives both date
 * pickers and then runs resetDate. The TimeView methods below are how it fills pickers, sets
 * labels and shows or hides the picker rows. Tapping a label row sends 0 for the from side or 1
 * for the to side. Save passes both label texts to saveDate. The result is sent only from
 * showTimeError, which returns both texts to TimeZoneConfigActivity.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.contract2.DatePresenter;
import app.contract2.TimeView;

import adddevice.SummerTimePresenter;

import app.res.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import app.res.StringRes;

public class TimeZoneSumTimeActivity<T extends DatePresenter> extends BaseMvpActivity<T> implements
		TimeView, View.OnClickListener {
	private RelativeLayout fromDateLayout;
	private RelativeLayout toDateLayout;

	private LinearLayout fromDateTimeLayout;
	private LinearLayout toDateTimeLayout;

	private DatePicker fromDatePicker;
	private DatePicker toDatePicker;

	private TimePicker fromTimePicker;
	private TimePicker toTimePicker;

	private TextView fromDateText;
	private TextView toDateText;

	/**
	 * The pickers must already be bound by initView, because the presenter receives the date
	 * pickers here, before resetDate runs in initData.
	 */
	private void setupPickers() {
		((DatePresenter) this.mPresenter).onDatePicked(this.fromDatePicker);
		((DatePresenter) this.mPresenter).onDatePicked(this.toDatePicker);

		this.fromTimePicker.setIs24HourView(Boolean.TRUE);
		this.toTimePicker.setIs24HourView(Boolean.TRUE);
	}

	@Override
	public void showStartTime(final SimpleDateFormat formater, final Date date, int year, int month, int dayOfMonth, int hourOfDay, int minute) {
		// showStartTime fills the to-side pickers and label, and showEndTime fills the from side.
		// The month argument is 1-based but DatePicker's is 0-based, so month 3 becomes index 2,
		// March.
		this.toDatePicker.init(year, month - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The Date passed in is changed in place on every pick and then reformatted, so
				// the label shows the latest date and time combined. The year is never written
				// back.
				date.setMonth(monthOfYear);
				date.setDate(dayOfMonth);
				String time4 = formater.format(date);
				TimeZoneSumTimeActivity.this.showTitle(time4);
			}

		});
		// The hour and minute are set before this call's listener is attached, so setting them
		// does not trigger this call's showTitle.
		this.toTimePicker.setCurrentHour(hourOfDay);
		this.toTimePicker.setCurrentMinute(minute);
		this.toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				date.setHours(hourOfDay);
				date.setMinutes(minute);
				String time3 = formater.format(date);
				TimeZoneSumTimeActivity.this.showTitle(time3);
			}

		});
	}

	@Override
	public void showHour(int visibility) {
		// showHour sets the to-side picker row and showMinute the from-side row, each with a View
		// visibility constant.
		this.toDateTimeLayout.setVisibility(visibility);
	}

	@Override
	public void showTimeText(String time) {
		this.fromDateText.setText(time);
	}

	@Override
	public void showEndTime(final SimpleDateFormat formater, final Date date, int year, int month, int dayOfMonth, int hour, int minute) {
		// Mirrors showStartTime for the from-side pickers and fromDateText, sharing the same
		// Date-mutation behaviour.
		this.fromDatePicker.init(year, month - 1, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				date.setMonth(monthOfYear);
				date.setDate(dayOfMonth);
				String time2 = formater.format(date);
				TimeZoneSumTimeActivity.this.showTimeText(time2);
			}
		});
		this.fromTimePicker.setCurrentHour(hour);
		this.fromTimePicker.setCurrentMinute(minute);
		this.fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				date.setHours(hourOfDay);
				date.setMinutes(minute);
				String time = formater.format(date);
				TimeZoneSumTimeActivity.this.showTimeText(time);
			}
		});
	}

	@Override
	protected void initData() {
		((DatePresenter) this.mPresenter).dispatchIntentData(getIntent());
		// Intent data reaches the presenter before it receives the pickers, and both happen before
		// resetDate.
		setupPickers();
		((DatePresenter) this.mPresenter).resetDate();
	}

	@Override
	protected void initLayout() {
		setContentView(LayoutRes.device_settings_summer_time_phone);
	}

	@Override
	protected void initPresenter() {
		this.mPresenter = (T) new SummerTimePresenter<>(this);
	}

	@Override
	protected void initView() {
		this.fromDateText = ((TextView) findViewById(IdRes2.summer_time_from_date));
		this.toDateText = ((TextView) findViewById(IdRes2.summer_time_to_date));

		((TextView) findViewById(IdRes2.title_center)).setText(StringRes.cloud_add_device_summer_time);
		ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
		imageView.setBackgroundResource(DrawableRes2.title_btn_back);
		imageView.setOnClickListener(this);

		ImageView saveImageView = (ImageView) findViewById(IdRes2.title_right_image);
		saveImageView.setBackgroundResource(DrawableRes2.title_save_btn);
		saveImageView.setVisibility(View.VISIBLE);
		saveImageView.setOnClickListener(this);

		this.fromDateLayout = ((RelativeLayout) findViewById(IdRes2.summer_time_from_layout));
		this.fromDateLayout.setOnClickListener(this);

		this.toDateLayout = ((RelativeLayout) findViewById(IdRes2.summer_time_to_layout));
		this.toDateLayout.setOnClickListener(this);

		this.fromDateTimeLayout = ((LinearLayout) findViewById(IdRes2.from_date_time_Layout));
		this.toDateTimeLayout = ((LinearLayout) findViewById(IdRes2.to_date_time_Layout));

		this.fromDatePicker = ((DatePicker) findViewById(IdRes2.from_date_picker));
		this.fromTimePicker = ((TimePicker) findViewById(IdRes2.from_time_picker));

		this.toDatePicker = ((DatePicker) findViewById(IdRes2.to_date_picker));
		this.toTimePicker = ((TimePicker) findViewById(IdRes2.to_time_picker));
	}

	/**
	 * Returns both displayed texts with RESULT_OK under from_time and to_time, the names
	 * TimeZoneConfigActivity reads (request 160), with summer_time_type 1 (a range of dates), then
	 * closes.
	 */
	@Override
	public void showTimeError() {
		Intent intent = new Intent();
		intent.putExtra("from_time", this.fromDateText.getText().toString());
		intent.putExtra("to_time", this.toDateText.getText().toString());
		intent.putExtra("summer_time_type", 1);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void showMinute(int visibility) {
		this.fromDateTimeLayout.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes2.title_left_image) {
			finish();
		} else if (id == IdRes2.title_right_image) {
			((DatePresenter) this.mPresenter).saveDate(this.fromDateText.getText().toString(), this.toDateText.getText().toString());
		} else if (id == IdRes2.summer_time_from_layout) {
			((DatePresenter) this.mPresenter).setDateField(0);
		} else if (id == IdRes2.summer_time_to_layout) {
			((DatePresenter) this.mPresenter).setDateField(1);
		}
	}

	@Override
	public void showTitle(String time) {
		// showTitle writes the to-side label, the one the to-side pickers' listeners update.
		this.toDateText.setText(time);
	}
}
