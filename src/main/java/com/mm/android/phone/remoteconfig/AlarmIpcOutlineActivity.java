/*
 * Shows and edits one device's alarm-handling settings, held in a CFG_NET_MONITOR_ABORT_INFO
 * passed in through the launching Intent. onCreate reads the Intent, builds the display-name
 * arrays and posts the first render through the handler. Each row either flips a switch tag or
 * opens a chooser, delay or time-section screen under a request code, and onActivityResult writes
 * the returned value into the shared alarmInfo object. Saving copies the switch tags into
 * alarmInfo and hands it to ConfigManager, whose results arrive through the ConfigCallback
 * registered in onResume. A "disconnect" broadcast shows a closing dialog, or waits until the page
 * is resumed.
 */
package com.mm.android.phone.remoteconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.Locale;

import ia.ConfigManager;
import helper.ActivityHelper;

/**
 * Every row's current state is read back from alarmInfo or from switch tags, so alarmInfo must
 * stay non-null from onCreate onward.
 */
public class AlarmIpcOutlineActivity extends BaseActivity implements ConfigManager.ConfigCallback{
	private TextView alarmChannelText;
	private View alarmChannelLayout;
	private ImageView alarmStartupSwitch;
	private View alarmStartupLayout;
	
	private TextView alarmInText;
	private View alarmInLayout;

	private Animation pushInAnimation;
	private Animation pushOutAnimation;
	private ImageView alarmDetailSwitch;
	private View alarmDetailLayout;
	private View alarmDetailParent;
	
	private TextView alarmDetectText;
	private View alarmDetectLayout;
	private TextView alarmDejitterText;
	private View alarmDejitterLayout;
	private ImageView alarmSensorSwitch;
	private View alarmSensorLayout;
	private ImageView flashlightSwitch;
	private View flashlightLayout;
	private TextView flashlightDelayText;
	private View flashlightDelayLayout;
	private ImageView recordSwitch;
	private View recordLayout;
	private TextView recordDelayText;
	private View recordDelayLayout;
	private TextView recordChannelText;
	private View recordChannelLayout;
	private ImageView alarmOutSwitch;
	private View alarmOutLayout;
	private TextView alarmOutDelayText;
	private View alarmOutDelayLayout;
	private TextView alarmOutChannelText;
	private View alarmOutChannelLayout;
	
	private View snapLayout;
	private ImageView snapSwitch;
	private TextView snapChannelText;
	private View snapChannelChooseLayout;
	
	private String[] alarmInNames;
	/**
	 * Starts empty rather than null, so the length check in initViews and the bounds checks in the
	 * show methods work even when initData returns early.
	 */
	private String[] channelNames = new String[0];
	private String[] alarmOutNames;
	
	/**
	 * True only when the device reports more than one alarm input; when false, message 101 hides
	 * the channel pickers.
	 */
	private boolean multiAlarmIn = true;
	
	private CFG_NET_MONITOR_ABORT_INFO alarmInfo;
	private Device device;
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	private boolean flashLightEnabled = true;
	private int deviceId;
	private int dvrType;
	private DBHelper dbHelper;
	/**
	 * Index into channelNames of the channel whose config is shown; it is also the channel passed
	 * to ConfigManager when saving.
	 */
	private int channelIndex = 0;
	/**
	 * Alarm-input row currently selected; it is only used for display and for preselecting the
	 * chooser.
	 */
	private int alarmInIndex = 0;
	
	private DisconnectReceiver disconnectReceiver;
	/**
	 * Set when a disconnect arrives while the page is paused, so the dialog is shown on the next
	 * onResume instead of behind another screen.
	 */
	private boolean pendingDisconnect = false;
	/**
	 * Used only as the monitor that guards activityState and pendingDisconnect between the
	 * receiver and the lifecycle callbacks.
	 */
	private byte[] stateLock = new byte[1];
	private ActivityState activityState;
	
	private enum ActivityState {
		Pause,
		Resume
	}
	
	/**
	 * Created on the activity's construction thread, so messages run on the main looper; posting
	 * lets onCreate finish building the views before any render runs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing())return;
			switch (msg.what) {
			// Message 100 carries the channel index in arg1 and the alarm-input index in arg2.
			case 100:
				refreshUi(msg.arg1,msg.arg2);
				break;
			// Message 101 is posted from initData before initViews, and runs only after onCreate
			// has found every view.
			case 101:{
				updateSingleAlarmInLayout();
			}
				break;
			}
		}
	};
	
	/**
	 * The on/off state lives in the switch's tag, not in a field; hiding the panel waits for the
	 * push-out animation to end, where the listener set in loadIntentData makes it GONE.
	 */
	private void toggleAlarmDetail(){
		if(alarmDetailSwitch.getTag().equals("off")){
			alarmDetailSwitch.setTag("on");
			alarmDetailSwitch.setSelected(true);
			alarmDetailParent.setVisibility(View.VISIBLE);
			alarmDetailParent.startAnimation(pushInAnimation);
		}else{
			alarmDetailSwitch.setTag("off");
			alarmDetailSwitch.setSelected(false);
			alarmDetailParent.startAnimation(pushOutAnimation);
		}
	}
	
	/**
	 * Keeps the tag and the selected look in step; saveConfig reads only the tag, so both must
	 * change together.
	 */
	private void toggleSwitch(ImageView switchImg){
		if(switchImg.getTag().equals("off")){
			switchImg.setTag("on");
			switchImg.setSelected(true);
		}else{
			switchImg.setTag("off");
			switchImg.setSelected(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: loadIntentData sets alarmInfo and the animations, initData fills
		// channelNames before initViews checks its length, and initViews must run before the
		// posted messages 100 and 101 are handled.
		super.onCreate(savedInstanceState);
		loadIntentData();
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarm_motion_config);
		initData();
		initViews();
		
		// Registered on the "disconnect" action only; the receiver removes itself after its first
		// broadcast.
		IntentFilter filter = new IntentFilter("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		this.registerReceiver(disconnectReceiver, filter);
	}
	
	/** 释放资源 */
	private void releaseResources() {
		// Can run twice, once from exitPage and again from onDestroy; the receiver step checks for
		// null, so the second unregister is skipped.
		dbHelper.close();
		resetState();
		unregisterDisconnectReceiver();
	}
	
	/**
	 * With a single alarm input the channel rows are hidden, and the record-delay row takes the
	 * last-item background so the table still ends with a closing row.
	 */
	private void updateSingleAlarmInLayout(){
		if(!multiAlarmIn){
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When updateInLocal is false the config for channelNum is fetched from the device and the
	 * page is redrawn later in onGetConfigResult; when true the cached alarmInfo is redrawn
	 * straight away through message 100.
	 */
	private void sendAlarmUpdate(int channelNum,int alarmInIndex,boolean updateInLocal){
		if(!updateInLocal){
			showProgressDialog(R.string.common_msg_wait, false);
			ConfigManager.instance().getConfig(device, channelNum);
		}else{
			// Once the config reports that the flash field is absent, flashLightEnabled stays
			// false for the rest of this page's life, and refreshUi hides both flashlight rows.
			if(!alarmInfo.stuEventHandler.abFlashEn)
				flashLightEnabled = false;
			Message msg = new Message();
			// -1 is mapped to 0 so that refreshUi can index channelNames.
			if(channelNum == -1){
				channelNum = 0;
			}
			msg.what = 100;
			msg.arg1 = channelNum;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Names are numbered from 1 with two digits, so a count of 3 gives the remote_alarm_in text
	 * followed by " 01", " 02" and " 03".
	 */
	private void buildAlarmInNames(int alarmInCount){
		String alarmIn = getString(R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for(int i=0;i<alarmInCount;++i){
			alarmInNames[i] = alarmIn + String.format(Locale.US, " %02d", i+1);
		}
	}
	
	/**
	 * An empty array leaves alarmOutNames null, and showAlarmOutChannels then draws nothing.
	 */
	private void buildAlarmOutNames(int[] alarmOutChannels){
		if(alarmOutChannels.length>0){
			String alarmOut = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[alarmOutChannels.length];
			for(int i=0;i<alarmOutNames.length;++i){
				alarmOutNames[i] = alarmOut + String.format(Locale.US, " %02d", alarmOutChannels[i]);
			}
		}
	}

	private void initViews(){
		TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		title.setText(R.string.remote_type_alarm_ipc_outline);
		
		ImageView titleLeft = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		titleLeft.setBackgroundResource(R.drawable.title_btn_back);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		
		ImageView titleRight = (ImageView) findViewById(R.id.title_right_image);
		titleRight.setBackgroundResource(R.drawable.title_save_btn);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveConfig();
			}
		});
		
		alarmChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel);
		alarmChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request codes 102 to 112 pair each opened screen with its branch in
				// onActivityResult; keep both sides in step when adding a row.
				openChannelChooser(108);
			}
		});
		
		alarmStartupSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup);
		alarmStartupLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup_layout);
		alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmStartupSwitch);
			}
		});
		
		alarmDetailSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail);
		alarmDetailLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_layout);
		alarmDetailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleAlarmDetail();
			}
		});
		
		alarmDetailParent = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_parent);
		
		alarmInText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});
		
		alarmDetectText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect);
		alarmDetectLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect_layout);
		alarmDetectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDetectSetting();
			}
		});
		
		// The detect, dejitter and sensor rows are hidden here, and nothing in this class makes
		// them visible again.
		alarmDetectLayout.setBackgroundResource(com.mm.android.direct.EasyViewerPro.R.color.color_common_all_page_bg);
		alarmDetectLayout.setVisibility(View.GONE);

		alarmDejitterText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter);
		alarmDejitterLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter_layout);
		alarmDejitterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dvr type 20 has a smaller dejitter range
				int maxValue = 600;
				if(20 == dvrType){
					maxValue = 100;
				}
				
				int delay = alarmInfo.stuEventHandler.nEventLatch;
				openDelaySetting(103, delay, 0, maxValue, getString(R.string.remote_dejitter));
			}
		});
		alarmDejitterLayout.setVisibility(View.GONE);
		
		alarmSensorSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor);
		alarmSensorLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor_layout);
		alarmSensorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmSensorSwitch);
			}
		});
		
		alarmSensorLayout.setVisibility(View.GONE);

		flashlightSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flash_light);
		flashlightLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightSwitch);
			}
		});
		
		flashlightDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nFlashLatch;
				// The range passed to the delay screen is 10 to 300 for the flashlight and record
				// delays, and 0 to 300 for the alarm-out delay.
				openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(recordSwitch);
			}
		});
		
		recordDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nRecordLatch;
				openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});
		
		alarmOutSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutSwitch);
			}
		});
		
		alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
				openDelaySetting(106, delay, 0, 300, getString(R.string.remote_delay));
			}
		});
		
		alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});
		
		snapSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(snapSwitch);
			}
		});
		
		snapChannelChooseLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
		});
		
		// A device with a single video channel gets no snapshot channel chooser.
		if(channelNames.length == 1){
			snapChannelChooseLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Names are built lazily on the first call if initData did not build them; each channel value
	 * is used directly as an index into alarmOutNames, and values at or past its length are
	 * skipped.
	 */
	private void showAlarmOutChannels(int[] alarmOutChannels){
		if(null == alarmOutNames){
			buildAlarmOutNames(alarmOutChannels);	
		}
		if(null == alarmOutNames){
			return;
		}
		
		StringBuffer alarmOutText = new StringBuffer();
		for (int i = 0; i < alarmOutChannels.length; i++) {
			if(alarmOutChannels[i]<alarmOutNames.length) {
				alarmOutText.append(alarmOutNames[alarmOutChannels[i]] + " ");
			}
		}
		
		alarmOutChannelText.setText(alarmOutText.toString());
	}
	
	/**
	 * Channel numbers at or past channelNames.length are dropped rather than shown, so a mask
	 * wider than the local channel list still renders.
	 */
	private void showRecordChannels(int[] recordChannels){
		StringBuffer recordText = new StringBuffer();
		for (int i = 0; i < recordChannels.length; i++) {
			if(recordChannels[i]<channelNames.length){
				recordText.append(channelNames[recordChannels[i]] + " ");
			}
		}
		
		recordChannelText.setText(recordText.toString());
	}
	
	private void showSnapChannels(int[] snapChannels){
		StringBuffer snapChannelsText = new StringBuffer();
		for (int i = 0; i < snapChannels.length; i++) {
			if(snapChannels[i]<channelNames.length){
				snapChannelsText.append(channelNames[snapChannels[i]] + " ");
			}
		}
		
		snapChannelText.setText(snapChannelsText.toString());
	}
	
	/**
	 * Redraws every row from alarmInfo; channelNum must be a valid index into channelNames, and
	 * alarmNum is shown 1-based, so 0 reads as " 01".
	 */
	private void refreshUi(int channelNum,int alarmNum){
		CFG_ALARM_MSG_HANDLE info = alarmInfo.stuEventHandler;
		alarmChannelText.setText(channelNames[channelNum]);
		setSwitchState(alarmStartupSwitch, alarmInfo.bEnable);
		
		alarmInText.setText(getString(R.string.remote_alarm_in)+String.format(Locale.US, " %02d", alarmNum+1));
		String second = getString(R.string.remote_second);
		alarmDetectText.setText("");
		alarmDejitterText.setText(String.valueOf(info.nEventLatch)+second);
		
		// Skips the flashlight switch entirely when the flash is unsupported, so saveConfig then
		// writes whatever tag the hidden switch holds.
		if(flashLightEnabled){
			setSwitchState(flashlightSwitch, info.bFlashEnable);
			flashlightDelayText.setText(info.nFlashLatch+second);
		}else{
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
			
		setSwitchState(recordSwitch, info.bRecordEnable);
		recordDelayText.setText(info.nRecordLatch+second);
		// Each mask is turned into a channel array by StringUtility.getUseFulChns before display,
		// and the same helper feeds the preselection in openChannelChooser.
		int[] recordChannels = StringUtility.getUseFulChns(info.dwRecordMask);
		showRecordChannels(recordChannels);
		
		setSwitchState(alarmOutSwitch, info.bAlarmOutEn);
		alarmOutDelayText.setText(info.nAlarmOutLatch+second);
		int[] alarmOutChannels = StringUtility.getUseFulChns(info.dwAlarmOutMask);
		showAlarmOutChannels(alarmOutChannels);
		
		int[] snapChannels = StringUtility.getUseFulChns(info.dwSnapshot);
		showSnapChannels(snapChannels);
		
		setSwitchState(snapSwitch, info.bSnapshotEn);
	}
	
	/**
	 * For the video channel (108) and alarm input (110) rows, the preselection is the single
	 * current index and the "type" extra is added; the other rows preselect every channel set in
	 * the matching mask.
	 */
	private void openChannelChooser(int requestCode){
		int[] usefulChannel = null;
		String[] names = null;
		CFG_ALARM_MSG_HANDLE info = alarmInfo.stuEventHandler;
		Intent intent = new Intent();
		switch (requestCode) {
		case 108:{
			intent.putExtra("type", 100);
			usefulChannel = new int[]{channelIndex};
			names = channelNames;
		}
			break;
		case 109:{
			usefulChannel = StringUtility.getUseFulChns(info.dwRecordMask);
			names = channelNames;
		}
			break;
		case 112:{
			usefulChannel = StringUtility.getUseFulChns(info.dwSnapshot);
			names = channelNames;
		}
			break;
		case 111:{
			usefulChannel = StringUtility.getUseFulChns(info.dwAlarmOutMask);
			names = alarmOutNames;
		}
			break;
		case 110:{
			intent.putExtra("type", 100);
			usefulChannel = new int[]{alarmInIndex};
			names = alarmInNames;
		}break;
		default:
			break;
		}
		// An unknown request code still opens the chooser, with null for both the channel list and
		// the names.
		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", names);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}
	
	/**
	 * Passes the current value and its allowed range; the result comes back in the "delay" extra
	 * under the same request code.
	 */
	private void openDelaySetting(int requestCode, int delay,int min,int max,String title){
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Flattens the time-section grid, 7 rows of 6, into 42 strings in row order; entry [i][j]
	 * lands at position i*6+j.
	 */
	private void openDetectSetting(){
		ArrayList<String> timeArray = new ArrayList<String>();
		CFG_TIME_SECTION[][] section = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		String temp = "";
		for(int i=0;i<7;++i){
			for(int j=0;j<6;++j){
				// Each string has the form "mask HH:MM:SS-HH:MM:SS", so mask 1 from 08:00:00 to
				// 17:30:00 becomes "1 08:00:00-17:30:00", which parseTimeSection reads back.
				temp = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", section[i][j].dwRecordMask,
						section[i][j].nBeginHour,section[i][j].nBeginMin,section[i][j].nBeginSec,
						section[i][j].nEndHour,section[i][j].nEndMin,section[i][j].nEndSec);
				timeArray.add(temp);
			}
		}
		
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", timeArray);
		goToActivityForResult(intent, 102);
	}
	
	/**
	 * Only the switch states are copied here; delays, masks and time sections were already written
	 * into alarmInfo when their screens returned.
	 */
	private void saveConfig(){
		showProgressDialog(R.string.common_msg_wait, false);
		// config is the same object as alarmInfo, so the switch values stay in the cached config
		// even if the save fails.
		CFG_NET_MONITOR_ABORT_INFO config = alarmInfo;
		CFG_ALARM_MSG_HANDLE info = config.stuEventHandler;
		config.bEnable = alarmStartupSwitch.getTag().equals("on");
		info.bFlashEnable = flashlightSwitch.getTag().equals("on"); 
		info.bRecordEnable = recordSwitch.getTag().equals("on");
		info.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
		info.bSnapshotEn = snapSwitch.getTag().equals("on");
		
		// The progress dialog shown above is closed in onSaveConfigResult.
		ConfigManager.instance().saveConfig(device, channelIndex, config);
	}
	
	/**
	 * Used by refreshUi to load state from the config; the tag it sets is what toggleSwitch and
	 * saveConfig later read.
	 */
	private void setSwitchState(ImageView imgView,boolean trueOn){
		if(trueOn){
			imgView.setTag("on");
			imgView.setSelected(true);
		}else{
			imgView.setTag("off");
			imgView.setSelected(false);
		}
	}
	
	/**
	 * Runs the dialog on the UI thread; the dialog cannot be cancelled, so the page only leaves
	 * through the confirm button when finishActivity is true.
	 */
	private void showMessageDialog(final int resid,final boolean finishActivity){
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        			// A page that is already finishing shows no dialog.
        			if(isFinishing()){
					return;
				}
				// Exceptions while building or showing the dialog are only printed, so the page
				// stays open.
				try {
					CommonAlertDialog.Builder dlg = new CommonAlertDialog.Builder(AlarmIpcOutlineActivity.this);
					dlg.setMessage(resid).setCancelable(false)
							.setPositiveButton(com.mm.android.direct.EasyViewerPro.R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog, int which) {
									if(finishActivity){
										exitPage();
									}	
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
	}
	
	/**
	 * Expects exactly the format built in openDetectSetting; a string missing the space, dash or
	 * three colon-separated fields throws an index or number-format exception.
	 */
	private void parseTimeSection(String time, CFG_TIME_SECTION section) {
		int recordMask = 0;
		String[] strArray = time.split(" ");
		recordMask = Integer.parseInt(strArray[0]);
		section.dwRecordMask = recordMask;

		String[] subStrArray = strArray[1].split("-");
		String[] strBeginTime = subStrArray[0].split(":");
		String[] strEndTime = subStrArray[1].split(":");

		section.nBeginHour = Integer.parseInt(strBeginTime[0]);
		section.nBeginMin = Integer.parseInt(strBeginTime[1]);
		section.nBeginSec = Integer.parseInt(strBeginTime[2]);
		section.nEndHour = Integer.parseInt(strEndTime[0]);
		section.nEndMin = Integer.parseInt(strEndTime[1]);
		section.nEndSec = Integer.parseInt(strEndTime[2]);
	}
	
	/**
	 * The list must hold at least 42 entries in row order; fewer makes get throw.
	 */
	private void applyTimeSections(ArrayList<String> timeList){
		CFG_TIME_SECTION[][] section = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(timeList.get(i * 6 + j), section[i][j]);
			}
		}
	}
	
	/**
	 * Runs before setContentView, so it only reads data and loads animations; alarmInfo comes from
	 * the "alamrNetInfo" extra exactly as spelled there.
	 */
	private void loadIntentData(){
		ActivityHelper.initActivity(this);
		dbHelper = new DBHelper();
		// Missing extras fall back to defaults: flash assumed present, deviceId -1, alarmInCount
		// and alarmOutCount 0, channel 0.
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		alarmInfo = (CFG_NET_MONITOR_ABORT_INFO)getIntent().getSerializableExtra("alamrNetInfo");
		channelIndex = getIntent().getIntExtra("chooseChannel", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		
		pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_in2);
		pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_out2);
		// The panel is hidden only at the end of the push-out animation, so it stays visible while
		// it slides out.
		pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				alarmDetailParent.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Clearing the field after unregistering lets both the receiver and releaseResources call this
	 * without unregistering twice.
	 */
	private void unregisterDisconnectReceiver() {
		if (null != disconnectReceiver) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}
	
	/**
	 * The receiver shares stateLock with onPause and onResume, so a broadcast is either deferred
	 * or shown, and never lost between the two.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("disconnect")) {
				synchronized (stateLock) {
					if (activityState == ActivityState.Pause) {
						pendingDisconnect = true;
					} else {
						showMessageDialog(R.string.dev_state_disconnected,true);
					}
				}
				// Unregisters after the first broadcast so that at most one disconnect dialog is
				// raised.
				unregisterDisconnectReceiver();
			}
		}
		
	}
	
	/**
	 * An unknown device only shows a toast; channelNames stays empty and no render message is
	 * posted.
	 */
	private void initData(){
		if(device == null){
			showToast(R.string.common_msg_connect_timeout, 0);
			return ;
		}
		
		if(alarmInCount>1){
			multiAlarmIn = true;
		}else{
			multiAlarmIn = false;
		}
		
		// Posted rather than applied directly because the views are found only later, in
		// initViews.
		handler.sendEmptyMessage(101);

		// Alarm-out channels are numbered from 1, so a count of 2 yields [1, 2] and the names "
		// 01" and " 02".
		int[] alarmOutChannels = new int[alarmOutCount];
		for (int i = 0; i < alarmOutCount; i++) {
			alarmOutChannels[i] = i + 1;
		}
		
		buildAlarmInNames(alarmInCount);
		buildAlarmOutNames(alarmOutChannels);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
		// The first render uses the config passed in the Intent, without a device round-trip.
		sendAlarmUpdate(channelIndex, 0, true);
	}
	
	/**
	 * Used by the back key, the title back button and the disconnect dialog, so cleanup happens
	 * before finish.
	 */
	final void exitPage() {
		releaseResources();
		finish();
	}
	private void resetState(){
		// The page leaves: the config results stop reaching it.
		ConfigManager.instance().addCallback(null);
	}
	
	@Override
	public void onGetConfigResult(int errCode, LoginHandle handle,Integer userData, Integer channel,CFG_NET_MONITOR_ABORT_INFO abortInfo) {
		// Mirrors the local branch of sendAlarmUpdate, but it renders through the channelIndex
		// field and alarmInIndex instead of the arguments.
		hindProgressDialog();
		if(errCode == 0){
			// The fetched config replaces alarmInfo wholesale, so edits not yet saved on the
			// previous channel are discarded.
			alarmInfo = abortInfo;
			if(!alarmInfo.stuEventHandler.abFlashEn)
				flashLightEnabled = false;
			Message msg = new Message();
			if(channelIndex == -1){
				channelIndex = 0;
			}
			msg.what = 100;
			msg.arg1 = channelIndex;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		} else {
			// On failure alarmInfo keeps the previous channel's config, while channelIndex already
			// points at the new channel.
			showToast(R.string.common_msg_get_cfg_failed, 0);
		}
	}

	@Override
	public void onSaveConfigResult(int errCode) {
		// Only a toast is shown; the page stays open either way.
		hindProgressDialog();
		if(errCode == 0){
			showToast(R.string.common_msg_save_cfg_success, 20000);
		}else{
			showToast(R.string.common_msg_save_cfg_failed, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			String second = getString(R.string.remote_second);
			// Read once for every branch; in branches that return no "delay" extra it stays 0 and
			// is not used.
			int delay = 0;
			if(data != null){
				delay = data.getIntExtra("delay", 0); 
			}
			
			CFG_ALARM_MSG_HANDLE info = alarmInfo.stuEventHandler;
			switch (requestCode) {
			// Changing the video channel is the only choice that fetches a new config from the
			// device.
			case 108:{
				if(data != null){
					int channelNum = data.getIntExtra("channelNum", 0);
					channelIndex = channelNum;
					sendAlarmUpdate(channelNum, alarmInIndex, false);
				}
			}
				break;
			case 104:{
				flashlightDelayText.setText(delay+second);
				info.nFlashLatch = delay;
			}
				break;
			case 105:{
				recordDelayText.setText(delay+second);
				info.nRecordLatch = delay;
			}
				break;
			case 106:{
				alarmOutDelayText.setText(delay+second);
				info.nAlarmOutLatch = delay;
			}
				break;
			case 103:{
				alarmDejitterText.setText(delay+second);
				info.nEventLatch = delay;
			}
				break;
			// The time sections are written straight into alarmInfo; nothing on screen shows them.
			case 102:{
				if(data != null){
					ArrayList<String> timeList = data.getStringArrayListExtra("time");
					applyTimeSections(timeList);
				}
			}
				break;
			case 109: {
				if (data != null) {
					int[] channels = data.getIntArrayExtra("usefulChannel");
					// The previous mask is passed to StringUtility.intArrayToMask along with the
					// chosen channels, and the result replaces the stored mask.
					info.dwRecordMask = StringUtility.intArrayToMask(channels, info.dwRecordMask);
					// The present flag is set only for a non-empty selection; an empty one leaves
					// it as it was.
					if(channels.length > 0){
						info.abRecordMask = true;
					}
					showRecordChannels(channels);
				}
			}
				break;
			case 111: {
				if (data != null) {
					int[] alarmOutChannels = data.getIntArrayExtra("usefulChannel");
					info.dwAlarmOutMask = StringUtility.intArrayToMask(
							alarmOutChannels, info.dwAlarmOutMask);
					if(alarmOutChannels.length > 0){
						info.abAlarmOutMask = true;
					}
					showAlarmOutChannels(alarmOutChannels);
				}
			}
				break;
			// Switching the alarm input does not fetch anything; it redraws the cached config for
			// the current channel.
			case 110:{
				if(null != data){
					int alarmNum = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[alarmNum]);
					alarmInIndex = alarmNum;
					refreshUi(channelIndex, alarmNum);
				}	
			}
				break;
			case 112:{
				if(null != data){
					int[] snapChannels = data.getIntArrayExtra("usefulChannel");
					info.dwSnapshot = StringUtility.intArrayToMask(snapChannels, info.dwSnapshot);
					if(snapChannels.length > 0){
						info.abSnapshot = true;
					}
					showSnapChannels(snapChannels);
				}
			}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy(){
		// Also runs after exitPage has already released resources; the receiver step is
		// null-checked.
		releaseResources();
		super.onDestroy();
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves through exitPage and consumes the key, so the default back handling
		// never runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitPage();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Recorded under the lock so that a disconnect arriving while paused is deferred rather
		// than shown.
		synchronized (stateLock) {
			activityState = ActivityState.Pause;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		synchronized (stateLock) {
			activityState = ActivityState.Resume;
			// Shows the deferred disconnect dialog once, clearing the flag first.
			if (pendingDisconnect) {
				pendingDisconnect = false;
				showMessageDialog(R.string.dev_state_disconnected, true);
			}
		}
		
		// The callback is registered on every resume, so config results raised while this page is
		// in front reach onGetConfigResult and onSaveConfigResult.
		ConfigManager.instance().addCallback(this);
		super.onResume();
	}

}
