/*
 * Shows a two-step picker: a date first, then a start and end time on the same day. The first OK
 * press stores the date and swaps the date picker for the time pickers. The second press checks
 * that the end is after the start, then returns year, 1-based month, day and both times as
 * RESULT_OK. With the "picture" extra, listeners link the two time pickers so the end stays within
 * 10 minutes after the start, and the returned range is capped at 10 minutes. Cancel returns
 * RESULT_CANCELED.
 */
package com.mm.android.phone.devicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.io.UnsupportedEncodingException;

public class DateActivity extends BaseActivity {

	private int year;
	private int month;
	private int day;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	/**
	 * Read from the "picture" extra, false by default. It turns on the linked pickers and the
	 * 10-minute cap.
	 */
	private boolean pictureMode;
	private DatePicker datePicker;
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	private LinearLayout timeLayout;

	private TimePicker.OnTimeChangedListener startTimeListener;
	private TimePicker.OnTimeChangedListener endTimeListener;
	/**
	 * While one listener moves the other picker, this empty listener is swapped in so the change
	 * does not trigger the other listener and bounce back.
	 */
	private TimePicker.OnTimeChangedListener noOpTimeListener;

	/**
	 * Adds "\b" characters until the title reaches 15 UTF-8 bytes. For example, a 9-byte title
	 * gets 6 of them, and a title of 15 bytes or more comes back unchanged. If encoding fails, pad
	 * stays 0 and the title is returned as is.
	 */
	private String getPaddedTitle(final int resId) {
		String title = getString(resId);
		int pad = 0;
		try {
			final int len = title.getBytes("UTF-8").length;
			pad = 15 - len;
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (pad <= 0) {
			return title;
		}
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pad; i++) {
			sb.append("\b");
		}
		return title + sb;
	}

	/**
	 * True only if the end is strictly after the start within one day. Equal times fail, and so
	 * does 23:50 to 00:10, since the span is 10 - 1430 = -1420.
	 */
	private boolean isValidTimeRange() {
		final int startTotalMinute = startHour * 60 + startMinute;
		final int endTotalMinute = endHour * 60 + endMinute;
		final int span = endTotalMinute - startTotalMinute;

		return span > 0;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.date_widgets);

		final Intent intent = getIntent();
		pictureMode = intent.getBooleanExtra("picture", false);

		getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timeLayout = (LinearLayout) findViewById(R.id.time_layout);

		startTimePicker = (TimePicker) findViewById(R.id.timePicker);
		startTimePicker.setIs24HourView(true);
		endTimePicker = (TimePicker) findViewById(R.id.timePicker2);
		endTimePicker.setIs24HourView(true);

		startTimePicker.setFocusable(true);
		startTimePicker.setFocusableInTouchMode(true);

		endTimePicker.setFocusable(true);
		endTimePicker.setFocusableInTouchMode(true);

		startTimeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(final TimePicker v, final int hour, final int minute) {
				// A span over 10 minutes pulls the end to start+10; for example, start 08:00 with
				// end 08:30 gives end 08:10. A span of zero or less sets the end equal to the
				// start, and spans of 1 to 10 are left alone.
				final int endTotal = endTimePicker.getCurrentHour() * 60 + endTimePicker.getCurrentMinute();
				final int startTotal = hour * 60 + minute;
				final int span = endTotal - startTotal;

				endTimePicker.setOnTimeChangedListener(noOpTimeListener);
				if (span > 10) {
					final int newTotalMinute = startTotal + 10;
					endTimePicker.setCurrentHour(newTotalMinute / 60);
					endTimePicker.setCurrentMinute(newTotalMinute % 60);
				} else if (span <= 0) {
					endTimePicker.setCurrentHour(hour);
					endTimePicker.setCurrentMinute(minute);
				}
				endTimePicker.setOnTimeChangedListener(endTimeListener);
			}
		};

		endTimeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(final TimePicker v, final int hour, final int minute) {
				// Mirrors the start listener. A span over 10 pulls the start to end-10, so start
				// 08:00 with end 09:00 gives start 08:50. A span of zero or less sets the start
				// equal to the end.
				final int endTotal = hour * 60 + minute;
				final int startTotal = startTimePicker.getCurrentHour() * 60
						+ startTimePicker.getCurrentMinute();
				final int span = endTotal - startTotal;

				startTimePicker.setOnTimeChangedListener(noOpTimeListener);
				if (span > 10) {
					final int newTotalMinute = endTotal - 10;
					startTimePicker.setCurrentHour(newTotalMinute / 60);
					startTimePicker.setCurrentMinute(newTotalMinute % 60);
				} else if (span <= 0) {
					startTimePicker.setCurrentHour(hour);
					startTimePicker.setCurrentMinute(minute);
				}

				startTimePicker.setOnTimeChangedListener(startTimeListener);
			}
		};

		noOpTimeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(final TimePicker view, final int hourOfDay, final int minute) {
			}
		};

		try {
			final Time now = new Time();
			now.setToNow();
			// By default the end hour is the current hour and the start hour is one hour earlier,
			// held at 0 from midnight. At hour 0 the start minute is also set to 0.
			endTimePicker.setCurrentHour(now.hour);
			startTimePicker.setCurrentHour(Math.max(now.hour - 1, 0));
			if (now.hour == 0) {
				startTimePicker.setCurrentMinute(0);
			}
			if (pictureMode) {
				final long time = now.toMillis(true);
				// Time.set recomputes the hour and minute from millis, so a rollover past the hour
				// is handled. At 14:37, for example, the start becomes 14:27.
				now.set(time - 10 * 60 * 1000);
				startTimePicker.setCurrentHour(now.hour);
				startTimePicker.setCurrentMinute(now.minute);
			}
			if (pictureMode) {
				// The listeners are attached only after the defaults are set, so those
				// setCurrentHour/Minute calls do not trigger the linking.
				startTimePicker.setOnTimeChangedListener(startTimeListener);
				endTimePicker.setOnTimeChangedListener(endTimeListener);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		final Button completeButton = (Button) findViewById(R.id.date_ok);
		completeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The same button moves to the time step when the date picker is showing, and
				// submits otherwise.
				if (datePicker.getVisibility() == View.VISIBLE) {
					datePicker.setVisibility(View.GONE);
					timeLayout.setVisibility(View.VISIBLE);

					year = datePicker.getYear();
					// DatePicker months are 0-based, so 1 is added to give 1 to 12.
					month = datePicker.getMonth() + 1;
					day = datePicker.getDayOfMonth();
					setTitle(getPaddedTitle(com.mm.android.mobilecommon.R.string.pb_pick_time));
				} else {
					// Focus is cleared before the values are read, so any editing still going on
					// in a picker field ends first.
					startTimePicker.clearFocus();
					endTimePicker.clearFocus();

					startTimePicker.invalidate();
					endTimePicker.invalidate();

					startHour = startTimePicker.getCurrentHour();
					startMinute = startTimePicker.getCurrentMinute();

					endHour = endTimePicker.getCurrentHour();
					endMinute = endTimePicker.getCurrentMinute();
					if (!isValidTimeRange()) {
						showToast(com.mm.android.mobilecommon.R.string.pb_time_restrict, Toast.LENGTH_SHORT);
						return;
					}
					if (pictureMode) {
						final int startTotalMinute = startHour * 60 + startMinute;
						final int endTotalMinute = endHour * 60 + endMinute;
						final int span = endTotalMinute - startTotalMinute;
						// Caps the range again at submit; for example, 10:00 to 10:45 is returned
						// as 10:00 to 10:10.
						if (span > 10) {
							final int newTotalMinute = startTotalMinute + 10;
							endHour = newTotalMinute / 60;
							endMinute = newTotalMinute % 60;
						}
 					}
					final Intent intent = new Intent();
					intent.putExtra("year", year);
					intent.putExtra("month", month);
					intent.putExtra("day", day);
					intent.putExtra("startHour", startHour);
					intent.putExtra("startMinute", startMinute);
					intent.putExtra("endHour", endHour);
					intent.putExtra("endMinute", endMinute);
					setResult(RESULT_OK, intent);
					finish();
				}
				// Runs after both steps, including after finish() on a successful submit; it does
				// not run on the invalid-range return.
				final InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(completeButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		});

		final Button canceButton = (Button) findViewById(R.id.date_cancel);
		canceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
