/*
 * Shows the weekly recording schedule of one device channel and lets the user switch channel or
 * open the plan editor. The device id, a starting CFG_RECORD_INFO and a channel index arrive as
 * intent extras. refreshView turns the info's seven days of six time sections into per-day lists
 * for RecordScheduleView. Choosing a channel launches ChannelChooseActivity with request code 100
 * and then fetches that channel's config from RecordConfigManager, whose answer comes back in
 * onRecordInfoResult. Editing launches RecordPlanSettingActivity, and the info it returns under
 * "time" replaces the shown schedule.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import schedule.TimeOfDay;
import schedule.TimeRange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import helper.ActivityHelper;
import helper.ErrorMessages;

import config.RecordConfigManager;

public class RecordPlanConfigActivity extends BaseActivity implements RecordConfigManager.Callback {

	/**
	 * Index into channelNames; it must stay within the array's length because refreshView indexes
	 * the array with it.
	 */
	private int channelIndex;
	private int channelCount;
	private Device device;
	private String[] channelNames;

	/**
	 * Null when no config was passed in or the last fetch failed; openPlanSettings does nothing
	 * while it is null.
	 */
	private CFG_RECORD_INFO recordInfo;
	private Map<String, List<RecordTimeRange>> weekTimes;

    private RelativeLayout channelChooseLayout;
	private TextView channelChooseText;
	private RecordScheduleView recordScheduleView;

	private void hideProgress() {
		hideProgressDialogFragment();
	}

	private void initData() {
		int deviceid = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceid);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceid).toArray(new String[0]);
		channelCount = channelNames.length;

		recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
		channelIndex = getIntent().getIntExtra("chooseChannel", 0);
		// Needs the views from initViews, which onCreate calls first.
		refreshView();
	}

	private void exitPage() {
		hideProgress();
		finish();
	}
	
	private RecordTimeRange toTimeRange(CFG_TIME_SECTION time) {
		TimeRange range = new TimeRange(new TimeOfDay(time.nBeginHour, time.nBeginMin, time.nBeginSec),
				new TimeOfDay(time.nEndHour, time.nEndMin, time.nEndSec));

		// Each mask bit decides whether the same range is passed in one constructor slot: 0x4
		// fills the first, 0x1 the second, 0x2 the third, and unset bits give null. Example: mask
		// 5 fills the first and second slots and leaves the third null.
		RecordTimeRange ret = new RecordTimeRange(
				((time.dwRecordMask & 0x00000004) == 4) ? range : null,
				((time.dwRecordMask & 0x00000001) == 1) ? range : null, 
				((time.dwRecordMask & 0x00000002) == 2) ? range : null);
		return ret;
	}

	private void initViews() {
		((TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.video_planned);

		ImageView leftButton = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		ImageView rightButton = (ImageView) findViewById(R.id.title_right_image);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.title_btn_modify);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlanSettings();
			}
		});

		channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout);
		channelChooseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser();
			}
		});

		channelChooseText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_text);
		recordScheduleView = (RecordScheduleView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_plan_view);
	}

	private void requestRecordConfig(int channelIndex) {
		showProgressDialog(R.string.common_msg_get_cfg, false);
		// Stored before the request, so the chooser text shows the new channel whether the fetch
		// succeeds or fails.
		this.channelIndex = channelIndex;
		RecordConfigManager.getInstance().getRecordConfig(device, this.channelIndex, this);
	}

	private void openChannelChooser() {
		Intent intent = new Intent();
		intent.putExtra("type", 100);
		intent.putExtra("channelNames", channelNames);
		// The current channel index is passed as a one-element array under "usefulChannel".
		int[] indexes = new int[1];
		indexes[0] = channelIndex;
		intent.putExtra("usefulChannel", indexes);
		intent.setClass(this, ChannelChooseActivity.class);
		// onActivityResult uses request code 100 to tell the chooser's result from the plan
		// editor's.
		goToActivityForResult(intent, 100);
	}

	private void updateRecordInfo(CFG_RECORD_INFO info) {
		recordInfo = info;
		refreshView();
	}

	private void openPlanSettings() {
		if (recordInfo == null) {
			return;
		}

		Intent intent = new Intent();
		intent.setClass(this, RecordPlanSettingActivity.class);
		intent.putExtra("deviceId", device.getId());
		intent.putExtra("time", recordInfo);
		intent.putExtra("channelNum", channelIndex);
		// Uses request code 0; its RESULT_OK reply is handled by the else branch of
		// onActivityResult.
		goToActivityForResult(intent, 0);
	}

	private void refreshView() {
		// The channel text is updated even when there is no config to draw.
		channelChooseText.setText(channelNames[channelIndex]);
		if (recordInfo == null) {
			return;
		}

		String[] weeks = getResources().getStringArray(R.array.week_short);
		// A LinkedHashMap keeps the days in the order of the week_short array, which needs at
		// least 7 entries.
		weekTimes = new LinkedHashMap<String, List<RecordTimeRange>>();

		for (int weekday = 0; weekday < 7; weekday++) {
			List<RecordTimeRange> dayTimes = new ArrayList<RecordTimeRange>();
			// Every day has six time sections, each converted and added in order.
			for (int index = 0; index < 6; index++) {
				RecordTimeRange range = toTimeRange(recordInfo.stuTimeSection[weekday][index]);
				if (range != null) {
					dayTimes.add(range);
				}
			}

			weekTimes.put(weeks[weekday], dayTimes);
		}

		recordScheduleView.setTimes(weekTimes);
		// With a single channel there is nothing to choose, so the chooser row is hidden.
		if (channelCount == 1) {
			channelChooseLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 100) && (resultCode == RESULT_OK)) {
			int index = data.getIntExtra("channelNum", 0);
			requestRecordConfig(index);
		} else if (resultCode == RESULT_OK) {
			CFG_RECORD_INFO shownInfo = (CFG_RECORD_INFO) data.getSerializableExtra("time");
			updateRecordInfo(shownInfo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.initActivity(this);

		// setContentView and initViews must come before initData, whose refreshView writes to
		// these views.
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.record_plan_config);

		initViews();
		initData();

		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRecordInfoResult(int resultCode, CFG_RECORD_INFO info) {
		// On failure the previous recordInfo and schedule are cleared and a fixed error message
		// (20004) is shown, whatever code came back.
		if (resultCode == 0) {
			recordInfo = info;
		} else {
			recordInfo = null;
			recordScheduleView.setTimes(new LinkedHashMap<String, List<RecordTimeRange>>());
			showToast(ErrorMessages.getMessage(20004, this), Toast.LENGTH_SHORT);
		}

		// After a failure recordInfo is null, so refreshView only updates the channel text and
		// leaves the cleared schedule.
		hindProgressDialog();
		refreshView();
	}

}
