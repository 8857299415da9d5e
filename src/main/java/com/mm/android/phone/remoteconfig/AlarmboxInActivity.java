/*
 * Edits one alarm-box alarm input's configuration on a device, held in a CFG_LOCAL_EXT_ALARME_INFO
 * passed in through the launch intent. onCreate reads the extras, builds the name arrays and
 * queues handler messages that fill every row from alarmInfo once the views exist. Switch rows
 * keep their state in the ImageView tag ("on"/"off"). Choosers and delay screens are started with
 * request codes, and onActivityResult writes their answers straight into
 * alarmInfo.stuEventHandler. Saving and refetching go through AlarmboxConfigManager, whose results
 * come back through the listener registered in onResume. A "disconnect" broadcast shows a closing
 * dialog, deferred until resume if the activity is paused.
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
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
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

import alarmconfig.AlarmboxConfigManager;
import helper.ActivityHelper;

public class AlarmboxInActivity extends BaseActivity implements AlarmboxConfigManager.ConfigListener {
	/**
	 * Written under stateLock by onPause/onResume and read by DisconnectReceiver to decide whether
	 * the disconnect dialog can be shown now or must wait.
	 */
	private static enum ActivityState {
		Pause, Resume
	}

	private View channelLayout;
	private TextView channelText;
	private View startupLayout;
	private ImageView startupImage;
	private View detailLayout;
	private ImageView detailImage;
	private View detailParent;

	private View alarmInLayout;
	private TextView alarmInText;
	private View detectLayout;
	private TextView detectText;
	private View dejitterLayout;
	private TextView dejitterText;
	private View sensorLayout;
	private ImageView sensorImage;
	private View flashlightLayout;
	private ImageView flashlightImage;
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	private View recordLayout;
	private ImageView recordImage;
	private View recordDelayLayout;
	private TextView recordDelayText;
	private View recordChannelLayout;
	private TextView recordChannelText;
	private View alarmOutLayout;
	private ImageView alarmOutImage;
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	private ImageView snapImage;
	private TextView snapChannelText;
	private View snapLayout;
	private View snapChannelLayout;

	private DisconnectReceiver disconnectReceiver;
	private ActivityState activityState;
	/**
	 * Used only as a monitor object guarding activityState and disconnected.
	 */
	private byte[] stateLock = new byte[1];
	/**
	 * Set when a disconnect arrives while paused; onResume checks it and shows the dialog then.
	 */
	private boolean disconnected;
	private Animation pushInAnim;
	private Animation pushOutAnim;
	private DBHelper dbHelper;
	private Device device;
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	/**
	 * Index of the chosen alarm input type; seeded from the "chooseChannel" extra and sent to
	 * setConfig/getConfig as the config index.
	 */
	private int alarmInTypeIndex = 0;
	private int dvrType;
	private int deviceId;
	/**
	 * Index of the alarm input shown in the alarm input row; it affects only the label and the
	 * message arguments.
	 */
	private int alarmInIndex = 0;// channel
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	private ArrayList<Integer> recordShowList = null;
	private ArrayList<Integer> alarmOutShowList = null;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	private String[] alarmInTypeNames;
	private String[] channelNames;
	/**
	 * Starts from the "flashLightInfo" extra and is cleared whenever the current config has
	 * abFlashEn false; nothing here sets it back to true.
	 */
	private boolean flashLightEnabled = true;
	/**
	 * Recomputed in initData as alarmInCount > 1; false hides the type and channel choosers.
	 */
	private boolean multipleAlarmIn = true;
	/**
	 * Created during activity construction, so messages run on the main thread after onCreate
	 * returns, which lets initData queue updates before initViews has found the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
			// 0x64 redraws all rows, arg1 being the alarm input type index and arg2 the alarm
			// input index.
			case 0x64:
				updateAlarmInfoViews(msg.arg1, msg.arg2);
				break;
			case 0x65:
				hideAlarmOutViews();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Relies on the detail image already carrying an "on"/"off" tag string. Turning off only
	 * starts pushOutAnim; the listener added in readIntentParams sets detailParent to GONE when
	 * that animation ends, so the panel stays visible while it slides out.
	 */
	private void toggleDetailSwitch() {
		Object tag = detailImage.getTag();
		if (tag.equals("off")) {
			detailImage.setTag("on");
			detailImage.setSelected(true);
			detailParent.setVisibility(View.VISIBLE);
			detailParent.startAnimation(pushInAnim);

		} else {
			detailImage.setTag("off");
			detailImage.setSelected(false);
			detailParent.startAnimation(pushOutAnim);

		}
	}

	/**
	 * The tag, not the selected state, is what saveConfig reads, so both are flipped together.
	 */
	private void toggleImageSwitch(ImageView imageView) {
		Object tag = imageView.getTag();
		if (tag.equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}

	/**
	 * Reached from both exitActivity and onDestroy; the receiver guard in
	 * unregisterDisconnectReceiver keeps the second pass from unregistering twice.
	 */
	private void releaseResources() {
		dbHelper.close();
		resetState();
		unregisterDisconnectReceiver();
	}

	/**
	 * With a single alarm input there is nothing to choose, so the type chooser and both channel
	 * rows go. The record delay row then takes the table_last_item background to draw as the end
	 * of its table.
	 */
	private void hideAlarmOutViews() {
		if (!multipleAlarmIn) {
			channelLayout.setVisibility(View.GONE);// channel			
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * With immediateSend false, it shows a wait dialog and asks the device for the config at
	 * alarmInTypeindex; the answer arrives in onGetConfigResult. With true, it redraws at once
	 * from the alarmInfo already held. A type index of -1 is drawn as 0, but only the local copy
	 * changes, not the field.
	 */
	private void sendChannelRequest(int alarmInTypeindex, int alarmInIndex,
			boolean immediateSend) {
		if (!immediateSend) {
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmboxConfigManager.getInstance().getConfig(device,
					alarmInTypeindex);
		}else{
			if(!alarmInfo.stuEventHandler.abFlashEn){
				flashLightEnabled = false;
			}
			Message msg = new Message();
			if(alarmInTypeindex==-1){
				alarmInTypeindex =0;
			}
			
			msg.what = 0x64;
			msg.arg1 = alarmInTypeindex;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Example: count 3 gives the alarm-in label followed by " 01", " 02", " 03"; Locale.US keeps
	 * the digits ASCII whatever the device locale.
	 */
	private void initAlarmInNames(int count) {//初始化报警输入名字
		String alarmInStrig = getString(R.string.remote_alarm_in);
		alarmInNames = new String[count];
		for (int i = 0; i < count; i++) {
			alarmInNames[i] = alarmInStrig
					+ String.format(Locale.US, " %02d", (i + 1));
		}

	}


	/**
	 * Name i carries the channel value channels[i], not i+1, so initData's {1,2,3} gives " 01", "
	 * 02", " 03". An empty array leaves alarmOutNames untouched, which is null on the first call.
	 */
	private void initAlarmOutNames(int[] channels) {//初始化报警输出名字
		int count = channels.length;
		if (count > 0) {
			String alarmOutString = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[count];
			for (int i = 0; i < count; i++) {
				alarmOutNames[i] = alarmOutString
						+ String.format(Locale.US, " %02d", channels[i]);
			}
		}

	}

	/**
	 * Built with alarmInCount as well, so there is one type name per alarm input, numbered from
	 * 01.
	 */
	private void initAlarmInTypeNames(int count) {//初始化报警输入类型名字
		String alarmInString = getString(R.string.remote_type_alarmbox_alarm_in);
		alarmInTypeNames = new String[count];
		for (int i = 0; i < count; i++) {
			alarmInTypeNames[i] = alarmInString
					+ String.format(Locale.US, " %02d", (i + 1));
		}

	}

	/**
	 * Inverse of the format built in openDetectSettings: "mask HH:MM:SS-HH:MM:SS". Example: "1
	 * 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end 17:30:0. A string without a space, dash
	 * or two colons throws from the split indexing or parseInt.
	 */
	private void parseTimeSection(String timeInfo, CFG_TIME_SECTION timeSection) {
		String[] p = timeInfo.split(" ");
		timeSection.dwRecordMask = Integer.parseInt(p[0]);
		String[] time = p[1].split("-");
		String start[] = time[0].split(":");
		String end[] = time[1].split(":");
		timeSection.nBeginHour = Integer.parseInt(start[0]);
		timeSection.nBeginMin = Integer.parseInt(start[1]);
		timeSection.nBeginSec = Integer.parseInt(start[2]);
		timeSection.nEndHour = Integer.parseInt(end[0]);
		timeSection.nEndMin = Integer.parseInt(end[1]);
		timeSection.nEndSec = Integer.parseInt(end[2]);
	}

	/**
	 * Wires each row to its action. Request codes: 108 input type, 109 record channels, 110 alarm
	 * input, 111 alarm out channels, 112 snap channels, 103-106 delays and 102 the detect
	 * schedule. Runs after initData, so channelNames is already set unless the device was not
	 * found.
	 */
	private void initViews() {

		TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
		title.setText(R.string.remote_type_alarmbox_alarm_in);

		// back button
		ImageView backButton = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		// save
		ImageView saveButton = (ImageView) findViewById(R.id.title_right_image);
		saveButton.setBackgroundResource(R.drawable.title_save_btn);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});

		channelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel);
		channelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel_layout);
		channelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(108);

			}
		});

		startupImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup_layout);
		
			startupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(startupImage);

			}
		});
			

		detailImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail);
		detailLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleDetailSwitch();

			}
		});

		detailParent = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_parent);

		alarmInText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openChannelChooser(110);

			}
		});

		detectText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDetectSettings();

			}
		});

		dejitterText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dejitter range is 0-100 when dvrType is 20 and 0-600 otherwise.
				int maxDelay = 20 == dvrType ? 100 : 600;
				openDelaySetting(
						103,
						alarmInfo.stuEventHandler.nEventLatch,
						0,
						maxDelay,
						getString(R.string.remote_dejitter)
								);

			}
		});
		// The dejitter row keeps its listener but is hidden here, and nothing in this class shows
		// it again; the sensor row below is treated the same way.
		dejitterLayout.setVisibility(View.GONE);
		sensorImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(sensorImage);

			}
		});
		sensorLayout.setVisibility(View.GONE);
		flashlightImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flash_light);
		flashlightLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(flashlightImage);

			}
		});

		flashlightDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDelaySetting(
						104,
						alarmInfo.stuEventHandler.nFlashLatch,
						10,
						300,
						getString(R.string.remote_delay)
								);

			}
		});

		recordImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(recordImage);

			}
		});

		recordDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDelaySetting(
						105,
						alarmInfo.stuEventHandler.nRecordLatch,
						10,
						300,
						getString(R.string.remote_delay)
								);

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

		alarmOutImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(alarmOutImage);

			}
		});

		alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDelaySetting(
						106,
						alarmInfo.stuEventHandler.nAlarmOutLatch,
						0,
						300,
						getString(R.string
								.remote_delay));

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
		
		snapImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleImageSwitch(snapImage);

			}
		});
		snapChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
				
			}
		});
		
		// With a single channel there is nothing to pick, so the snap channel chooser is hidden.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 报警输出通道
	 * @param alarmOutChannels
	 */
	private void showAlarmOutChannels(int[] alarmOutChannels) {
		// The lazy init covers the case where initData's alarmOutCount was 0 and left
		// alarmOutNames null; if this array is empty too, the method returns with the text
		// unchanged.
		if (null == alarmOutNames) {//初始化报警输出界面通道
			initAlarmOutNames(alarmOutChannels);
		}
		if (null == alarmOutNames) {
			return;
		}
		StringBuffer alarmOutChannelString = new StringBuffer();
		// Each entry is used as an index into alarmOutNames, and indexes at or past the end are
		// dropped. Example: 4 names and {0,2,5} show names[0] and names[2], each followed by a
		// space.
		for (int i = 0; i < alarmOutChannels.length; i++) {
			int channelNo = alarmOutChannels[i];
			if (channelNo < alarmOutNames.length) {
				alarmOutChannelString.append((alarmOutNames[channelNo] + " "));
			}
		}
		alarmOutChannelText.setText(alarmOutChannelString.toString());
	}

	/**
	 * 录像通道
	 * @param recordChannels
	 */
	private void showRecordChannels(int[] recordChannels) {
		StringBuffer recordChannelString = new StringBuffer();
		for (int i = 0; i < recordChannels.length; i++) {
			int channelNo = recordChannels[i];
			if (channelNo < channelNames.length) {
				recordChannelString.append((channelNames[channelNo] + " "));
			}
		}
		recordChannelText.setText(recordChannelString.toString());
	}
	
	/**
	 * snap通道
	 * @param snapChannels
	 */
	private void showSnapChannels(int[] snapChannels){
		StringBuffer channelString = new StringBuffer();
		for(int i=0; i<snapChannels.length; i++){
			int channelNo = snapChannels[i];
			if(channelNo < channelNames.length){
				channelString.append(channelNames[channelNo] + " ");
			}
		}
		snapChannelText.setText(channelString.toString());
	}

	/**
	 * Fills every row from alarmInfo.stuEventHandler; the three channel masks are turned into
	 * index arrays by StringUtility.getUseFulChns before display. The alarm input label is
	 * formatted from the index itself, not taken from alarmInNames, and the detect row is left
	 * blank.
	 */
	private void updateAlarmInfoViews(int alarmInTypeIndex, int alarmInIndex) {
		CFG_ALARM_MSG_HANDLE alarmMsgHandler = alarmInfo.stuEventHandler;
		channelText.setText(alarmInTypeNames[alarmInTypeIndex]);
		setSwitchState(startupImage, alarmInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in)
				+ String.format(Locale.US, " %02d", (alarmInIndex + 1)));

		String secondUnitString = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(alarmMsgHandler.nEventLatch)
				+ secondUnitString);

		// Once the flash rows are hidden they are never made visible again, even if a later config
		// does support the flash.
		if (flashLightEnabled) {
			setSwitchState(flashlightImage, alarmMsgHandler.bFlashEnable);
			flashlightDelayText.setText(String.valueOf(alarmMsgHandler.nFlashLatch)
					+ secondUnitString);

		} else {
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
		
		setSwitchState(recordImage, alarmMsgHandler.bRecordEnable);
		recordDelayText.setText(String.valueOf(alarmMsgHandler.nRecordLatch)
				+ secondUnitString);
		showRecordChannels(StringUtility.getUseFulChns(alarmMsgHandler.dwRecordMask));
		setSwitchState(alarmOutImage, alarmMsgHandler.bAlarmOutEn);
		alarmOutDelayText.setText(String.valueOf(alarmMsgHandler.nAlarmOutLatch)
				+ secondUnitString);
		showAlarmOutChannels(StringUtility.getUseFulChns(alarmMsgHandler.dwExAlarmOutMask));
		showSnapChannels(StringUtility.getUseFulChns(alarmMsgHandler.dwSnapshot));
		setSwitchState(snapImage, alarmMsgHandler.bSnapshotEn);


	}

	/**
	 * The two single-choice cases (input type and alarm input) send type 100 and a one-element
	 * array with the current index. The mask cases send the decoded mask, and the input type and
	 * alarm-out cases add the "showlist" extra. An unknown code sends null channels and names.
	 */
	private void openChannelChooser(int requestCode) {
		Intent intent = new Intent();
		String[] names = null;
		int[] usefulChannel = null;
		CFG_ALARM_MSG_HANDLE alarmMsgHandleInfo = alarmInfo.stuEventHandler;
		switch (requestCode) {
		case 108: //报警输入类型
			intent.putExtra("type", 100);
			intent.putExtra("showlist", recordShowList);
			usefulChannel = new int[] { alarmInTypeIndex };
			names = alarmInTypeNames;
			break;
		case 109: //录像通道
			usefulChannel = StringUtility
					.getUseFulChns(alarmMsgHandleInfo.dwRecordMask);
			names = channelNames;
			break;
		case 110: //报警输入通道
			intent.putExtra("type", 100);
			usefulChannel = new int[] { alarmInIndex };
			names = alarmInNames;
			break;
		case 111: //报警输出通道
			intent.putExtra("showlist", alarmOutShowList);
			usefulChannel = StringUtility
					.getUseFulChns(alarmMsgHandleInfo.dwExAlarmOutMask);
			names = alarmOutNames;
			break;
		case 112: //抓拍通道
			usefulChannel = StringUtility.getUseFulChns(alarmMsgHandleInfo.dwSnapshot);
			names = channelNames;
			break;
		default:
			break;
		}

		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", names);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * The chosen value comes back as the "delay" extra and is handled in onActivityResult under
	 * the same request code.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max, String configTitle) {
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay",delay);
		intent.putExtra("min",min);
		intent.putExtra("max",max);
		intent.putExtra("configTitle",configTitle);
		goToActivityForResult(intent, requestCode);

	}

	/**
	 * Flattens the 7×6 grid of time sections row by row into 42 strings that
	 * applyDetectTimeSections can parse back in the same order.
	 */
	private void openDetectSettings() {
		ArrayList<String> detectList = new ArrayList<String>();
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				detectList.add(String.format(Locale.US,
						"%d %02d:%02d:%02d-%02d:%02d:%02d", timeSections[i][j].dwRecordMask,
						timeSections[i][j].nBeginHour, timeSections[i][j].nBeginMin,
						timeSections[i][j].nBeginSec, timeSections[i][j].nEndHour,
						timeSections[i][j].nEndMin, timeSections[i][j].nEndSec));
			}

		}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", detectList);
		goToActivityForResult(intent, 102);
	}

	/**
	 * Expects at least 42 entries in the order openDetectSettings wrote them; entry i*6+j fills
	 * cell [i][j], for example i=2, j=3 reads entry 15.
	 */
	private void applyDetectTimeSections(ArrayList<String> timeSectionList){
		CFG_TIME_SECTION[][] timeSections = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(timeSectionList.get(i*6+j), timeSections[i][j]);
			}
		}
	}
	
	/**
	 * alarmboxInConfig is the same object as alarmInfo, so the switch states are written into it
	 * directly. Delays, masks and time sections are already there from onActivityResult. The wait
	 * dialog is dismissed in onSaveConfigResult.
	 */
	private void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
		CFG_LOCAL_EXT_ALARME_INFO alarmboxInConfig = alarmInfo;
		CFG_ALARM_MSG_HANDLE alarmHandlerMsg = alarmboxInConfig.stuEventHandler;
		alarmboxInConfig.bEnable = startupImage.getTag().equals("on");
		alarmHandlerMsg.bFlashEnable = flashlightImage.getTag().equals("on");
		alarmHandlerMsg.bRecordEnable = recordImage.getTag().equals("on");
		alarmHandlerMsg.bAlarmOutEn = alarmOutImage.getTag().equals("on");
		alarmHandlerMsg.bSnapshotEn = snapImage.getTag().equals("on");
		AlarmboxConfigManager.getInstance().setConfig(
				device, alarmInTypeIndex, alarmInfo);
	}

	/**
	 * Keeps tag and selected state in step, as toggleImageSwitch does, so that saveConfig reads
	 * what the user sees.
	 */
	private void setSwitchState(ImageView imageView, boolean enable) {
		if (enable) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}

	}

	/**
	 * Posts to the UI thread because it is called from the broadcast receiver as well as onResume.
	 * Failures while building or showing the dialog are caught and only printed. finishOnConfirm
	 * decides whether confirming closes the activity.
	 */
	private void showDisconnectDialog(final int messageId,
			final boolean finishOnConfirm) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(AlarmboxInActivity.this)
							.setMessage(messageId)
							.setCancelable(false)
							.setPositiveButton(
									com.mm.android.direct.EasyViewerPro.R.string.common_confirm,
									new CommonAlertDialog.OnClickListener() {

										@Override
										public void onClick(
												CommonAlertDialog dialog,
												int which) {
											if (finishOnConfirm) {
												exitActivity();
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
	 * Must run before initData: it sets the counts, deviceId, alarmInfo and the starting type
	 * index that initData and the first redraw read. A missing "deviceId" gives -1, which is
	 * looked up like any other id.
	 */
	private void readIntentParams() {
		ActivityHelper.initActivity(this);
		dbHelper = new DBHelper();
		
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
		alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
		recordShowList = getIntent().getIntegerArrayListExtra("alarmboxin");        //报警输入
		alarmOutShowList = getIntent().getIntegerArrayListExtra("alarmboxout");		//报警输出
		alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO) getIntent().getSerializableExtra(
				"alamrNetInfo");
		alarmInTypeIndex = getIntent().getIntExtra("chooseChannel", 0);
		
		device = DeviceManager.instance().getDeviceByID(deviceId);

		pushInAnim = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_in2);
		pushOutAnim = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_out2);
		// Hiding detailParent here, at the end of the slide-out, is what completes
		// toggleDetailSwitch's off branch.
		pushOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detailParent.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Nulling the field makes later calls no-ops, since both the receiver itself and
	 * releaseResources call this.
	 */
	private void unregisterDisconnectReceiver() {
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}

	}

	private void resetState() {

	}

	/**
	 * When the device is not found it stops after a toast, leaving channelNames null and queueing
	 * no redraw. The 0x65 hide is queued before the 0x64 fill, so both run after onCreate returns,
	 * in that order.
	 */
	private void initData() {
		if (device == null) {
			showToast(R.string.common_msg_connect_timeout);
			return;
		}
		if (alarmInCount > 1) {
			multipleAlarmIn = true;
		}else{
			multipleAlarmIn = false;
		}
		handler.sendEmptyMessage(0x65);
		// Alarm-out channels are numbered from 1, so alarmOutCount 3 gives {1, 2, 3} to
		// initAlarmOutNames.
		int[] alarmoutChannels = new int[alarmOutCount];
		for (int i = 0; i < alarmOutCount; i++) {
			alarmoutChannels[i] = i + 1;
		}
		
		initAlarmInNames(alarmInCount);
		initAlarmInTypeNames(alarmInCount);
		initAlarmOutNames(alarmoutChannels);

		channelNames = ChannelManager.instance()
				.getNormalChannelNamesByDid(deviceId)
				.toArray(new String[0]);
		// Draws from the config passed in the intent, with alarm input 0, rather than fetching
		// from the device.
		sendChannelRequest(alarmInTypeIndex, 0, true);
	}

	/**
	 * Shared by the title back button, the hardware back key and the disconnect dialog's confirm
	 * button.
	 */
	final void exitActivity() {
		releaseResources();
		finish();
	}

	
	/**
	 * A result of 0 means the save succeeded; any other value is reported as a failure.
	 */
	@Override
	public void onSaveConfigResult(int result) {
		hindProgressDialog();
		if (result == 0) {
			showToast(R.string.common_msg_save_cfg_success);
		} else {
			showToast(R.string.common_msg_save_cfg_failed);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Canceled sub-screens change nothing. delay is read for every request code and defaults
		// to 0, and only cases 103-106 use it.
		if( resultCode != RESULT_OK ) return;
		int delay = 0;
		if (intent != null) {
			delay = intent.getIntExtra("delay", 0);
		}
		String secondString = getString(R.string.remote_second);
		CFG_ALARM_MSG_HANDLE alarmMsgHandler = alarmInfo.stuEventHandler;

		switch (requestCode) {
		case 102:
			if (intent != null) {
				ArrayList<String> timeSectionList = intent
						.getStringArrayListExtra("time");
				applyDetectTimeSections(timeSectionList);
			}
			
			break;
		case 103:

				dejitterText.setText(delay+secondString);
				alarmMsgHandler.nEventLatch = delay;

			break;
		case 104:

				flashlightDelayText.setText(delay + secondString);
				alarmMsgHandler.nFlashLatch = delay;

			break;
		case 105:

				recordDelayText.setText(delay + secondString);
				alarmMsgHandler.nRecordLatch = delay;

			break;
		case 106:

				alarmOutDelayText.setText(delay + secondString);
				alarmMsgHandler.nAlarmOutLatch =delay;

			break;
		// Changing the input type refetches that type's config from the device, keeping the
		// current alarm input index for the redraw.
		case 108:

			if (intent != null) {
				alarmInTypeIndex = intent.getIntExtra("channelNum", 0);
				sendChannelRequest(alarmInTypeIndex, this.alarmInIndex,
						false);
			}

			break;
		case 109:

			// The picked indexes are merged into the stored mask by StringUtility.intArrayToMask,
			// which gets the old mask as its second argument. The ab flag is set only when at
			// least one channel was picked, and an empty pick never clears it.
			if (intent != null) {
				int[] usefulChannel = intent.getIntArrayExtra("usefulChannel");
				alarmMsgHandler.dwRecordMask =
						StringUtility.intArrayToMask(usefulChannel, alarmMsgHandler.dwRecordMask);
				if(usefulChannel.length>0){
					alarmMsgHandler.abRecordMask = true;
				}
				showRecordChannels(usefulChannel);
			}
			
			break;
		case 110:

			// Only the shown input index changes; alarmInfo is left as it is and all rows are
			// redrawn from it.
			if (intent != null) {
				int channelNum = intent.getIntExtra("channelNum", 0);
				alarmInText.setText(alarmInNames[channelNum]);
				this.alarmInIndex = channelNum;
				updateAlarmInfoViews(alarmInTypeIndex, alarmInIndex);
			}
			
			break;
		case 111:

			if (intent != null) {
				int[] usefulChannel = intent.getIntArrayExtra("usefulChannel");
				alarmMsgHandler.dwExAlarmOutMask
						= StringUtility
								.intArrayToMask(usefulChannel, alarmMsgHandler.dwExAlarmOutMask);
				if(usefulChannel.length>0){
					alarmMsgHandler.abAlarmOutMask = true;
				}
				showAlarmOutChannels(usefulChannel);
			}
			
			break;
		case 112:

			if (intent != null) {
				int[] usefulChannel = intent.getIntArrayExtra("usefulChannel");
				alarmMsgHandler.dwSnapshot
						= StringUtility
						.intArrayToMask(usefulChannel, alarmMsgHandler.dwSnapshot);
				if(usefulChannel.length>0){
					alarmMsgHandler.abSnapshot = true;
				}
				showSnapChannels(usefulChannel);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Reacts to the first "disconnect" broadcast and then unregisters itself, so later broadcasts
	 * are ignored.
	 */
	private class DisconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("disconnect")) {
				// The lock makes the Pause check and the flag update atomic with onResume, which
				// reads the flag under the same lock.
				synchronized (stateLock) {
					if (activityState == ActivityState.Pause) {
						disconnected = true;
					} else {
						showDisconnectDialog(R.string.dev_state_disconnected,
								true);
					}
				}

				unregisterDisconnectReceiver();

			}
		}
	}

	/**
	 * Order matters: readIntentParams feeds initData, and the layout must be set before initViews
	 * looks up views. The receiver is registered last and removed in releaseResources.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentParams();
		setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarm_box_in_config);
		initData();
		initViews();
		IntentFilter intentfFilter = new IntentFilter();
		intentfFilter.addAction("disconnect");
		disconnectReceiver = new DisconnectReceiver();
		registerReceiver(disconnectReceiver, intentfFilter);
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		synchronized (stateLock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}

	/**
	 * The listener is set on every resume, so config results are delivered to this activity. A
	 * disconnect flagged while paused is shown here.
	 */
	@Override
	protected void onResume() {
		synchronized (stateLock) {
			activityState = ActivityState.Resume;
			if (disconnected) {
				showDisconnectDialog(R.string.dev_state_disconnected, true);
			}
		}
		AlarmboxConfigManager.getInstance().setListener(this);
		super.onResume();
	}

	/**
	 * On success it replaces alarmInfo with the fetched config, so later edits and saves apply to
	 * it. The redraw goes through the handler rather than touching views from this callback
	 * directly, with a type index of -1 mapped to 0 as in sendChannelRequest.
	 */
	@Override
	public void onGetConfigResult(int result, LoginHandle handle, CFG_LOCAL_EXT_ALARME_INFO alarmInfo) {
		hindProgressDialog();
		if (result == 0) {
			this.alarmInfo = alarmInfo;
			if(!alarmInfo.stuEventHandler.abFlashEn){
				flashLightEnabled = false;
				
			}
			Message msg = new Message();
			if(alarmInTypeIndex==-1){
				alarmInTypeIndex =0;
			}
			
			msg.what = 0x64;
			msg.arg1 = alarmInTypeIndex;
			msg.arg2 = alarmInIndex;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed);
		}

	}

	

}
