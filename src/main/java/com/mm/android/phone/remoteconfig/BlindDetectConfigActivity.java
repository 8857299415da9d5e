/*
 * Shows and edits one channel's CFG_SHELTER_INFO configuration: its enable switch, its weekly
 * detection time table, and its event handler's record, alarm-out and snapshot settings. The
 * starting config, the device id and the alarm-out count come from the launching intent. initData
 * reads them, initViews binds the widgets and listeners, and refreshViews copies the config into
 * the views. Each row either flips a flag through ShelterConfigManager at once, or opens a chooser
 * or delay screen whose result onActivityResult writes back into the same shelterInfo object,
 * picked by request code. Choosing another channel reloads through the manager, and the save
 * button sends shelterInfo to the manager; onConfigLoaded and onConfigSaved receive the results
 * and close the progress dialog. Most editing entry points return early while shelterInfo is null.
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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import j4.ShelterConfigManager;

import helper.ErrorMessages;
import helper.ActivityHelper;

import oa.ShelterConfigLoader;
import oa.ShelterConfigSaver;

public class BlindDetectConfigActivity extends BaseActivity implements View.OnClickListener, ShelterConfigLoader.Callback, ShelterConfigSaver.Callback 
{
    private TextView channelChooseText;
    private RelativeLayout channelChooseLayout;
    private RelativeLayout blindEnableLayout;
    private ImageView moreConfigBtn;
    private LinearLayout moreConfigLayout;
    private ImageView enableBtn;
    private RelativeLayout moreConfigBtnLayout;
    /**
     * Device looked up from the "deviceId" extra; it is passed to the manager on every load and
     * save.
     */
    private Device device;
    /**
     * Names of the device's normal channels, indexed by channel number. Every channel index shown
     * in the views is checked against this length before lookup.
     */
    private String[] channelNames;
    /**
     * Working copy of the configuration that all edits change in place. It is null when nothing is
     * loaded or the last load failed, and the guards throughout the class test for that.
     */
    private CFG_SHELTER_INFO shelterInfo;
    /**
     * Index of the channel being edited. It is used for the name shown at the top and as the
     * channel argument when loading and saving.
     */
    private int channelNum;
    private RelativeLayout detectTimeLayout;
    private ImageView recordEnableBtn;
    private RelativeLayout recordChannelLayout;
    private TextView recordChannelText;
    private RelativeLayout recordTimeLayout;
    private TextView recordTimeText;
    private RelativeLayout alarmoutEnableLayout;
    private ImageView alarmoutEnableBtn;
    private RelativeLayout alarmoutChannelLayout;
    private TextView alarmoutChannelText;
    private RelativeLayout alarmoutTimeLayout;
    private TextView alarmoutTimeText;

    /**
     * Generated alarm-out labels, one per alarm-out channel. It is rebuilt whenever the count
     * changes, because refreshViews and the alarm-out chooser read its length.
     */
    private String[] alarmoutChannelNames;
    private int alarmoutChannelCount;
    private ImageView snapEnable;
    private View snapChannelLayout;
    private TextView snapChannelText;

    /**
     * True from the moment saveConfig sends a request until onConfigSaved reports back, so
     * repeated taps on save send only one request.
     */
    private boolean saving = false;	

    /**
     * Opens DelaySettingActivity with the current value and its allowed min and max. The chosen
     * delay comes back in onActivityResult under the same request code (108 for record, 109 for
     * alarm-out).
     */
    private void openDelaySetting(int requestCode, int configValue, int min, int max, String configTitle) {
        if(shelterInfo == null) {
            return;
        }
        int delay = configValue;
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);

        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", configTitle);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Opens the channel chooser with the channels currently set in the snapshot mask preselected.
     * Only request code 112 fills the extras; any other code sends both extras as null.
     */
    private void openSnapChannelChoose(int requestCode) {
        if (shelterInfo == null) {
            return;
        }
        Intent intent = new Intent();
        int[] useFulChans = null;
        String[] titleNames = null;
        CFG_ALARM_MSG_HANDLE handle = shelterInfo.stuEventHandler;
        switch (requestCode) {
            case 112:
                useFulChans = StringUtility.getUseFulChns(handle.dwSnapshot);
                titleNames = channelNames;
                break;
            default:
                break;
        }
        intent.putExtra("usefulChannel", useFulChans);
        intent.putExtra("channelNames", titleNames);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * Lists the selected snapshot channels by name, each followed by a space. Indexes at or beyond
     * channelNames.length are skipped, so {0, 1, 7} with four names gives the first two names, for
     * example "A B ".
     */
    private void showSnapChannels(int[] chns) {
        StringBuffer buffer = new StringBuffer();
        for(int i=0;i<chns.length;i++) {
            int chn = chns[i];
            if (chn < channelNames.length) {
                buffer.append(channelNames[chn] + " ");
            }
        }
        snapChannelText.setText(buffer.toString());
    }

    /**
     * Copies shelterInfo into every row. The channel name is set before the null check, so the
     * selected channel still shows when no config is loaded.
     */
    private void refreshViews() {
        //将配置加载到界面。

        //设置名字
        channelChooseText.setText(joinChannelNames(new int[]{channelNum}, channelNames));
        // With no config there is nothing to show; clearViews blanks the handler rows.
        if (shelterInfo == null) {
            clearViews();
            return;
        }

        // The enable button's selected state is the on/off value, and the toggle methods later
        // read it back to decide the new value.
        if (shelterInfo.bEnable) {
            enableBtn.setSelected(true);
        } else {
            enableBtn.setSelected(false);
        }

        String second = getString(R.string.remote_second);
        CFG_ALARM_MSG_HANDLE handle = shelterInfo.stuEventHandler;
        //是否录像
        recordEnableBtn.setSelected(handle.bRecordEnable);
        //录像通道
        int[] recordChannels = StringUtility.getUseFulChns(handle.dwRecordMask);
        recordChannelText.setText(joinChannelNames(recordChannels, channelNames));
        //录像时间
        int time = handle.nRecordLatch;
        recordTimeText.setText(time + second);

        //判断是否有alarmout通道
        if (alarmoutChannelNames.length == 0) {
            // A device with no alarm-out channels hides all three alarm-out rows. These rows are
            // only ever set to GONE here, never back to VISIBLE, so they stay hidden for the life
            // of the activity.
            alarmoutEnableLayout.setVisibility(View.GONE);
            alarmoutTimeLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
        } else {
            //是否启动alarmout
            boolean alarmoutEnable = handle.bAlarmOutEn;
            alarmoutEnableBtn.setSelected(alarmoutEnable);
            //alarmout通道
            int[] alarmoutChannels = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
            alarmoutChannelText.setText(joinChannelNames(alarmoutChannels, alarmoutChannelNames));
            //alarmout时间
            int alarmoutTime = handle.nAlarmOutLatch;
            alarmoutTimeText.setText(alarmoutTime + second);
        }

        //抓图
        int[] snapshot = StringUtility.getUseFulChns(handle.dwSnapshot);
        showSnapChannels(snapshot);
        //是否抓图
        boolean snap = handle.bSnapshotEn;
        snapEnable.setSelected(snap);

        // A single-channel device has nothing to choose, so every channel-picker row is hidden. As
        // above, they are never made visible again.
        if (channelNames.length == 1) {
            channelChooseLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            alarmoutChannelLayout.setVisibility(View.GONE);
            snapChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the handler rows and drops the config reference. Nulling shelterInfo makes the
     * toggles, pickers and save return early until a later load succeeds. The enable button and
     * channel name are left as they were.
     */
    private void clearViews() {
        shelterInfo = null;
        recordEnableBtn.setSelected(false);
        recordChannelText.setText("");
        recordTimeText.setText("");
        alarmoutEnableBtn.setSelected(false);
        alarmoutChannelText.setText("");
        alarmoutTimeText.setText("");
        snapEnable.setSelected(false);
    }

    /**
     * Callback for a config load started from the channel chooser. It stores the new config and
     * alarm-out count, then either refreshes or clears the views depending on errorCode.
     */
    @Override
    public void onConfigLoaded(int errorCode, LoginHandle handle, int alarmoutCount, CFG_SHELTER_INFO pConfig) {
        // If the activity is closing, only the dialog is dismissed and the result is dropped, so
        // views that are going away are not touched.
        if (isFinishing()) {
            hindProgressDialog();
            return;
        }
        //组装需要显示在界面的对象，并调用refreshviews显示。
        shelterInfo = pConfig;
        // The alarm-out labels are rebuilt before refreshViews runs because it reads their length.
        // For example, a count of 3 gives the chn-number text followed by " 01", " 02" and " 03".
        alarmoutChannelCount = alarmoutCount;

        alarmoutChannelNames  = new String[alarmoutChannelCount];
        for(int i = 0; i < alarmoutChannelCount; i++) {
            alarmoutChannelNames[i] = getString(R.string.remote_chn_num) +" "+String.format("%02d", i+1);
        }
        // On failure, shelterInfo was already assigned just above, but clearViews sets it back to
        // null so a failed load cannot be edited or saved.
        if (errorCode == 0) {
            refreshViews();
        } else {
            clearViews();
            showToast(ErrorMessages.getMessage(20003, this), 0);
        }
        hindProgressDialog();
    }

    /**
     * Turns channel indexes into a display string. Indexes not below nameSource.length are dropped
     * first, so the separator is only placed between names that actually print. For example, {0,
     * 2, 5} with four names gives name0, the comma string, then name2.
     */
    private String joinChannelNames(int[] chns, String[] nameSource) {
        List<Integer> usefulChns = new ArrayList<Integer>();
        for (int i = 0; i < chns.length; i++) {
            if (chns[i] < nameSource.length) {
                usefulChns.add(chns[i]);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < usefulChns.size(); i++) {
            int chan = usefulChns.get(i);
            // No separator after the last kept name.
            if (i == usefulChns.size() - 1) {
                sb.append(nameSource[chan]);
            } else {
                sb.append(nameSource[chan] + getString(R.string.common_title_comma));
            }
        }
        return sb.toString();
    }

    /**
     * Callback for saveConfig. It shows one of three toasts, then closes the dialog.
     */
    @Override
    public void onConfigSaved(int errorCode) {
        if (errorCode == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        } else if (errorCode == -2147483623) {
            showToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getMessage(20004, this), 0);
        } else {
            showToast(ErrorMessages.getMessage(20004, this), 0);
        }
        hindProgressDialog();
        // Cleared last, so another save can start only after the result has been shown.
        saving = false;
    }

    /**
     * Reads the launch extras. The config is required: its nChannelID sets channelNum, so the
     * intent must carry a non-null "motionDetect" value.
     */
    private void initData() {
        // This value is a device id, used both to find the device and to list its channel names.
        int channel = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(channel);
        shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(channel).toArray(new String[0]);
        alarmoutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
        alarmoutChannelNames = new String[alarmoutChannelCount];
        for(int i = 0; i < alarmoutChannelCount; i++) {
            alarmoutChannelNames[i] = getString(R.string.remote_chn_num) +" "+String.format("%02d", i+1);
        }
        // The starting channel is taken from the config itself, not from a separate extra.
        channelNum = shelterInfo.nChannelID;
    }

    /**
     * Binds the widgets from the blinddetect_config layout and sends most clicks to onClick. The
     * snapshot-channel row gets its own listener instead.
     */
    private void initViews() {
        TextView topTitle = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        topTitle.setText(R.string.remote_type_video_detect_blind);

        ImageView topLeftBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        topLeftBtn.setBackgroundResource(R.drawable.title_btn_back);
        topLeftBtn.setOnClickListener(this);

        ImageView topRightBtn = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
        topRightBtn.setVisibility(View.VISIBLE);
        topRightBtn.setBackgroundResource(R.drawable.title_save_btn);
        topRightBtn.setOnClickListener(this);

        moreConfigLayout = (LinearLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_layout);
        channelChooseLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout);
        channelChooseText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_text);

        blindEnableLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.blind_enable_layout);
        enableBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.enable_btn);

        moreConfigBtn = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_btn);
        moreConfigBtnLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_btn_layout);

        detectTimeLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout);

        RelativeLayout recordLayout = (RelativeLayout) findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_layout);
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

        View snapLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.snapt_layout);
        snapEnable = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snapt_enable);

        snapChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
        // The snapshot-channel row goes straight to openSnapChannelChoose with request code 112,
        // without passing through onClick.
        snapChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSnapChannelChoose(112);
            }
        });

        channelChooseLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        blindEnableLayout.setOnClickListener(this);
        moreConfigBtnLayout.setOnClickListener(this);
        detectTimeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        recordChannelLayout.setOnClickListener(this);
        recordTimeLayout.setOnClickListener(this);
        alarmoutEnableLayout.setOnClickListener(this);
        alarmoutChannelLayout.setOnClickListener(this);
        alarmoutTimeLayout.setOnClickListener(this);
        snapLayout.setOnClickListener(this);
    }

    /**
     * Flattens the 7 by 6 time-section table into 42 strings in day-major order and opens
     * DetectShowActivity with request code 103. The edited list comes back in onActivityResult and
     * is parsed by parseTimeSection.
     */
    private void openDetectTimeSetting() {
        if(shelterInfo == null) {
            return;
        }
        ArrayList<String> playTime = new ArrayList<String>();
        CFG_TIME_SECTION[][] stuTimeSection = shelterInfo.stuTimeSection;

        // 7 days, 6 time sections per day
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                // Each entry is "mask HH:MM:SS-HH:MM:SS"; a mask of 1 covering 08:00 to 17:30
                // becomes "1 08:00:00-17:30:00". Locale.US keeps the digits ASCII, so
                // Integer.parseInt can read them back.
                playTime.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", stuTimeSection[i][j].dwRecordMask,stuTimeSection[i][j].nBeginHour, stuTimeSection[i][j].nBeginMin,
                        stuTimeSection[i][j].nBeginSec, stuTimeSection[i][j].nEndHour, stuTimeSection[i][j].nEndMin,
                        stuTimeSection[i][j].nEndSec));
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", playTime);
        goToActivityForResult(intent, 103);
    }

    private void exitActivity() {
        finish();
    }

    /**
     * Routes each child screen's result by request code: 100 channel choice, 103 time table, 101
     * record channels, 102 alarm-out channels, 112 snapshot channels, 108 and 109 delays. Every
     * branch requires RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data is ignored whatever its code, so a cancelled child screen changes
        // nothing.
        if (data == null) {
            return;
        }
        // A new channel makes the current shelterInfo obsolete. The name is shown at once, and the
        // progress dialog stays up until onConfigLoaded delivers that channel's config.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            showProgressDialog(R.string.common_msg_get_cfg, false);
            channelNum = data.getIntExtra("channelNum", 0);
            channelChooseText.setText(channelNames[channelNum]);
            ShelterConfigManager.getInstance().loadConfig(device, channelNum, this);
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            ArrayList<String> timeList = data.getStringArrayListExtra("time");
            // Builds a fresh 7 by 6 array. The returned list must hold at least 42 strings in the
            // same day-major order openDetectTimeSetting produced.
            CFG_TIME_SECTION[][] stuTimeSection = (CFG_TIME_SECTION[][]) Array.newInstance(CFG_TIME_SECTION.class, new int[]{7, 6});
            if(timeList != null) {
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 6; j++) {
                        // Day-major index: day 2, section 3 maps to 2 * 6 + 3 = 15.
                        int index = i * 6 + j;
                        String time = timeList.get(index);
                        stuTimeSection[i][j] = parseTimeSection(time);
                    }
                }
            }
            ShelterConfigManager.getInstance().setTimeSections(shelterInfo, stuTimeSection);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The chooser returns the full set of selected indexes, which replaces the record
            // channels. The label is redrawn with the same filtering that refreshViews uses.
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            ShelterConfigManager.getInstance().setRecordChannels(shelterInfo, usefulChannels);
            recordChannelText.setText(joinChannelNames(usefulChannels, channelNames));
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            int[] usefulChannels = data.getIntArrayExtra("usefulChannel");
            ShelterConfigManager.getInstance().setAlarmOutChannels(shelterInfo, usefulChannels);
            alarmoutChannelText.setText(joinChannelNames(usefulChannels, alarmoutChannelNames));
        } else if (requestCode == 112 && resultCode == RESULT_OK) {
            CFG_ALARM_MSG_HANDLE handle = shelterInfo.stuEventHandler;
            int[] snapChns = data.getIntArrayExtra("usefulChannel");
            // The snapshot mask is written directly on the handler rather than through the
            // manager. The old mask is passed along with the new indexes.
            int mask = StringUtility.intArrayToMask(snapChns, handle.dwSnapshot);
            handle.dwSnapshot = mask;
            // abSnapshot is set only when at least one channel is chosen; an empty choice leaves
            // it as it was.
            if (snapChns.length > 0) {
                handle.abSnapshot = true;
            }
            showSnapChannels(snapChns);
        } else if (resultCode == RESULT_OK) {
            String secondStr = getString(R.string.remote_second);
            int delay = data.getIntExtra("delay", 0);
            switch (requestCode) {
                case 108:
                    recordTimeText.setText(delay + secondStr);
                    ShelterConfigManager.getInstance().setRecordLatch(shelterInfo, delay);
                    break;
                case 109:
                    alarmoutTimeText.setText(delay + secondStr);
                    ShelterConfigManager.getInstance().setAlarmOutLatch(shelterInfo, delay);
                    break;
            }
        }
    }

    /**
     * Reverses the format from openDetectTimeSetting. It splits on the space, then on "-", then on
     * ":", so "1 08:00:00-17:30:00" gives mask 1, begin 8:0:0 and end 17:30:0. Input in any other
     * shape throws a parse or index exception.
     */
    private CFG_TIME_SECTION parseTimeSection(String time) {
        CFG_TIME_SECTION section = new CFG_TIME_SECTION();
        String[] dateStr = time.split(" ");
        section.dwRecordMask = Integer.valueOf(dateStr[0]);
        String timeStr = dateStr[1];
        String[] times = timeStr.split("-");
        String[] start = times[0].split(":");
        String[] end = times[1].split(":");
        section.nBeginHour = Integer.parseInt(start[0]);
        section.nBeginMin = Integer.parseInt(start[1]);
        section.nBeginSec = Integer.parseInt(start[2]);
        section.nEndHour = Integer.parseInt(end[0]);
        section.nEndMin = Integer.parseInt(end[1]);
        section.nEndSec = Integer.parseInt(end[2]);
        return section;
    }

    /**
     * Dispatches the row and title clicks registered in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.mobilecommon.R.id.title_right_image:
                //每次保存消息一条，同一时间只能保存一个。
                saveConfig();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
                exitActivity();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout:
                // The channel picker is passed type 100 with only the current channel preselected,
                // while the record and alarm-out pickers below pass type -1.
                startChannelChoose(100, channelNames, new int[]{channelNum}, 100);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.blind_enable_layout:
                toggleBlindEnable();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.more_config_btn_layout:
                toggleMoreConfig();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout:
                openDetectTimeSetting();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_layout:
                toggleRecord();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_time_layout:
                if(shelterInfo == null) {
                    return;
                }
                int recordTime = shelterInfo.stuEventHandler.nRecordLatch;
                // The record delay may be set from 10 to 300, while the alarm-out delay below
                // allows 0 to 300.
                openDelaySetting(108, recordTime, 10, 300, getString(R.string.remote_delay));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.record_channel_layout:
                if(shelterInfo == null) {
                    return;
                }
                int[] channels = StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask);
                // The record-channel picker lists the device's channel names, preselected from the
                // record mask.
                startChannelChoose(-1, channelNames, channels, 101);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_enable_layout:
                toggleAlarmout();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_channel_layout:
                if(shelterInfo == null) {
                    return;
                }

                CFG_ALARM_MSG_HANDLE stuEventHandler = shelterInfo.stuEventHandler;
                int[] alarmouts = StringUtility.getUseFulChns(stuEventHandler.dwAlarmOutMask);
                startChannelChoose(-1, alarmoutChannelNames, alarmouts, 102);
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.alarmout_time_layout:
                if(shelterInfo == null) {
                    return;
                }
                int alarmouttime = shelterInfo.stuEventHandler.nAlarmOutLatch;
                // The alarm-out delay uses request code 109, which onActivityResult routes to
                // setAlarmOutLatch.
                openDelaySetting(109, alarmouttime, 0, 300, getString(R.string.remote_delay));
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.snapt_layout:
                toggleSnap();
                break;
        }
    }

    /**
     * Each toggle reads the button's selected state as the current value, flips it, shows it, and
     * writes it to shelterInfo through the manager, so the button and config stay in step.
     */
    private void toggleSnap() {
        if(shelterInfo == null) {
            return;
        }
        boolean newValue = !snapEnable.isSelected();
        snapEnable.setSelected(newValue);
        ShelterConfigManager.getInstance().setSnapshotEnable(shelterInfo, newValue);
    }

    private void toggleRecord() {
        if(shelterInfo == null) {
            return;
        }
        boolean newState = !recordEnableBtn.isSelected();
        recordEnableBtn.setSelected(newState);
        ShelterConfigManager.getInstance().setRecordEnable(shelterInfo, newState);
    }

    /**
     * Shared launcher for ChannelChooseActivity. The caller's names and preselected indexes are
     * passed through, and requester becomes the request code that onActivityResult switches on.
     */
    private void startChannelChoose(int type, String[] channelNames, int[] channels, int requester) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("channelNames", channelNames);
        intent.putExtra("usefulChannel", channels);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requester);
    }

    private void toggleAlarmout() {
        if(shelterInfo == null) {
            return;
        }
        boolean alarmoutState = !alarmoutEnableBtn.isSelected();
        alarmoutEnableBtn.setSelected(alarmoutState);
        ShelterConfigManager.getInstance().setAlarmOutEnable(shelterInfo, alarmoutState);
    }

    /**
     * Only shows or hides the extra settings panel and changes no config. It is still blocked
     * while shelterInfo is null.
     */
    private void toggleMoreConfig() {
        if(shelterInfo == null) {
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

    /**
     * Here the config is updated before the button, the reverse of the other toggles; both end in
     * the same state.
     */
    private void toggleBlindEnable() {
        if(shelterInfo == null) {
            return;
        }
        boolean preEnable = enableBtn.isSelected();
        boolean enable = !preEnable;
        ShelterConfigManager.getInstance().setEnable(shelterInfo, enable);
        enableBtn.setSelected(enable);
    }

    /**
     * Sends the whole edited shelterInfo for channelNum to the device. onConfigSaved later resets
     * saving and closes the dialog.
     */
    private void saveConfig() {
        if(shelterInfo == null) {
            return;
        }
        if (saving) {
            return;
        }
        saving = true;

        showProgressDialog(R.string.common_msg_save_cfg, false);
        ShelterConfigManager.getInstance().saveConfig(device, channelNum, shelterInfo, BlindDetectConfigActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.initActivity(this);
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.blinddetect_config);
        // The order matters: initData must set shelterInfo and the name arrays before refreshViews
        // reads them, and initViews must bind every widget before refreshViews writes to it.
        initData();
        initViews();
        refreshViews();
    }

    /**
     * The back key is consumed and simply finishes the activity, so unsaved edits are discarded
     * just as with the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
