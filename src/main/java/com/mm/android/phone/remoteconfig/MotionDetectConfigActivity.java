/*
 * Lets the user view and edit the motion-detection configuration (a CFG_MOTION_INFO) of one device
 * channel, then save it back through MotionConfigManager. onCreate runs initData, which reads the
 * config and device details from the launching intent, then initViews, which binds the rows, then
 * refreshViews, which renders the config. Row clicks either flip a flag in motionInfo through the
 * manager or open a child screen under a numeric request code, and onActivityResult writes each
 * child's result back into motionInfo. Picking another channel reloads the config through the
 * manager, which answers in onMotionConfigLoaded; saving answers in onMotionConfigSaved.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import configmanager.MotionConfigManager;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import helper.ActivityHelper;
import helper.ErrorMessages;

import callbacks.ChannelCallbacks;
import callbacks.MotionConfigCallbacks;

import router.RouteNavigator;

/**
 * Acts as its own click listener for every row and as the listener that MotionConfigManager calls
 * back when a load or save finishes.
 */
public class MotionDetectConfigActivity extends BaseActivity implements View.OnClickListener, ChannelCallbacks.ChannelSelectListener, MotionConfigCallbacks.MotionInfoSaveListener {
    /**
     * Names of the device's normal channels; a channel number is an index into this array, and a
     * length of 1 hides every channel picker.
     */
    private String[] channelNames;
    /**
     * One generated label per alarm-out channel; an empty array hides the alarm-out rows in
     * refreshViews.
     */
    private String[] alarmoutChannelNames;
    private int deviceId;
    /**
     * Index of the channel being edited, used both into channelNames and into the device's channel
     * list in startDetectArea.
     */
    private int channelId;
    /**
     * Read only to lower the dejitter maximum in onClick.
     */
    private int dvrType;
    private int alarmoutChannelCount;
    /**
     * The true initial value never shows, because initData overwrites it with the intent extra,
     * which defaults to false.
     */
    private boolean flashLightInfo = true;
    /**
     * Set by saveConfig and cleared only in onMotionConfigSaved, so a second tap on save while a
     * save is pending does nothing.
     */
    private boolean saveInProgress = false;
    /**
     * The config being edited; every setter writes into this object, and null means there is
     * nothing to edit, so most handlers return early.
     */
    private CFG_MOTION_INFO motionInfo;

    //views
    private ImageView enableBtn;
    private ImageView moreConfigBtn;
    private RelativeLayout motionEnableLayout;
    private RelativeLayout moreConfigBtnLayout;
    private RelativeLayout detectTimeLayout;
    private RelativeLayout dejitterLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout flashlightEnableLayout;
    private RelativeLayout flashlightTimeLayout;
    private RelativeLayout recordEnableLayout;
    private RelativeLayout recordChannelLayout;
    private RelativeLayout recordTimeLayout;
    private RelativeLayout alarmoutEnableLayout;
    private RelativeLayout alarmoutChannelLayout;
    private RelativeLayout alarmoutTimeLayout;
    private View snapEnableLayout;
    private RelativeLayout channelChooseLayout;
    private ImageView flashlightEnableBtn;
    private ImageView recordEnableBtn;
    private ImageView alarmoutEnableBtn;
    private ImageView snapEnableBtn;
    private TextView channelChooseText;
    private TextView dejitterTime;
    private TextView flashlightDelayTime;
    private TextView recordChannelText;
    private TextView recordTimeText;
    private TextView alarmoutChannelText;
    private TextView alarmoutTimeText;
    private TextView levelText;
    private LinearLayout moreConfigLayout;
    private View snapChannelChooseLayout;
    private TextView snapChannelText;

    /**
     * Looked up once from deviceId and handed to both loadMotionConfig and saveMotionConfig.
     */
    private Device device;

    /**
     * Opens the channel picker with the names and the indices to preselect; the request code
     * decides which onActivityResult branch handles the answer (100 for the edited channel, 101
     * for record channels, 102 for alarm-out channels).
     */
    private void startChannelChoose(int type,String[] channelNames,int[] usefulChannel,int resultCode){
		Intent intent = new Intent();		
		intent.putExtra("type", type);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("usefulChannel", usefulChannel);
 		intent.setClass(MotionDetectConfigActivity.this, ChannelChooseActivity.class);
 				
		goToActivityForResult(intent,resultCode);
	}

    /**
     * Also sets motionInfo to null, so after a failed load every action that checks it becomes a
     * no-op until a later load succeeds.
     */
    private void clearViews() {
        motionInfo = null;
        dejitterTime.setText("");
        levelText.setText("");
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmoutEnableBtn.setSelected(false);
        alarmoutChannelText.setText("");
        alarmoutTimeText.setText("");
        snapEnableBtn.setSelected(false);
    }

    /**
     * Drops indices that are not below the array length, then joins the remaining names with the
     * localized comma string. Example: indices {0, 2, 5} over four names keeps {0, 2} and yields
     * the first name, the comma string, then the third name. An empty index array yields an empty
     * string.
     */
    private String joinChannelNames(int[] usefulChannels, String[] channelNames) {
        List<Integer> channelList = new ArrayList<Integer>();
        for (int i = 0; i < usefulChannels.length; i++) {
            if (usefulChannels[i] < channelNames.length) {
                channelList.add(usefulChannels[i]);
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < channelList.size(); ++i) {
            int channel = channelList.get(i);
            if (i == channelList.size() - 1) {
                stringBuffer.append(channelNames[channel]);
            } else {
                stringBuffer.append(channelNames[channel] + getString(com.mm.android.mobilecommon.R.string.common_title_comma));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Order matters here: motionInfo has to be read before channelId is taken from its nChannelID
     * field.
     */
    private void initData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
        // Converted to an array so channel numbers can index it directly.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        
        alarmoutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);	  
        alarmoutChannelNames = new String[alarmoutChannelCount];       
        channelId = motionInfo.nChannelID;
        for (int i = 0; i < alarmoutChannelCount; ++i) {
            // Labels are the localized channel word plus a two-digit number starting at 1, for
            // example i = 0 gives "... 01" and i = 11 gives "... 12".
            alarmoutChannelNames[i] = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
        }
        flashLightInfo = getIntent().getBooleanExtra("flashLightInfo", false);
    }

    private void finishActivity() {
        finish();
    }

    private CFG_TIME_SECTION parseTimeSection(String timeString) {
        CFG_TIME_SECTION cfgTimeSection = new CFG_TIME_SECTION();
        String[] allTime = timeString.split(" ");
        cfgTimeSection.dwRecordMask = Integer.valueOf(allTime[0]);
        String[] startEnd = allTime[1].split("-");
        String[] start = startEnd[0].split(":");
        String[] end = startEnd[1].split(":");
        cfgTimeSection.nBeginHour = Integer.parseInt(start[0]);
        cfgTimeSection.nBeginMin = Integer.parseInt(start[1]);
        cfgTimeSection.nBeginSec = Integer.parseInt(start[2]);
        cfgTimeSection.nEndHour = Integer.parseInt(end[0]);
        cfgTimeSection.nEndMin = Integer.parseInt(end[1]);
        cfgTimeSection.nEndSec = Integer.parseInt(end[2]);
        return cfgTimeSection;
    }

    /**
     * Must run after setContentView and before refreshViews, since both later steps use the fields
     * bound here. The back and save title images, like all rows but one, route through onClick.
     */
    private void initViews() {
        ((TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_video_detect_motion);
        ImageView leftImageView = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setBackgroundResource(R.drawable.title_save_btn);
        rightImageView.setOnClickListener(this);
        moreConfigLayout = (LinearLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_text);
        motionEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.motion_enable_layout);
        enableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.enable_btn);

        moreConfigBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_btn_layout);
        detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout);
        dejitterLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout);
        dejitterTime = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.dejitter_time);
        levelLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.level_layout);
        levelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.level_text);
        regionLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.region_layout);
        flashlightEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.flashlight_enable_layout);
        flashlightEnableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.flashlight_enable_btn);
        flashlightTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.flashlight_time_layout);
        flashlightDelayTime = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.flashlight_delay_time);
        recordEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_enable_layout);
        recordEnableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_enable_btn);
        recordChannelLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_channel_layout);
        recordChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_channel_text);
        recordTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_time_layout);
        recordTimeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_time_text);
        alarmoutEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_enable_layout);
        alarmoutEnableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_enable_btn);
        alarmoutChannelLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_channel_layout);
        alarmoutChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_channel_text);
        alarmoutTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_time_layout);
        alarmoutTimeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarmout_time_text);
        snapEnableLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.snapt_layout);
        snapEnableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snapt_enable);
        snapChannelChooseLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
        // The snapshot channel row has its own listener instead of going through onClick.
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSnapChannelChoose(SNAP_CHANNEL_CHOOSE_REQUEST_CODE);
            }
        });
        channelChooseLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        motionEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        dejitterLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        flashlightEnableLayout.setOnClickListener(this);
        flashlightTimeLayout.setOnClickListener(this);
        recordEnableLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmoutEnableLayout.setOnClickListener(this);
        alarmoutChannelLayout.setOnClickListener(this);
        alarmoutTimeLayout.setOnClickListener(this);
        snapEnableLayout.setOnClickListener(this);
    }

    /**
     * Appends each in-range name followed by a space, so indices {0, 1} show "first second " and
     * out-of-range indices are skipped.
     */
    private void showSnapChannels(int[] snapChannels) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < snapChannels.length; ++i) {
            if (snapChannels[i] < channelNames.length) {
                stringBuffer.append(channelNames[snapChannels[i]] + " ");
            }
        }
        snapChannelText.setText(stringBuffer.toString());
    }

    /**
     * Renders motionInfo into the rows; the channel label reuses joinChannelNames with a single
     * index, so an out-of-range channelId shows an empty label.
     */
    private void refreshViews() {
        channelChooseText.setText(joinChannelNames(new int[]{channelId}, channelNames));
        if (motionInfo == null) {
            clearViews();
        } else {
            if (motionInfo.bEnable) {
                enableBtn.setSelected(true);
            } else {
                enableBtn.setSelected(false);
            }
            String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
            CFG_ALARM_MSG_HANDLE cfgAlarmMsgHandle = motionInfo.stuEventHandler;
			dejitterTime.setText(String.valueOf(cfgAlarmMsgHandle.nEventLatch) + second);
			// In region mode the sensitivity shown is the first region's level, otherwise the
			// config-wide level; onClick and the 106 result follow the same split.
			if(motionInfo.abDetectRegion) {
				levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
			} else {
				levelText.setText(String.valueOf(motionInfo.nSenseLevel));
			}
			
            // Hidden flashlight rows are never made visible again by this class.
            if (flashLightInfo){
            	flashlightEnableBtn.setSelected(cfgAlarmMsgHandle.bFlashEnable);
            	flashlightDelayTime.setText(String.valueOf(cfgAlarmMsgHandle.nFlashLatch) + second);
            }else{
            	flashlightEnableLayout.setVisibility(View.GONE);
            	flashlightTimeLayout.setVisibility(View.GONE);
            }

            recordEnableBtn.setSelected(cfgAlarmMsgHandle.bRecordEnable);
            // The record mask is turned into an array of channel indices before the names are
            // joined.
            int[] usefulChannels = StringUtility.getUseFulChns(cfgAlarmMsgHandle.dwRecordMask);
            recordChannelText.setText(joinChannelNames(usefulChannels, channelNames));
            recordTimeText.setText(String.valueOf(cfgAlarmMsgHandle.nRecordLatch) + second);
            // Without alarm-out channels the three alarm-out rows are hidden rather than filled.
            if (alarmoutChannelNames.length == 0) {
                alarmoutEnableLayout.setVisibility(View.GONE);
                alarmoutTimeLayout.setVisibility(View.GONE);
                alarmoutChannelLayout.setVisibility(View.GONE);
            } else {
                alarmoutEnableBtn.setSelected(cfgAlarmMsgHandle.bAlarmOutEn);
                alarmoutChannelText.setText(joinChannelNames(StringUtility.getUseFulChns(cfgAlarmMsgHandle.dwAlarmOutMask), alarmoutChannelNames));
                alarmoutTimeText.setText(String.valueOf(cfgAlarmMsgHandle.nAlarmOutLatch) + second);
            }
            showSnapChannels(StringUtility.getUseFulChns(cfgAlarmMsgHandle.dwSnapshot));
            snapEnableBtn.setSelected(cfgAlarmMsgHandle.bSnapshotEn);
            // With a single channel there is nothing to choose, so every channel-selection row is
            // hidden.
            if (channelNames.length == 1) {
                channelChooseLayout.setVisibility(View.GONE);
                recordChannelLayout.setVisibility(View.GONE);
                alarmoutChannelLayout.setVisibility(View.GONE);
                snapChannelChooseLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Kept apart from the 100 to 109 codes so onActivityResult can tell the snapshot picker's
     * result from the others.
     */
    private static final int SNAP_CHANNEL_CHOOSE_REQUEST_CODE = 112;

    /**
     * Preselects the channels in the current snapshot mask; the local channelNames hides the field
     * of the same name, and any code other than the snapshot code leaves both extras null.
     */
    private void startSnapChannelChoose(int type) {
    	Intent intent = new Intent();
        CFG_ALARM_MSG_HANDLE cfgAlarmMsgHandle = motionInfo.stuEventHandler;
        int[] selectedChannelIds = null;
        String[] channelNames = null;
        switch (type) {
            case SNAP_CHANNEL_CHOOSE_REQUEST_CODE:

                selectedChannelIds = StringUtility.getUseFulChns(cfgAlarmMsgHandle.dwSnapshot);
                channelNames = this.channelNames;
                break;

            default:
                break;
        }

        intent.putExtra("usefulChannel", selectedChannelIds);
        intent.putExtra("channelNames", channelNames);
        intent.setClass(MotionDetectConfigActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, type);
    }

    /**
     * Shared numeric picker used for dejitter, sensitivity and the three latches; the picked
     * number comes back as the "delay" extra and is routed by request code in the last branch of
     * onActivityResult.
     */
    private void startDelaySetting(int resultCode, int delay, int minDelay, int maxDelay, String configTitle) {
        if (motionInfo == null) {
            return;
        }
		Intent intent = new Intent();
        intent.setClass(MotionDetectConfigActivity.this, DelaySettingActivity.class);		
		intent.putExtra("delay", delay);
		intent.putExtra("min", minDelay);
		intent.putExtra("max", maxDelay);
		intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, resultCode);
    }

    /**
     * Flattens the 7 by 6 schedule row by row into 42 strings, so day i slot j lands at index i *
     * 6 + j (day 1, slot 2 is index 8), the order onActivityResult reads back. Locale.US keeps the
     * digits ASCII so parseTimeSection can parse them.
     */
    private void startDetectTimeSetting() {
        if (motionInfo == null) {
            return;
        }
        ArrayList<String> timeList = new ArrayList<String>();
        CFG_TIME_SECTION[][] cfgTimeSection = motionInfo.stuTimeSection;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 6; ++j) {
                String timeString = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", cfgTimeSection[i][j].dwRecordMask, cfgTimeSection[i][j].nBeginHour, cfgTimeSection[i][j].nBeginMin, cfgTimeSection[i][j].nBeginSec, cfgTimeSection[i][j].nEndHour, cfgTimeSection[i][j].nEndMin, cfgTimeSection[i][j].nEndSec);
                timeList.add(timeString);
            }
        }
        Intent intent = new Intent();
        intent.setClass(MotionDetectConfigActivity.this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeList);
        goToActivityForResult(intent, 103);
    }

    /**
     * Outside region mode the grid must have non-zero rows and columns, otherwise a data-error
     * toast is shown and nothing opens.
     */
    private void startDetectArea() {
        if (motionInfo == null) {
            return;
        }
        if (!motionInfo.abDetectRegion) {
            if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {
                showToast(com.mm.android.mobilecommon.R.string.common_msg_return_data_error, Toast.LENGTH_SHORT);
                return;
            }
        }
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        // channelId is used as a position in the device's channel list to get that channel's id;
        // the result returns under request code 104.
        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channels.get(channelId).getId())
		.withSerializable("motionDetect", motionInfo).navigate(
				MotionDetectConfigActivity.this, 104);
    }

    /**
     * Does nothing without a config or while a save is pending; the progress dialog is hidden and
     * the flag cleared in onMotionConfigSaved.
     */
    private void saveConfig() {
        if (motionInfo == null) {
            return;
        }
        if (saveInProgress) {
            return;
        }
        saveInProgress = true;
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
        MotionConfigManager.getInstance().saveMotionConfig(device, channelId, motionInfo, this);
    }

    /**
     * Like the other toggles below, flips the button's selected state and pushes that new state
     * into motionInfo, so the button is what the next tap reads.
     */
    private void toggleAlarmout() {
        if (motionInfo == null) {
            return;
        }
        boolean selected = !alarmoutEnableBtn.isSelected();
        alarmoutEnableBtn.setSelected(selected);
        MotionConfigManager.getInstance().setAlarmOutEnable(motionInfo, selected);
    }

    private void toggleMotionEnable() {
        if (motionInfo == null) {
            return;
        }
        boolean selected = !enableBtn.isSelected();
        enableBtn.setSelected(selected);
        MotionConfigManager.getInstance().setMotionEnable(motionInfo, selected);
    }

    private void toggleFlashlight() {
        if (motionInfo == null) {
            return;
        }
        boolean selected = !flashlightEnableBtn.isSelected();
        flashlightEnableBtn.setSelected(selected);
        MotionConfigManager.getInstance().setFlashEnable(motionInfo, selected);
    }

    /**
     * Only shows or hides the extra rows; motionInfo is not changed.
     */
    private void toggleMoreConfig() {
        if (motionInfo == null) {
            return;
        }
        if (moreConfigBtn.isSelected()) {
            moreConfigBtn.setSelected(false);
            moreConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigBtn.setSelected(true);
            moreConfigLayout.setVisibility(View.VISIBLE);
        }
    }
    private void toggleRecord() {
        if (motionInfo == null) {
            return;
        }
        boolean selected = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(selected);
        MotionConfigManager.getInstance().setRecordEnable(motionInfo, selected);
    }

    private void toggleSnapshot() {
        if (motionInfo == null) {
            return;
        }
        boolean selected = !snapEnableBtn.isSelected();
        snapEnableBtn.setSelected(selected);
        MotionConfigManager.getInstance().setSnapshotEnable(motionInfo, selected);
    }

	/**
	 * Dispatches on request code and writes results into motionInfo; a null data intent returns
	 * before any branch, and each branch needs RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	

		if(data == null) {
			return;
		}
        // Switching channel reloads that channel's config; the label is set at once, and the rows
        // refresh when onMotionConfigLoaded arrives.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
            channelId = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelId]);
            MotionConfigManager.getInstance().loadMotionConfig(device, channelId, this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            // The list is read in the i * 6 + j order built by startDetectTimeSetting, so it must
            // hold all 42 entries.
            CFG_TIME_SECTION[][] cfgTimeSection = (CFG_TIME_SECTION[][]) Array.newInstance(CFG_TIME_SECTION.class, 7, 6);
            if (timeList != null) {
                for (int i = 0; i < 7; ++i) {
                    for (int j = 0; j < 6; ++j) {
                        String timeString = timeList.get(i * 6 + j);
                        cfgTimeSection[i][j] = parseTimeSection(timeString);
                    }
                }
            }
            MotionConfigManager.getInstance().setTimeSections(motionInfo, cfgTimeSection);
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            // Only the region mask is copied back from the returned config, taken from the first
            // region in region mode or from the config-wide field otherwise.
            CFG_MOTION_INFO newMotionInfo = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
            if (motionInfo.abDetectRegion) {
            	MotionConfigManager.getInstance().setDetectRegion(motionInfo,newMotionInfo.stuRegion[0].byRegion);
            } else {
                MotionConfigManager.getInstance().setDetectRegion(motionInfo,newMotionInfo.byRegion);
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            // The record-mask flag is raised on every record-channel result, including an empty
            // selection.
            motionInfo.stuEventHandler.abRecordMask = true;
            MotionConfigManager.getInstance().setRecordChannels(motionInfo, usefulChannels);
            recordChannelText.setText(joinChannelNames(usefulChannels, channelNames));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            MotionConfigManager.getInstance().setAlarmOutChannels(motionInfo, usefulChannels);
            alarmoutChannelText.setText(joinChannelNames(usefulChannels, alarmoutChannelNames));
        } else if ((requestCode == SNAP_CHANNEL_CHOOSE_REQUEST_CODE) && resultCode == RESULT_OK) {
            CFG_ALARM_MSG_HANDLE cfgAlarmMsgHandle = motionInfo.stuEventHandler;
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            // The current mask is passed along with the chosen indices; abSnapshot is raised only
            // when at least one channel was chosen, and an empty choice leaves it as it was.
            cfgAlarmMsgHandle.dwSnapshot = StringUtility.intArrayToMask(usefulChannels, cfgAlarmMsgHandle.dwSnapshot);
            if (usefulChannels.length > 0) {
                cfgAlarmMsgHandle.abSnapshot = true;
            }
            showSnapChannels(usefulChannels);
        }else if (resultCode == RESULT_OK) {
            String second = getString(com.mm.android.mobilecommon.R.string.remote_second);
            int delay = data.getIntExtra("delay", 0);
            switch (requestCode) {
                case 105:
                    dejitterTime.setText(delay + second);
                    MotionConfigManager.getInstance().setEventLatch(motionInfo, delay);
                    break;
                case 106:
                    levelText.setText(String.valueOf(delay));
                    MotionConfigManager.getInstance().setSenseLevel(motionInfo, delay);
                    break;
                case 107:
                    flashlightDelayTime.setText(delay + second);
                    MotionConfigManager.getInstance().setFlashLatch(motionInfo, delay);
                    break;
                case 108:
                    recordTimeText.setText(delay + second);
                    MotionConfigManager.getInstance().setRecordLatch(motionInfo, delay);
                    break;
                case 109:
                    alarmoutTimeText.setText(delay + second);
                    MotionConfigManager.getInstance().setAlarmOutLatch(motionInfo, delay);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Routes each row to its handler; the pickers get their ranges here: dejitter 0 to 600, flash
     * and record latch 10 to 300, alarm-out latch 0 to 300.
     */
    @Override
    public void onClick(View v) {    	
        switch (v.getId()) {
            case com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout:
				startChannelChoose(100, channelNames ,new int[]{channelId},100);
				break;
            
            case com.mm.android.direct.EasyViewerPro.R.id.motion_enable_layout:
                toggleMotionEnable();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.more_config_btn_layout:
                toggleMoreConfig();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout:
                startDetectTimeSetting();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout:
                if (motionInfo == null) {
                    return;
                }
                // When dvrType is 20 the dejitter maximum drops from 600 to 100.
                int maxDelay = 600;
                if(20==dvrType){
                	maxDelay = 100;
                }
                startDelaySetting(105, motionInfo.stuEventHandler.nEventLatch, 0, maxDelay,getString(com.mm.android.mobilecommon.R.string.remote_dejitter));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.level_layout:
                if (motionInfo == null) {
                    return;
                }
                int level = 0;
                int min = 0;
                int max = 0;
                // The sensitivity range depends on the mode: 0 to 100 per region, or 1 to 6 for
                // the config-wide level.
                if (motionInfo.abDetectRegion) {
                	level = motionInfo.stuRegion[0].nSenseLevel;
                	min = 0;
                	max = 100;
                } else {
                	level = motionInfo.nSenseLevel;
                	min = 1;
                	max = 6;
                }
                startDelaySetting(106, level, min, max, getString(com.mm.android.mobilecommon.R.string.remote_sensitivity));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.region_layout:
                startDetectArea();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.flashlight_enable_layout:
                toggleFlashlight();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.flashlight_time_layout:
                if (motionInfo == null) {
                    return;
                }
                startDelaySetting(107, motionInfo.stuEventHandler.nFlashLatch, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_enable_layout:
                toggleRecord();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_channel_layout:
                if (motionInfo == null) {
                    return;
                }
                int[] useFulChannels = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwRecordMask);
				// Type -1 is passed for multi-channel choice, unlike the 100 used for the edited
				// channel.
				startChannelChoose(-1, channelNames,useFulChannels,101);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_time_layout:
                if (motionInfo == null) {
                    return;
                }
                startDelaySetting(108, motionInfo.stuEventHandler.nRecordLatch, 10, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_enable_layout:
                toggleAlarmout();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_channel_layout:
                if (motionInfo == null) {
                    return;
                }
                int[] useFulAlarmoutChannels = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwAlarmOutMask);
            	startChannelChoose(-1, alarmoutChannelNames,useFulAlarmoutChannels,102);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_time_layout:
                if (motionInfo == null) {
                    return;
                }
                startDelaySetting(109, motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(com.mm.android.mobilecommon.R.string.remote_delay));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
                finishActivity();
                break;
            case R.id.title_right_image:{
                saveConfig();
            }
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.snapt_layout:
                toggleSnapshot();
                break;
            default:
                break;
        }
    }

    /**
     * setContentView must precede initViews so the view lookups succeed, and initData must precede
     * refreshViews, which reads motionInfo and the name arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	ActivityHelper.initActivity(this);        
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.motiondetect_config);
        initData();
        initViews();
        refreshViews();
    }

    /**
     * Back closes the screen at once and reports the key as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If the screen is closing, only the dialog is dismissed. Otherwise the new config and
     * alarm-out count replace the old ones and the labels are rebuilt in initData's format; a
     * non-zero msgId then clears the views, which also sets motionInfo back to null.
     */
    @Override
    public void onMotionConfigLoaded(final int msgId, LoginHandle loginHandle, int alarmoutChannelCount, final CFG_MOTION_INFO motionInfo) {
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        this.motionInfo = motionInfo;
        this.alarmoutChannelCount = alarmoutChannelCount;
        alarmoutChannelNames = new String[this.alarmoutChannelCount];
        for (int i = 0; i < this.alarmoutChannelCount; ++i) {
            alarmoutChannelNames[i] = getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + " " + String.format("%02d", i + 1);
        }
		if(msgId == 0){
            refreshViews();
        }else{
			clearViews();
            showToast(ErrorMessages.getMessage(20003, this), Toast.LENGTH_SHORT);
		}
        hindProgressDialog();
    }

    /**
     * A msgId of 0 means success; one specific code adds the no-permission text to the failure
     * message. Every path hides the dialog and clears saveInProgress so that a later save can run.
     */
    @Override
    public void onMotionConfigSaved(final int msgId) {
        if (msgId == 0) {
            showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success, 20000);
        } else if(msgId == -2147483623){
            showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission)+","+ErrorMessages.getMessage(20004, this), Toast.LENGTH_SHORT);
        }else{
            showToast(ErrorMessages.getMessage(20004, this), Toast.LENGTH_SHORT);
        }
        hindProgressDialog();
        saveInProgress = false;
    }
}
