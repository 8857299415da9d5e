/*
 * Edits the alarm-input configuration of one device channel. The screen starts from a
 * CFG_EXALARMINPUT_INFO passed in the intent and shows it as rows of switches and text. Results
 * from child screens (channel choosers, delay pickers, detection schedule) are written into that
 * same object in onActivityResult. Each switch row keeps its state in the view tag, which
 * saveAlarmConfig copies back before sending the object to AlarmInputManager. Device replies
 * arrive through the listener callbacks, and redraws are posted to messageHandler so they run
 * after onCreate has bound the views. A disconnect broadcast shows a closing error dialog, held
 * back until onResume when paused.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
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

import app.talrivik.AlarmInputManager;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.Locale;

import helper.ActivityHelper;

/**
 * Becomes the AlarmInputManager listener in onResume and stays registered until onDestroy,
 * including while paused.
 */
public class AlarmIpcOutsideActivity extends BaseActivity implements AlarmInputManager.AlarmInputListener {
    /**
     * Working copy of the whole configuration. Every child-screen result and every switch ends up
     * in it, and onAlarmInputInfo replaces it wholesale with the device's reply.
     */
    private CFG_EXALARMINPUT_INFO exAlarmInputInfo;
    private DBHelper dbHelper;

    private enum ActivityState {Pause, Resume}
    /**
     * Set in initData, true only when alarmInCount is above 1; when false, hideUnusedRows removes
     * the channel rows.
     */
    private boolean multipleAlarmIn = true;
    private int deviceId;
    private int dvrType;
    private String[] alarmInNames;
    /**
     * Video channel names, indexed by the numbers that the choosers return and that the masks
     * expand to.
     */
    private String[] channelNames;

    // request codes for the child settings screens
    private static final int REQ_CHOOSE_DETECT_TIME = 102;
    private static final int REQ_CHOOSE_ALARM_NOISE_REDUCE = 103;
    private static final int FLASHLIGHT_DELAY_TIME = 104;
    private static final int RECORD_DELAY_TIME = 105;
    private static final int ALARMOUT_DELAY_TIME = 106;
    private static final int REQ_CHOOSE_ALARM_CHANNEL = 108;
    private static final int REQ_CHOOSE_RECORD_CHANNEL = 109;
    private static final int REQ_CHOOSE_ALARM_IN = 110;
    private static final int REQ_CHOOSE_ALARM_OUT = 111;
    private static final int REQ_CHOOSE_SNAP_CHANNEL = 112;
    /**
     * dvrType value that caps the dejitter picker at 100 seconds instead of 600.
     */
    private static final int EQ_ALARM_IPC = 20;

    //分别为打开关闭报警子项界面动画
    private Animation pushInAnimation;
    private Animation pushOutAnimation;

    private View alarmChannelLayout;
    private TextView alarmChannelText;

    private View alarmStartupLayout;
    private ImageView alarmStartupSwitch;

    private View alarmDetailLayout;
    private ImageView alarmDetailSwitch;
    private View alarmDetailParent;

    private View alarmInLayout;
    private TextView alarmInText;

    private View alarmDetectLayout;
    private TextView alarmDetectText;

    private View alarmDejitterLayout;
    private TextView dejitterText;

    private View alarmSensorLayout;
    private ImageView sensorSwitch;

    private View flashlightLayout;
    private ImageView flashlightSwitch;
    private View flashlightDelayLayout;
    private TextView flashlightDelayText;

    private View recordLayout;
    private ImageView recordSwitch;
    private View recordDelayLayout;
    private TextView recordDelayText;
    private View recordChannelLayout;
    private TextView recordChannelText;

    private View alarmOutLayout;
    private ImageView alarmOutSwitch;
    private View alarmOutDelayLayout;
    private TextView alarmOutDelayText;
    private View alarmOutChannelLayout;
    private TextView alarmOutChannelText;
    private String[] alarmOutNames;

    private View snapLayout;
    private ImageView snapSwitch;
    private TextView snapChannelText;
    private View snapChannelChooseLayout;

    /**
     * Channel whose configuration is shown, queried and saved. It starts from the intent config's
     * nChannelID, and -1 is shown as channel 0.
     */
    private int alarmInChannel = 0;
    /**
     * Position picked in the alarm-in chooser. It only changes the label number in showAlarmConfig
     * and is never sent to the device.
     */
    private int alarmInIndex = 0;
    private Integer alarmInCount = 0;
    private Integer alarmOutCount = 0;

    /**
     * Starts from the intent extra and afterwards is only ever cleared, when a config lacks
     * abFlashEn; once false, showAlarmConfig hides the flashlight rows.
     */
    private boolean flashLightEnabled = true;
    private static final int ALARM_IPC_OUTSIDE_SUCCESS = 20000;
    private Device device;
    /**
     * Set when a disconnect arrives while paused, so onResume shows the dialog instead.
     */
    private boolean pendingDisconnect = false;
    /**
     * Monitor guarding activityState and pendingDisconnect between the lifecycle callbacks and the
     * receiver.
     */
    private byte[] lock = new byte[1];
    /**
     * Null until the first onPause or onResume; any value other than Pause makes the receiver show
     * the dialog at once.
     */
    private ActivityState activityState;
    private DisconnectReceiver disconnectReceiver;

    /**
     * Keys on the switch tag, not on visibility. Collapsing only starts pushOutAnimation; the
     * panel goes GONE in that animation's end listener set in readIntentExtras, so it stays
     * visible while it slides out.
     */
    private void toggleDetailPanel() {
        boolean opened = alarmDetailSwitch.getTag().equals("off");
        if (opened) {
            alarmDetailSwitch.setTag("on");
            alarmDetailSwitch.setSelected(true);
            alarmDetailParent.setVisibility(View.VISIBLE);
            alarmDetailParent.startAnimation(pushInAnimation);
        } else {
            alarmDetailSwitch.setTag("off");
            alarmDetailSwitch.setSelected(false);
            alarmDetailParent.startAnimation(pushOutAnimation);
        }
    }

    /**
     * Expects the tag to already hold "on" or "off", as setSwitchState leaves it; saveAlarmConfig
     * later reads the same tag.
     */
    private void toggleSwitch(ImageView switchView) {
        boolean isOff = switchView.getTag().equals("off");
        if (isOff) {
            switchView.setTag("on");
            switchView.setSelected(true);
        } else {
            switchView.setTag("off");
            switchView.setSelected(false);
        }
    }

    /**
     * Called from both closeActivity and onDestroy, so it can run twice for one screen. The
     * receiver step copes with that because unregisterDisconnectReceiver nulls the field.
     */
    private void closeDevice() {
        this.dbHelper.close();
        releaseResources();
        unregisterDisconnectReceiver();
    }
    private void releaseResources() {
    }

    /**
     * what codes for messageHandler. Posting them instead of calling directly delays the view work
     * until onCreate has finished.
     */
    private final int MSG_SHOW_CFG_WND = 100;
    private final int MSG_HIDE_ALARM_IPC = 101;

    /**
     * Single-input devices have no channel to pick, so the channel rows are hidden and the record
     * delay row gets the last-item background.
     */
    private void hideUnusedRows() {
        if (!multipleAlarmIn) {
            alarmChannelLayout.setVisibility(View.GONE);
            recordChannelLayout.setVisibility(View.GONE);
            recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmOutChannelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both paths end in showAlarmConfig. With useLocalConfig false it shows a wait dialog and asks
     * the device, and the answer comes back through onAlarmInputInfo. With it true it redraws from
     * exAlarmInputInfo as held. The redraw is posted as MSG_SHOW_CFG_WND, with the channel in arg1
     * and the alarm-in position in arg2.
     */
    private void requestAlarmConfig(int selectedChannel, int alarmInIndex, boolean useLocalConfig) {
        if (!useLocalConfig) {
            showProgressDialog(R.string.common_msg_wait, false);
            //主动去设备查询配置
            AlarmInputManager.getInstance().queryAlarmInputState(device, selectedChannel);//加载或切换当前布防配置
        } else {
            if (!exAlarmInputInfo.stuAlarmIn.stuEventHandler.abFlashEn) {
                flashLightEnabled = false;
            }

            Message msg = new Message();
            // A channel of -1 is shown as channel 0. For example, (-1, 2) posts arg1 0 and arg2 2,
            // which showAlarmConfig draws as channelNames[0] with label number 03.
            selectedChannel = (selectedChannel == -1) ? 0 : selectedChannel;
            msg.what = MSG_SHOW_CFG_WND;
            msg.arg1 = selectedChannel;
            msg.arg2 = alarmInIndex;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Created during construction on the main thread, so it uses that looper. Messages posted from
     * onCreate are therefore handled only after onCreate returns and initViews has bound the
     * views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Queued messages can still arrive after closeActivity has called finish, so they are
            // dropped here.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_CFG_WND:
                    AlarmIpcOutsideActivity.this.showAlarmConfig(msg.arg1, msg.arg2);
                    break;
                case MSG_HIDE_ALARM_IPC:
                    AlarmIpcOutsideActivity.this.hideUnusedRows();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each label is the localized alarm-in string plus a two-digit, one-based number. A count of 3
     * gives suffixes 01, 02 and 03; a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount) {
        String alarmIn = AlarmIpcOutsideActivity.this.getString(R.string.remote_alarm_in);
        AlarmIpcOutsideActivity.this.alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++) {
            String alarmInName = alarmIn + String.format(Locale.US, " %02d", i + 1);
            AlarmIpcOutsideActivity.this.alarmInNames[i] = alarmInName;
        }
    }

    /**
     * Labels use the numbers in the array, not their positions: initData passes {1, 2} for two
     * outputs, giving 01 and 02 at indexes 0 and 1. An empty array leaves alarmOutNames as it was,
     * which can be null.
     */
    private void buildAlarmOutNames(int[] alarmOutNums) {
        int alarmOutCount = alarmOutNums.length;
        if (alarmOutCount > 0) {
            String alarmOutStr = AlarmIpcOutsideActivity.this.getString(R.string.fun_alarm_out);
            AlarmIpcOutsideActivity.this.alarmOutNames = new String[alarmOutCount];
            for (int i = 0; i < alarmOutCount; i++) {
                String name = alarmOutStr + String.format(Locale.US, " %02d", alarmOutNums[i]);
                AlarmIpcOutsideActivity.this.alarmOutNames[i] = name;
            }
        }
    }

    /**
     * Reverses the string built in openDetectSettings, "mask HH:MM:SS-HH:MM:SS". For example, "1
     * 08:00:00-17:30:00" sets dwRecordMask 1, begin 8:00:00 and end 17:30:00. Input in any other
     * shape throws from array indexing or parseInt.
     */
    private void parseTimeSection(String timeSection, CFG_TIME_SECTION section) {
        String[] timeItems = timeSection.split(" ");
        section.dwRecordMask = Integer.parseInt(timeItems[0]);
        String[] time = timeItems[1].split("-");
        String[] start = time[0].split(":");
        String[] end = time[1].split(":");
        section.nBeginHour = Integer.parseInt(start[0]);
        section.nBeginMin = Integer.parseInt(start[1]);
        section.nBeginSec = Integer.parseInt(start[2]);
        section.nEndHour = Integer.parseInt(end[0]);
        section.nEndMin = Integer.parseInt(end[1]);
        section.nEndSec = Integer.parseInt(end[2]);
    }

    /**
     * Binds every row and its click handler. onCreate runs it after initData because it reads
     * channelNames to hide the snap channel row when exactly one channel exists.
     */
    private void initViews() {

        //标题栏
        ((TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_alarm_ipc_outside);
        // Back in the title bar takes the same path as the hardware back key.
        ImageView leftView = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        leftView.setBackgroundResource(R.drawable.title_btn_back);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        // Nothing is written to the device until this save button is pressed; child screens only
        // change the local copy.
        ImageView rightView = (ImageView) findViewById(R.id.title_right_image);
        rightView.setBackgroundResource(R.drawable.title_save_btn);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAlarmConfig();
            }
        });

        //报警以及通道选择
        alarmChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel);
        alarmChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHOOSE_ALARM_CHANNEL);
            }
        });

        //开关按钮控制报警的使能
        alarmStartupSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup);
        alarmStartupLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmStartupSwitch);
            }
        });

        //打开关闭按钮对应详细报警子项
        alarmDetailSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail);
        alarmDetailLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDetailPanel();
            }
        });
        alarmDetailParent = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_parent);

        //选择具体的报警通道
        alarmInText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in);
        alarmInLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHOOSE_ALARM_IN);
            }
        });

        alarmDetectText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect);
        alarmDetectLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetectSettings();
            }
        });

        //设置消除抖动时间
        dejitterText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter);
        alarmDejitterLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter_layout);
        alarmDejitterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int waitTime;
                int maxValue;
                int minValue = 0;
                // The dejitter range depends on the device type: 0 to 100 seconds when dvrType is
                // EQ_ALARM_IPC, 0 to 600 otherwise. The current nEventLatch is passed as the
                // starting value.
                if (EQ_ALARM_IPC == AlarmIpcOutsideActivity.this.dvrType) {
                    maxValue = 100;
                } else {
                    maxValue = 600;
                }

                waitTime = AlarmIpcOutsideActivity.this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.nEventLatch;
                openDelaySetting(REQ_CHOOSE_ALARM_NOISE_REDUCE, waitTime, minValue, maxValue,
                        AlarmIpcOutsideActivity.this.getString(R.string.remote_dejitter));
            }
        });

        //设置报警触发方式
        sensorSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor);
        alarmSensorLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor_layout);
        alarmSensorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(sensorSwitch);
            }
        });


        //打开关闭检测到移动强制开启补光灯
        flashlightSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flash_light);
        flashlightLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_layout);
        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(flashlightSwitch);
            }
        });

        //检测到移动后打开补光灯的延时时间
        flashlightDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay);
        flashlightDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay_layout);
        flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flashlight and record delays share the 10 to 300 second range. The picked value
                // returns in onActivityResult under the same request code.
                int flashDelayTime = AlarmIpcOutsideActivity.this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.nFlashLatch;
                openDelaySetting(FLASHLIGHT_DELAY_TIME, flashDelayTime, 10, 300, AlarmIpcOutsideActivity.this.getString(R.string.remote_delay));
            }
        });

        //打开检测到移动时录像
        recordSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record);
        recordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_layout);
        recordLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(recordSwitch);
            }
        });

        //开始录像的延时时间
        recordDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay);
        recordDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay_layout);
        recordDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int recordDelayTime = AlarmIpcOutsideActivity.this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.nRecordLatch;
                openDelaySetting(RECORD_DELAY_TIME, recordDelayTime, 10, 300, AlarmIpcOutsideActivity.this.getString(R.string.remote_delay));
            }
        });

        //录像通道的选择
        recordChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel);
        recordChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel_layout);
        recordChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHOOSE_RECORD_CHANNEL);
            }
        });

        //报警后打开报警输出设备
        alarmOutSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout);
        alarmOutLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_layout);
        alarmOutLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(alarmOutSwitch);
            }
        });

        //报警后打开报警输出设备的延时时间
        alarmOutDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay);
        alarmOutDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay_layout);
        alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int minValue = 0;
                // The alarm output delay may be 0, unlike the flashlight and record delays, which
                // start at 10.
                int maxValue = 300;
                int alarmOutDelayTime = AlarmIpcOutsideActivity.this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.nAlarmOutLatch;
                openDelaySetting(ALARMOUT_DELAY_TIME,
                        alarmOutDelayTime, minValue, maxValue, AlarmIpcOutsideActivity.this.getString(R.string.remote_delay));
            }
        });

        //选择报警输出的设备
        alarmOutChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel);
        alarmOutChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel_layout);
        alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHOOSE_ALARM_OUT);
            }
        });

        //检测到移动后抓拍选项
        snapSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
        snapLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleSwitch(snapSwitch);
            }
        });
        //抓拍通道的选择
        snapChannelChooseLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChannelChooser(REQ_CHOOSE_SNAP_CHANNEL);
            }
        });
        // channelNames is set in initData, so this row stays visible if initData returned early
        // for a missing device.
        if (this.channelNames != null && this.channelNames.length == 1) {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Indexes in nums select from alarmOutNames, and any index at or past its length is skipped:
     * two names and nums {0, 3} give only the first label. With no names yet, labels are built
     * from nums itself; if that still leaves none, the text is left untouched.
     */
    private void showAlarmOutChannels(int[] nums) {
        if (this.alarmOutNames == null) {
            buildAlarmOutNames(nums);
        }
        if (this.alarmOutNames == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < nums.length; i++) {
            int index = nums[i];
            if (index < this.alarmOutNames.length) {
                buffer.append(this.alarmOutNames[index] + " ");
            }
        }
        alarmOutChannelText.setText(buffer.toString());
    }

    /**
     * Same lookup as showAlarmOutChannels, but against the video channel names; each label is
     * followed by a space.
     */
    private void showRecordChannels(int[] nums) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < nums.length; i++) {
            int index = nums[i];
            if (index < this.channelNames.length) {
                buffer.append(this.channelNames[index] + " ");
            }
        }
        this.recordChannelText.setText(buffer.toString());
    }

    /**
     * Mirror of showRecordChannels for the snapshot row.
     */
    private void showSnapChannels(int[] nums) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < nums.length; i++) {
            int index = nums[i];
            if (index < this.channelNames.length) {
                buffer.append(this.channelNames[index] + " ");
            }
        }
        this.snapChannelText.setText(buffer.toString());
    }

    /**
     * Redraws every row from exAlarmInputInfo. channelIndex must index channelNames, and
     * alarmInPos only sets the label number. Each boolean goes through setSwitchState, so every
     * tag matches the config before any toggle or save reads it.
     */
    private void showAlarmConfig(int channelIndex, int alarmInPos) {

        CFG_ALARM_MSG_HANDLE alarmMsgHandler = this.exAlarmInputInfo.stuAlarmIn.stuEventHandler;
        alarmChannelText.setText(channelNames[channelIndex]);
        this.setSwitchState(this.alarmStartupSwitch, this.exAlarmInputInfo.stuAlarmIn.bEnable);//报警启动

        alarmInText.setText(AlarmIpcOutsideActivity.this.getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInPos + 1));
        String second = AlarmIpcOutsideActivity.this.getString(R.string.remote_second);
        // The detection row shows no summary; its schedule is edited through openDetectSettings.
        this.alarmDetectText.setText("");//报警检测

        this.dejitterText.setText(String.valueOf(alarmMsgHandler.nEventLatch) + second);
        // Only nAlarmType 1 turns the sensor switch on. saveAlarmConfig writes back 1 or 0, so any
        // other stored type becomes 0 after a save.
        boolean sensorEnabled = this.exAlarmInputInfo.stuAlarmIn.nAlarmType == 1;
        setSwitchState(sensorSwitch, sensorEnabled);

        // flashLightEnabled never returns to true in this class, so once hidden these rows stay
        // hidden.
        if (this.flashLightEnabled) {
            setSwitchState(this.flashlightSwitch, alarmMsgHandler.bFlashEnable);
            this.flashlightDelayText.setText(alarmMsgHandler.nFlashLatch + second);
        } else {
            this.flashlightLayout.setVisibility(View.GONE);
            this.flashlightDelayLayout.setVisibility(View.GONE);
        }

        setSwitchState(this.recordSwitch, alarmMsgHandler.bRecordEnable);
        this.recordDelayText.setText(alarmMsgHandler.nRecordLatch + second);
        // Stored masks are expanded into index arrays by StringUtility.getUseFulChns before
        // lookup; the choosers in openChannelChooser get the same conversion.
        int[] channels = StringUtility.getUseFulChns(alarmMsgHandler.dwRecordMask);
        this.showRecordChannels(channels);

        setSwitchState(this.alarmOutSwitch, alarmMsgHandler.bAlarmOutEn);
        this.alarmOutDelayText.setText(alarmMsgHandler.nAlarmOutLatch + second);
        channels = StringUtility.getUseFulChns(alarmMsgHandler.dwAlarmOutMask);
        showAlarmOutChannels(channels);

        channels = StringUtility.getUseFulChns(alarmMsgHandler.dwSnapshot);
        showSnapChannels(channels);

        setSwitchState(this.snapSwitch, alarmMsgHandler.bSnapshotEn);
    }

    /**
     * currentIndex is a request code and also keys the result in onActivityResult. The two
     * single-choice rows send type 100 with their current value. The three multi-choice rows send
     * mask-derived arrays and no type, and any other code sends null arrays.
     */
    private void openChannelChooser(int currentIndex) {
        Intent it = new Intent();
        String[] channelNameArray = null;
        int[] channelValueArray = null;
        CFG_ALARM_MSG_HANDLE alarmMsgHandler = this.exAlarmInputInfo.stuAlarmIn.stuEventHandler;
        switch (currentIndex) {
            case REQ_CHOOSE_ALARM_CHANNEL:
                it.putExtra("type", 100);//单选
                channelValueArray = new int[]{this.alarmInChannel};
                channelNameArray = this.channelNames;
                break;
            case REQ_CHOOSE_ALARM_IN:
                it.putExtra("type", 100);//单选
                channelValueArray = new int[]{this.alarmInIndex};
                channelNameArray = this.alarmInNames;
                break;
            case REQ_CHOOSE_RECORD_CHANNEL:
                channelValueArray = StringUtility.getUseFulChns(alarmMsgHandler.dwRecordMask);
                channelNameArray = this.channelNames;
                break;
            case REQ_CHOOSE_ALARM_OUT:
                channelValueArray = StringUtility.getUseFulChns(alarmMsgHandler.dwAlarmOutMask);
                channelNameArray = alarmOutNames;
                break;
            case REQ_CHOOSE_SNAP_CHANNEL:
                channelValueArray = StringUtility.getUseFulChns(alarmMsgHandler.dwSnapshot);
                channelNameArray = this.channelNames;
                break;
        }
        it.putExtra("usefulChannel", channelValueArray);
        it.putExtra("channelNames", channelNameArray);
        it.setClass(this, ChannelChooseActivity.class);
        this.goToActivityForResult(it, currentIndex);
    }

    /**
     * All values are in seconds. DelaySettingActivity returns the chosen value as the "delay"
     * extra that onActivityResult reads.
     */
    private void openDelaySetting(int currentIndex, int delaySeconds, int minSeconds, int maxSeconds, String configTitle) {
        Intent it = new Intent();
        it.setClass(this, DelaySettingActivity.class);
        it.putExtra("delay", delaySeconds);//单位为秒
        it.putExtra("min", minSeconds);
        it.putExtra("max", maxSeconds);
        it.putExtra("configTitle", configTitle);
        this.goToActivityForResult(it, currentIndex);
    }

    /**
     * Flattens the 7 by 6 grid row by row into 42 strings, so entry i*6+j is row i, column j.
     * setTimeSection relies on the same order when the edited list comes back.
     */
    private void openDetectSettings() {
        ArrayList<String> timeList = new ArrayList<>();
        CFG_TIME_SECTION[][] timeSection = this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                String time = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", timeSection[i][j].dwRecordMask,
                        timeSection[i][j].nBeginHour, timeSection[i][j].nBeginMin, timeSection[i][j].nBeginSec,
                        timeSection[i][j].nEndHour, timeSection[i][j].nEndMin, timeSection[i][j].nEndSec);
                timeList.add(time);
            }
        }
        Intent it = new Intent();
        it.setClass(this, DetectShowActivity.class);
        it.putStringArrayListExtra("time", timeList);
        this.goToActivityForResult(it, REQ_CHOOSE_DETECT_TIME);
    }

    /**
     * Needs at least 42 entries in the parseTimeSection format; entry 15, for example, lands in
     * timeSection[2][3]. Each section is updated in place inside exAlarmInputInfo.
     */
    private void setTimeSection(ArrayList<String> timeList) {
        CFG_TIME_SECTION[][] timeSection = this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.stuTimeSection.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                this.parseTimeSection(timeList.get(i * 6 + j), timeSection[i][j]);
            }
        }
    }

    /**
     * Only the switch states are copied here. Delays, masks and the schedule were already written
     * into exAlarmInputInfo as each child screen returned, and onChannelChanged hides the wait
     * dialog when the device answers.
     */
    private void saveAlarmConfig() {
        //启动设置进度条
        showProgressDialog(R.string.common_msg_wait, false);

        CFG_ALARMIN_INFO alarmInInfo = this.exAlarmInputInfo.stuAlarmIn;
        CFG_ALARM_MSG_HANDLE alarmMsgHandler = alarmInInfo.stuEventHandler;

        //设置报警
        alarmInInfo.bEnable = alarmStartupSwitch.getTag().equals("on");
        //设置触发方式
        boolean sensorEnabled = sensorSwitch.getTag().equals("on");
        this.exAlarmInputInfo.stuAlarmIn.nAlarmType = sensorEnabled ? 1 : 0;
        //设置补光灯
        alarmMsgHandler.bFlashEnable = flashlightSwitch.getTag().equals("on");
        //设置录像
        alarmMsgHandler.bRecordEnable = recordSwitch.getTag().equals("on");
        //设置报警输出
        alarmMsgHandler.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
        //设置抓拍
        alarmMsgHandler.bSnapshotEn = snapSwitch.getTag().equals("on");

        // Sent for alarmInChannel only; alarmInIndex is not part of the request.
        AlarmInputManager.getInstance().setAlarmInputConfig(this.device, this.alarmInChannel, this.exAlarmInputInfo);
    }

    /**
     * Keeps tag and selected state in step. The tag is what toggleSwitch and saveAlarmConfig read;
     * the selected state is only set, never read here.
     */
    private void setSwitchState(ImageView target, boolean isChecked) {
        if (isChecked) {
            target.setTag("on");
            //开关开启
            target.setSelected(true);
        } else {
            target.setTag("off");
            //开关关闭
            target.setSelected(false);
        }
    }


    /**
     * Each child screen returns under the request code it was opened with. When data is null,
     * delay stays 0, so the delay cases still write 0 for a RESULT_OK without data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int selectedChannels;
        String second = AlarmIpcOutsideActivity.this.getString(R.string.remote_second);
        // Only RESULT_OK is handled, so cancelled child screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            int delay = 0;
            if (data != null) {
                delay = data.getIntExtra("delay", 0);
            }

            CFG_ALARM_MSG_HANDLE alarmMsgHandler = AlarmIpcOutsideActivity.this.exAlarmInputInfo.stuAlarmIn.stuEventHandler;
            switch (requestCode) {
                case REQ_CHOOSE_ALARM_CHANNEL:
                    if (data != null) {
                        // Changing channel fetches that channel's configuration from the device;
                        // on success the reply replaces exAlarmInputInfo, discarding unsaved
                        // edits.
                        selectedChannels = data.getIntExtra("channelNum", 0);
                        AlarmIpcOutsideActivity.this.alarmInChannel = selectedChannels;
                        requestAlarmConfig(selectedChannels, AlarmIpcOutsideActivity.this.alarmInIndex, false);
                    }
                    break;
                case REQ_CHOOSE_ALARM_IN:
                    if (data != null) {
                        selectedChannels = data.getIntExtra("channelNum", 0);
                        // channelNum must index alarmInNames. Only the label changes, since no
                        // configuration is loaded for a different alarm input.
                        AlarmIpcOutsideActivity.this.alarmInText.setText(AlarmIpcOutsideActivity.this.alarmInNames[selectedChannels]);
                        AlarmIpcOutsideActivity.this.alarmInIndex = selectedChannels;
                        AlarmIpcOutsideActivity.this.showAlarmConfig(this.alarmInChannel, AlarmIpcOutsideActivity.this.alarmInIndex);
                    }
                    break;
                case REQ_CHOOSE_DETECT_TIME:
                    if (data != null) {
                        ArrayList<String> timeList = data.getStringArrayListExtra("time");
                        AlarmIpcOutsideActivity.this.setTimeSection(timeList);
                    }
                    break;
                case REQ_CHOOSE_ALARM_NOISE_REDUCE:
                    this.dejitterText.setText(delay + second);
                    alarmMsgHandler.nEventLatch = delay;
                    break;
                case FLASHLIGHT_DELAY_TIME:
                    AlarmIpcOutsideActivity.this.flashlightDelayText.setText(delay + second);
                    alarmMsgHandler.nFlashLatch = delay;
                    break;
                case RECORD_DELAY_TIME:
                    AlarmIpcOutsideActivity.this.recordDelayText.setText(delay + second);
                    alarmMsgHandler.nRecordLatch = delay;
                    break;
                case REQ_CHOOSE_RECORD_CHANNEL:
                    if (data != null) {
                        int[] recordChannels = data.getIntArrayExtra("usefulChannel");
                        // intArrayToMask also receives the previous mask. The ab flag is raised
                        // for any non-empty selection and is not cleared here when the selection
                        // is empty.
                        alarmMsgHandler.dwRecordMask = StringUtility.intArrayToMask(recordChannels, alarmMsgHandler.dwRecordMask);
                        if (recordChannels.length > 0) {
                            alarmMsgHandler.abRecordMask = true;
                        }
                        this.showRecordChannels(recordChannels);
                    }
                    break;
                case ALARMOUT_DELAY_TIME:
                    AlarmIpcOutsideActivity.this.alarmOutDelayText.setText(delay + second);
                    alarmMsgHandler.nAlarmOutLatch = delay;
                    break;
                case REQ_CHOOSE_ALARM_OUT:
                    if (data != null) {
                        int[] alarmOutChannels = data.getIntArrayExtra("usefulChannel");
                        alarmMsgHandler.dwAlarmOutMask = StringUtility.intArrayToMask(alarmOutChannels, alarmMsgHandler.dwAlarmOutMask);
                        if (alarmOutChannels.length > 0) {
                            alarmMsgHandler.abAlarmOutMask = true;
                        }
                        this.showAlarmOutChannels(alarmOutChannels);
                    }
                    break;
                case REQ_CHOOSE_SNAP_CHANNEL:
                    if (data != null) {
                        int[] snapChannels = data.getIntArrayExtra("usefulChannel");
                        alarmMsgHandler.dwSnapshot = StringUtility.intArrayToMask(snapChannels, alarmMsgHandler.dwSnapshot);
                        if (snapChannels.length > 0) {
                            alarmMsgHandler.abSnapshot = true;
                        }
                        this.showSnapChannels(snapChannels);
                    }
                    break;
            }
        }
    }

    /**
     * Must run after readIntentExtras and before initViews. With no device it only shows a timeout
     * toast, leaving the names and channel names unset. Otherwise it sets the row layout from the
     * alarm-in count, builds labels and draws the intent's config without asking the device.
     */
    private void initData() {
        if (this.device == null) {
            showToast(R.string.common_msg_connect_timeout, 0);
            return;
        }
        //报警输入通道数
        if (this.alarmInCount > 1) {
            this.multipleAlarmIn = true;
        } else {
            this.multipleAlarmIn = false;
        }
        messageHandler.sendEmptyMessage(MSG_HIDE_ALARM_IPC);
        // Output numbers are one-based: an alarmOutCount of 3 gives {1, 2, 3}, used as label
        // numbers.
        int[] alarmOutNums = new int[alarmOutCount];
        for (int i = 0; i < alarmOutNums.length; i++) {
            alarmOutNums[i] = i + 1;
        }

        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutNums);

        // Names of the device's ordinary channels from the local channel store, looked up by
        // deviceId.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);

        requestAlarmConfig(alarmInChannel, 0, true);
    }

    /**
     * readIntentExtras comes first because initData needs the device and counts, and
     * setContentView must come before the findViewById calls in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readIntentExtras();
        //设置视图的相应界面
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarm_motion_config);
        initData();
        initViews();
        IntentFilter disconnectFilter = new IntentFilter();
        disconnectFilter.addAction("disconnect");
        this.disconnectReceiver = new DisconnectReceiver();
        // Registered last. It is unregistered after its first disconnect or in closeDevice,
        // whichever comes first.
        registerReceiver(this.disconnectReceiver, disconnectFilter);
    }

    /**
     * Reads every intent extra and prepares the panel animations. The "alamrNetInfo" extra must
     * hold a CFG_EXALARMINPUT_INFO, because its channel is read at once. deviceId defaults to -1,
     * and the device lookup may yield null, which initData handles.
     */
    private void readIntentExtras() {
        ActivityHelper.initActivity(this);
        this.dbHelper = new DBHelper();
        this.flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        this.dvrType = getIntent().getIntExtra("dvrType", 0);
        this.alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        this.alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        this.exAlarmInputInfo = (CFG_EXALARMINPUT_INFO) getIntent().getSerializableExtra("alamrNetInfo");
        this.alarmInChannel = this.exAlarmInputInfo.stuAlarmIn.nChannelID;
        this.device = DeviceManager.instance().getDeviceByID(this.deviceId);

        this.pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_in2);
        this.pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_out2);
        // Hides the panel only when the collapse animation ends, so the slide-out stays visible;
        // toggleDetailPanel depends on this.
        this.pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlarmIpcOutsideActivity.this.alarmDetailParent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs the dialog on the UI thread; with exitActivityAfterDisconnect true, its confirm button
     * closes the screen.
     */
    private void showErrorDialog(int resId, boolean exitActivityAfterDisconnect) {
        AlarmIpcOutsideActivity.this.runOnUiThread(new ErrorDialogTask(AlarmIpcOutsideActivity.this, resId, exitActivityAfterDisconnect));
    }

    //返回按钮事件
    final void closeActivity() {
        // Resources are released before finishing, so the second closeDevice in onDestroy finds
        // the receiver already gone.
        closeDevice();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that it always goes through closeActivity rather than the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A result of 0 means saved; any other value shows the failure toast.
     */
    @Override
    public void onChannelChanged(int result) {
        hindProgressDialog();

        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, AlarmIpcOutsideActivity.ALARM_IPC_OUTSIDE_SUCCESS);
        } else {
            showToast(R.string.common_msg_save_cfg_failed, 0);
        }
    }

    /**
     * On success the whole working copy is replaced; on failure the previous config and display
     * stay as they were.
     */
    @Override
    public void onAlarmInputInfo(int result, LoginHandle loginHandle, Integer index, Integer fucType, CFG_EXALARMINPUT_INFO config) {
        hindProgressDialog();
        if (result != 0) {
            showToast(R.string.common_msg_get_cfg_failed, 0);
            return;
        }
        this.exAlarmInputInfo = config;

        if (!this.exAlarmInputInfo.stuAlarmIn.stuEventHandler.abFlashEn)
            this.flashLightEnabled = false;

        Message msg = new Message();
        // Redraws with the stored channel and alarm-in position, not the reply's index, and maps a
        // -1 channel to 0 first.
        if (this.alarmInChannel == -1) {
            this.alarmInChannel = 0;
        }
        msg.what = MSG_SHOW_CFG_WND;
        msg.arg1 = this.alarmInChannel;
        msg.arg2 = this.alarmInIndex;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        AlarmInputManager.getInstance().setListener(null);
        closeDevice();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Written under lock so the receiver reads it together with pendingDisconnect.
        synchronized (lock) {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        synchronized (lock) {
            activityState = ActivityState.Resume;
            // A disconnect that arrived while paused is shown now, once, and the flag is cleared.
            if (pendingDisconnect) {
                pendingDisconnect = false;
                showErrorDialog(R.string.dev_state_disconnected, true);
            }
        }
        AlarmInputManager.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Handles only the first "disconnect" broadcast: it shows the error dialog, or defers it when
     * paused, then unregisters itself.
     */
    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("disconnect")) {
                synchronized (lock) {
                    if (activityState == ActivityState.Pause)
                        pendingDisconnect = true;
                    else
                        showErrorDialog(R.string.dev_state_disconnected, true);
                }
                unregisterDisconnectReceiver();
            }
        }
    }

    /**
     * The null check and the cleared field make repeated calls from the receiver, closeActivity
     * and onDestroy harmless.
     */
    private void unregisterDisconnectReceiver() {
        if (disconnectReceiver != null) {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }

}
