/*
 * Screen for editing a device's flash-light schedule, using a config object passed in the
 * launching intent. Each day's first time section carries a mask of 1 when that day is selected. A
 * weekday chooser (request 100) rewrites those masks. A time chooser (request 101) copies one
 * start/end time into all seven days. Saving sends the whole object for channel 0 through
 * ConfigManager. The result comes back in OnSetNewDevConfigResult, which also releases the saving
 * guard.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.DateSettingActivity;
import com.mm.android.base.views.WeekdayChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;

import helper.ActivityHelper;
import helper.ErrorMessages;

public class FlashlightConfigActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback
{
	private RelativeLayout dateLayout;
	private TextView dateText;
	private ImageView enableButton;
	private RelativeLayout timeLayout;
	private TextView timeText;
	
	private String[] weeks;
	private Device device;
	private CFG_FLASH_LIGHT flashLightInfo;
	/**
	 * Set while a save is in flight so repeated taps on save send only one request.
	 */
	private boolean saving = false;
	
	/**
	 * Builds the selected-day label. For example, masks of 1 on days 0 and 2 give weeks[0], then
	 * the comma string, then weeks[2]. A null config gives an empty string.
	 */
	private String getCheckedDate()
	{
		StringBuffer stringBuffer = new StringBuffer();
		
		if (flashLightInfo == null)
		{
			return stringBuffer.toString();
		}
		
		for (int i = 0; i < 7; i++)
		{
			if(flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1)
			{
				// Selected days are joined with the comma string, with no separator after the
				// last one.
				if (stringBuffer.length() > 0)
				{
					stringBuffer.append(getString(R.string.common_title_comma));
				}
				stringBuffer.append(weeks[i]);
			}
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Returns the indexes 0 to 6 of days whose mask is 1, the form the weekday chooser receives
	 * under "usefulDays".
	 */
	private ArrayList<Integer> getEnableWeeks(CFG_TIME_SECTION[][] stuTimeSection)
	{
		ArrayList<Integer> result = new ArrayList<Integer>();
		for(int i = 0; i < 7; i++)
		{
			if(stuTimeSection[i][0].dwRecordMask == 1)
			{
				result.add(i);
			}
		}
		
		return result;
	}
	
	private void initViews()
  	{
		((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_alarm_light);
		
		ImageView leftImageView = (ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		leftImageView.setBackgroundResource(R.drawable.title_btn_back);
		leftImageView.setOnClickListener(this);
		
		ImageView rightImageView = (ImageView)findViewById(R.id.title_right_image);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setBackgroundResource(R.drawable.title_save_btn);
		rightImageView.setOnClickListener(this);
		
		enableButton = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.enable_btn);
		findViewById(com.mm.android.direct.EasyViewerPro.R.id.enable_layout).setOnClickListener(this);
		
		dateLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.date_choose);
		dateText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.date_text);
		dateLayout.setOnClickListener(this);
		
		timeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.time_choose);
		timeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.time_text);
		timeLayout.setOnClickListener(this);
  	}
	
	/**
	 * The time shown is taken from day 0 only. The time chooser writes the same time to all days,
	 * so that day stands for every day.
	 */
	private void refreshViews()
	{
		if (flashLightInfo==null) return;
		
		dateText.setText(getCheckedDate());
		enableButton.setSelected(flashLightInfo.bEnable);
		
		String time = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
		timeText.setText(time);
	}
	
	/**
	 * Registers for ConfigManager results before any save can start. A device id missing from the
	 * intent defaults to -1.
	 */
	private void initData()
	{
		ConfigManager.instance().setCallback(this);
		
		int deviceID = getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceID);
		flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
		weeks = getResources().getStringArray(R.array.week_short);
	}
	
	private void closeActivity()
	{
		finish();
		overridePendingTransition(com.mm.android.direct.EasyViewerPro.R.anim.activity_right_back,
				com.mm.android.direct.EasyViewerPro.R.anim.activity_left_back);
	}
	
	private void openWeekdayChooser()
	{
		// 打开星期选择Activity
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("usefulDays", getEnableWeeks(flashLightInfo.stuTimeSection));
		intent.putExtra("type", 2);
		intent.setClass(this, WeekdayChooseActivity.class);
		startActivityForResult(intent, 100);
		overridePendingTransition(com.mm.android.direct.EasyViewerPro.R.anim.activity_right,
				com.mm.android.direct.EasyViewerPro.R.anim.activity_left);
	}
	
	/**
	 * Keeps the button state and bEnable in step. The change stays local until save.
	 */
	private void toggleEnable()
	{
		if (enableButton.isSelected())
		{
			enableButton.setSelected(false);
			flashLightInfo.bEnable = false;
		}
		else
		{
			enableButton.setSelected(true);
			flashLightInfo.bEnable = true;
		}
	}
	
	private void openTimeChooser()
	{
		Intent intent = new Intent();
		// The current label is handed to the chooser as its starting value.
		intent.putExtra("time", timeText.getText().toString());
		intent.setClass(this, DateSettingActivity.class);
		startActivityForResult(intent, 101);
		overridePendingTransition(com.mm.android.direct.EasyViewerPro.R.anim.activity_right,
				com.mm.android.direct.EasyViewerPro.R.anim.activity_left);
	}
	
	private void saveConfig()
	{
		if (saving) return;
		
		saving = true;
		showProgressDialog(R.string.common_msg_save_cfg, false);
		
		// Sends the full edited object with channel 0 and the config name "FlashLight".
		ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					ArrayList<Integer> checkedDays = data.getIntegerArrayListExtra("usefulDays");
					
					// Every day is rewritten, so days missing from the returned list get mask 0
					// and are deselected.
					for (int i = 0; i < 7; i++)
					{
						if(checkedDays.contains(i))
						{
							flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
						}
						else
						{
							flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
						}
					}
					
					dateText.setText(getCheckedDate());
				}
			}
		}
		else if (requestCode == 101)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					String time = data.getStringExtra("time");
					timeText.setText(time);
					
					// The result is split as start-end, each as hour:minute:second. For example,
					// "08:00:00-18:30:00" gives a begin of 8,0,0 and an end of 18,30,0, written
					// into the first section of all seven days.
					String[] time1 = time.split("-");
					String startTime = time1[0];
					String endTime = time1[1];
					
					String[] startTimeInt = startTime.split(":");
					String[] endTimeInt = endTime.split(":");
					
					CFG_TIME_SECTION[][] timeSetion = flashLightInfo.stuTimeSection;
					
					for (int i = 0; i < 7; i++)
					{
						timeSetion[i][0].nBeginHour = Integer.valueOf(startTimeInt[0]);
						timeSetion[i][0].nBeginMin = Integer.valueOf(startTimeInt[1]);
						timeSetion[i][0].nBeginSec = Integer.valueOf(startTimeInt[2]);
						timeSetion[i][0].nEndHour = Integer.valueOf(endTimeInt[0]);
						timeSetion[i][0].nEndMin = Integer.valueOf(endTimeInt[1]);
						timeSetion[i][0].nEndSec = Integer.valueOf(endTimeInt[2]);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
			closeActivity();
			break;
		case com.mm.android.direct.EasyViewerPro.R.id.date_choose:
			openWeekdayChooser();
			break;
		case com.mm.android.direct.EasyViewerPro.R.id.enable_layout:
			toggleEnable();
			break;
		case com.mm.android.direct.EasyViewerPro.R.id.time_choose:
			openTimeChooser();
			break;
		case R.id.title_right_image:
			saveConfig();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityHelper.initActivity(this);
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.flashlight_config);
		// Data is loaded before the views are found, and refreshViews needs both, so this order
		// must hold.
		initData();
		initViews();
		refreshViews();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the ConfigManager callback so later save results are not delivered to this
		// finished screen.
		ConfigManager.instance().setCallback(null);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is handled through closeActivity so it plays the same exit animation as the
			// title back button.
			closeActivity();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int type, Object object)
	{
		
	}

	@Override
	public void OnSetNewDevConfigResult(int result)
	{
		// Result 0 shows the success message. Any other result shows the message for error code
		// 20004. In both cases the dialog is hidden and another save is allowed.
		if (result == 0)
		{
			showToast(R.string.common_msg_save_cfg_success, 20000);
		}
		else
		{
			showToast(ErrorMessages.getMessage(20004, this), 0);
		}
		
		hindProgressDialog();
		saving = false;
	}

	@Override
	public void onGetNewDevConfigResult(int result, int type, Object obj)
	{
	}

	
}
