/*
 * Edits a weekly recording schedule for one device channel: each weekday has six time sections,
 * and each section has a start and end time plus three record-type flags held in a bitmask. The
 * schedule arrives as a serialized extra, is shown one day at a time and is changed in place by
 * the check buttons and by picker activities whose results come back through onActivityResult
 * under request codes 100 to 102. When a set of copy days is chosen, every later edit to the shown
 * day is mirrored onto those days. The save button sends the whole schedule to the device, and
 * leaving the screen returns the edited schedule as the result.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.NetSDKUtils;

import java.util.ArrayList;

import helper.ErrorMessages;
import helper.ActivityHelper;

import config.RecordConfigManager;
import config.SaveRecordConfigTask;

public class RecordPlanSettingActivity extends BaseActivity implements
		SaveRecordConfigTask.OnSaveListener {
	/**
	 * The six id tables are parallel: position c in each refers to section row c, and initViews
	 * uses that position to fill the matching view arrays.
	 */
	private static final int[] sectionLayoutIds = { R.id.detect_time1_layout,
			R.id.detect_time2_layout, R.id.detect_time3_layout,
			R.id.detect_time4_layout, R.id.detect_time5_layout,
			R.id.detect_time6_layout };
	private static final int[] sectionTimeIds = { R.id.detect_time1,
			R.id.detect_time2, R.id.detect_time3, R.id.detect_time4,
			R.id.detect_time5, R.id.detect_time6 };
	private static final int[] sectionLabelIds = { R.id.detect_time1_text,
			R.id.detect_time2_text, R.id.detect_time3_text,
			R.id.detect_time4_text, R.id.detect_time5_text,
			R.id.detect_time6_text };
	private static final int[] normalButtonIds = { R.id.time1_normal, R.id.time2_normal,
			R.id.time3_normal, R.id.time4_normal, R.id.time5_normal,
			R.id.time6_normal };
	private static final int[] motionButtonIds = { R.id.time1_motion, R.id.time2_motion,
			R.id.time3_motion, R.id.time4_motion, R.id.time5_motion,
			R.id.time6_motion };
	private static final int[] alarmButtonIds = { R.id.time1_alarm, R.id.time2_alarm,
			R.id.time3_alarm, R.id.time4_alarm, R.id.time5_alarm,
			R.id.time6_alarm };

	/**
	 * Indexed by day number, the same index used for the first dimension of stuTimeSection.
	 */
	private String[] weekNames;
	/**
	 * Edited in place by every handler; it is both what gets saved to the device and what is
	 * handed back to the caller.
	 */
	private CFG_RECORD_INFO recordInfo;
	private int channelNum;
	/**
	 * Holds the index of the weekday now on screen, not a device channel; channelNum is the value
	 * sent with the save.
	 */
	private int currentChannel;

	private TextView dateText;
	private RelativeLayout dateLayout;
	private TextView copyText;
	private View copyLayout;

	private View[] sectionLayouts = new View[6];
	private TextView[] sectionTimeTexts = new TextView[6];
	private TextView[] sectionLabels = new TextView[6];
	private TextView[] normalButtons = new TextView[6];
	private TextView[] motionButtons = new TextView[6];
	private TextView[] alarmButtons = new TextView[6];
	private ProgressDialog progressDialog;
	private Device device;

	/**
	 * Days that receive copies of the shown day's sections; null until a copy choice is made, and
	 * emptied when another day is shown.
	 */
	private ArrayList<Integer> selectedDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.initActivity(this);
		this.setContentView(R.layout.record_plan_setting);
		// Views must exist before initData, because showDay writes into them.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog2();
		super.onDestroy();
	}

	private void initData() {
		int deviceID = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceID);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		// The caller must supply this extra, since showDay reads recordInfo straight away and a
		// missing schedule would fail there.
		recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
		weekNames = getResources().getStringArray(com.mm.android.mobilecommon.R.array.week_short);
		currentChannel = 0;
		showDay(currentChannel);
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.title_center))
				.setText(com.mm.android.mobilecommon.R.string.remote_record);
		ImageView backImage = (ImageView) this.findViewById(R.id.title_left_image);
		backImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishWithResult();
			}
		});

		ImageView applyBtn = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
		applyBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		applyBtn.setVisibility(View.VISIBLE);
		applyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveConfig();
			}
		});

		dateText = (TextView) findViewById(R.id.detect_date);
		dateLayout = (RelativeLayout) findViewById(R.id.detect_date_layout);
		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseDate(currentChannel);
			}
		});

		copyText = (TextView) findViewById(R.id.detect_copy);
		copyLayout = findViewById(R.id.detect_copy_layout);
		copyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCopyDays(currentChannel);
			}
		});

		// The final copy c lets each listener know which section row it belongs to.
		for (int i = 0; i < 6; i++) {
			final int c = i;
			sectionLayouts[c] = findViewById(sectionLayoutIds[c]);
			sectionTimeTexts[c] = (TextView) findViewById(sectionTimeIds[c]);
			sectionLabels[c] = (TextView) findViewById(sectionLabelIds[c]);
			normalButtons[c] = (TextView) findViewById(normalButtonIds[c]);
			motionButtons[c] = (TextView) findViewById(motionButtonIds[c]);
			alarmButtons[c] = (TextView) findViewById(alarmButtonIds[c]);
			normalButtons[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is flipped first, because updateRecordMask rebuilds the mask from
					// the tags of all three buttons in the row.
					toggleCheck((TextView) v);
					updateRecordMask(c);
					copySectionsToSelectedDays();
				}
			});
			motionButtons[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck((TextView) v);
					updateRecordMask(c);
					copySectionsToSelectedDays();
				}
			});
			alarmButtons[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck((TextView) v);
					updateRecordMask(c);
					copySectionsToSelectedDays();
				}
			});
			// The layout's label text gets the row number appended, so row index 2 shows its text
			// followed by " 3".
			sectionLabels[c].setText(sectionLabels[c].getText() + " " + (c + 1));
			sectionLayouts[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String timeStr = sectionTimeTexts[c].getText().toString();
					openTimeSettings(c, timeStr);
					// This copy runs before the time picker returns, so it carries the old time;
					// the new time is copied in the case 102 branch of onActivityResult.
					copySectionsToSelectedDays();
				}
			});
		}
	}

	private void showDay(int day) {
		dateText.setText(weekNames[day]);
		// Reads the first six sections of the chosen day and fills both the check buttons and the
		// time text for each.
		CFG_TIME_SECTION[] sections = recordInfo.stuTimeSection[day];
		for (int c = 0; c < 6; c++) {
			applySectionToViews(c, sections[c]);
			sectionTimeTexts[c].setText(NetSDKUtils.sectionTime2Str(sections[c]));
		}
	}

	private void finishWithResult() {
		Intent i = new Intent();
		// The edited schedule object itself is returned, so the caller receives every change,
		// including days filled by copying.
		i.putExtra("time", recordInfo);
		this.setResult(Activity.RESULT_OK, i);
		finish();
	}

	private void openTimeSettings(int index, String timeStr) {
		Intent i = new Intent();
		i.setClass(this, DateSettingActivity.class);
		i.putExtra("index", index);
		i.putExtra("time", timeStr);
		// The picker must echo back "index" so the result lands on the same row.
		goToActivityForResult(i, 102);
	}

	private void chooseDate(int date) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		ArrayList<Integer> usefulDays = new ArrayList<Integer>();
		// The current day is passed as the only entry in the list, and the chosen day comes back
		// under the "channelNum" extra.
		usefulDays.add(date);
		intent.putIntegerArrayListExtra("usefulDays", usefulDays);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 100);
	}

	private void chooseCopyDays(int oldChan) {
		Intent intent = new Intent();
		intent.setClass(this, WeekdayChooseActivity.class);
		// Type 3 asks the chooser for several days; the chosen list returns under "usefulDays".
		intent.putExtra("index", oldChan);
		intent.putExtra("type", 3);
		goToActivityForResult(intent, 101);
	}

	private void parseSectionTime(int index, String s) {
		// Expects "H:M:S-H:M:S", for example "08:00:00-17:30:00" giving begin 8,0,0 and end
		// 17,30,0; any other shape throws while splitting or parsing.
		String[] arr = s.split("-");
		String[] arr1 = arr[0].split(":");
		String[] arr2 = arr[1].split(":");
		recordInfo.stuTimeSection[currentChannel][index].nBeginHour = Integer.valueOf(arr1[0]);
		recordInfo.stuTimeSection[currentChannel][index].nBeginMin = Integer.valueOf(arr1[1]);
		recordInfo.stuTimeSection[currentChannel][index].nBeginSec = Integer.valueOf(arr1[2]);
		recordInfo.stuTimeSection[currentChannel][index].nEndHour = Integer.valueOf(arr2[0]);
		recordInfo.stuTimeSection[currentChannel][index].nEndMin = Integer.valueOf(arr2[1]);
		recordInfo.stuTimeSection[currentChannel][index].nEndSec = Integer.valueOf(arr2[2]);
	}

	private void saveConfig() {
		// The dialog is hidden again in onSaveResult, which is called back through this activity
		// as the save listener.
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
		RecordConfigManager.getInstance().saveRecordConfig(device, channelNum, recordInfo, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before the default back handling runs, so pressing back still
			// returns the edits.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void applySectionToViews(int index, CFG_TIME_SECTION sec) {
		// Mask bit 4 drives the normal button, bit 1 motion and bit 2 alarm; a mask of 5 shows
		// normal and motion checked and alarm unchecked.
		setCheckState(normalButtons[index], (sec.dwRecordMask & 4) != 0);
		setCheckState(motionButtons[index], (sec.dwRecordMask & 1) != 0);
		setCheckState(alarmButtons[index], (sec.dwRecordMask & 2) != 0);
	}

	private void updateRecordMask(int index) {
		boolean checked1 = normalButtons[index].getTag().equals("on");
		boolean checked2 = motionButtons[index].getTag().equals("on");
		boolean checked3 = alarmButtons[index].getTag().equals("on");
		CFG_TIME_SECTION sec = recordInfo.stuTimeSection[currentChannel][index];
		int i;
		// Each step sets or clears one bit and keeps the others, so bits outside 1, 2 and 4
		// survive; mask 5 with only normal checked becomes 5, then 4, then 4.
		i = (checked1 ? sec.dwRecordMask | 0x0004 : sec.dwRecordMask & 0xFFFFFFFB);
		i = (checked2 ? i | 0x0001 : i & 0xFFFFFFFE);
		i = (checked3 ? i | 0x0002 : i & 0xFFFFFFFD);
		sec.dwRecordMask = i;
	}

	private void setCheckState(TextView view, boolean state) {
		// The tag string is the only record of the check state; toggleCheck and updateRecordMask
		// read it back.
		view.setTag(state ? "on" : "off");
		view.setCompoundDrawablesWithIntrinsicBounds(state ? com.mm.android.mobilecommon.R.drawable.common_body_check_h
				: com.mm.android.mobilecommon.R.drawable.common_body_check_n, 0, 0, 0);
	}

	private void toggleCheck(TextView view) {
		setCheckState(view, view.getTag().equals("off"));
	}

	@Override
	public void onSaveResult(int result) {
		// Zero means success; one specific error code adds a no-permission message, and any other
		// value gets a general failure message.
		if (result == 0) {
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
		} else if (result == -2147483623) {
			showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission) + ","
					+ ErrorMessages.getMessage(20003, this), 0);
		} else {
			showToast(ErrorMessages.getMessage(20004, this), 0);
		}
		// Called on every outcome, so the dialog is always hidden once the save reports back.
		hindProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and null data leave the schedule untouched.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 101:
				selectedDays = data.getIntegerArrayListExtra("usefulDays");
				StringBuffer sb = new StringBuffer();
				// Each returned day number must be a valid index into weekNames, for example 0 and
				// 2 give the first and third short names separated by spaces.
				for (Integer day : selectedDays) {
					sb.append(weekNames[day] + " ");
				}
				copyText.setText(sb.toString());
				copySectionsToSelectedDays();
				break;
			case 100:
				// Switching day drops the copy choice, so edits to the new day do not overwrite
				// the days chosen for the old one.
				int selectedDay = data.getIntExtra("channelNum", 0);
				currentChannel = selectedDay;
				dateText.setText(weekNames[currentChannel]);
				copyText.setText("");
				showDay(currentChannel);
				if (selectedDays != null) {
					selectedDays.clear();
				}
				break;
			case 102:
				int idx = data.getIntExtra("index", 0);
				String selectedTime = data.getStringExtra("time");
				sectionTimeTexts[idx].setText(selectedTime);
				// The text is shown and the schedule updated first, and only then is the change
				// copied to the selected days.
				parseSectionTime(idx, selectedTime);
				copySectionsToSelectedDays();
				break;
			default:
				break;
			}
		}
	}

	private void copySectionsToSelectedDays() {
		// With no copy choice yet, edits stay on the shown day alone.
		if (selectedDays == null) {
			return;
		}
		for (int i = 0; i < selectedDays.size(); i++) {
			// 如果是当前修改的天，跳过这一步
			if (selectedDays.get(i) != currentChannel) {
				for (int sec = 0; sec < 6; sec++) {
					// All seven fields are copied one by one, so each target day keeps its own
					// section objects and later edits reach it only through another call here.
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].dwRecordMask = recordInfo.stuTimeSection[currentChannel][sec].dwRecordMask;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nBeginHour = recordInfo.stuTimeSection[currentChannel][sec].nBeginHour;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nBeginMin = recordInfo.stuTimeSection[currentChannel][sec].nBeginMin;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nBeginSec = recordInfo.stuTimeSection[currentChannel][sec].nBeginSec;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nEndHour = recordInfo.stuTimeSection[currentChannel][sec].nEndHour;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nEndMin = recordInfo.stuTimeSection[currentChannel][sec].nEndMin;
					recordInfo.stuTimeSection[selectedDays.get(i)][sec].nEndSec = recordInfo.stuTimeSection[currentChannel][sec].nEndSec;
				}
			}
		}
	}

	private void dismissProgressDialog2() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// The field is cleared so a second call finds nothing to dismiss.
			progressDialog = null;
		}
	}
}
