/*
 * Shows and edits one alarm-input configuration for a device channel. initState reads the config
 * and counts from the launching intent, initData builds the label arrays, and the handler fills
 * the views once onCreate has finished. Each row either flips a switch or opens a chooser or delay
 * screen, and onActivityResult writes the returned value straight into alarmInfo and its event
 * handler. saveConfig copies the switch tags into that same object and hands it to
 * AlarmConfigController, while a channel change refetches through the controller and the answer
 * arrives in onGetConfigResult. A disconnect broadcast raises a closing error dialog, deferred
 * under stateLock while the screen is paused.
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

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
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

import alarmconfig.AlarmConfigController;
import alarmconfig.AlarmConfigController.AlarmConfigListener;
import helper.ActivityHelper;
import com.mm.android.phone.remoteconfig.alarmmotion.ErrorDialogTask;

/**
 * Implements AlarmConfigListener so the controller can report fetch and save outcomes back into
 * this screen; it is registered as listener in onResume and replaced by null in clearPending.
 */
public class AlarmMotionActivity extends BaseActivity implements AlarmConfigListener
{
    /**
     * Slide-in played when the detail panel opens; loaded in initState.
     */
    private Animation pushInAnimation;
    
    /**
     * Slide-out played when the detail panel closes; its listener sets the panel to GONE only when
     * the slide ends, so the panel stays visible while it moves.
     */
    private Animation pushOutAnimation;
    
    private View alarmChannelLayout;
    
    private TextView alarmChannelText;
    
    private View alarmStartupLayout;
    
    /**
     * Like every switch image here, its state lives in the tag as the string "on" or "off";
     * saveConfig reads the tag, not the selected flag.
     */
    private ImageView alarmStartupSwitch;
    
    private View alarmDetailLayout;
    
    private ImageView alarmDetailSwitch;
    
    /**
     * Collapsible container opened and closed through alarmDetailSwitch.
     */
    private View alarmDetailPanel;
    
    private View alarmInLayout;
    
    private TextView alarmInText;
    
    private View alarmDetectLayout;
    
    private TextView alarmDetectText;
    
    private View alarmDejitterLayout;
    
    private TextView alarmDejitterText;
    
    private View alarmSensorLayout;
    
    private ImageView alarmSensorSwitch;
    
    private View alarmFlashlightLayout;
    
    private ImageView alarmFlashlightSwitch;
    
    private View alarmFlashlightDelayLayout;
    
    private TextView alarmFlashlightDelayText;
    
    private View alarmRecordLayout;
    
    private ImageView alarmRecordSwitch;
    
    private View alarmRecordDelayLayout;
    
    private TextView alarmRecordDelayText;
    
    private View alarmRecordChannelLayout;
    
    private TextView alarmRecordChannelText;
    
    private View alarmAlarmOutLayout;
    
    private ImageView alarmAlarmOutSwitch;
    
    private View alarmAlarmOutDelayLayout;
    
    private TextView alarmAlarmOutDelayText;
    
    private View alarmAlarmOutChannelLayout;
    
    private TextView alarmAlarmOutChannelText;
    
    private View snapLayout;
    
    private ImageView snapSwitch;
    
    private View snapChannelChooseLayout;
    
    private TextView snapChannelText;
    
    /**
     * The config being edited: seeded from the intent, replaced by each successful fetch, and
     * mutated in place by onActivityResult and saveConfig.
     */
    private CFG_ALARMIN_INFO alarmInfo;
    
    /**
     * Labels for the alarm-input chooser, one per input, built from alarmInCount; showAlarmInfo
     * indexes it with its first argument, so that index must be below alarmInCount.
     */
    private String[] alarmInNames;
    
    /**
     * Alarm-output labels; stays null while no output ids have been given, and then
     * showAlarmOutChannels leaves its text unchanged.
     */
    private String[] alarmOutNames;
    
    /**
     * Video channel names from ChannelManager, used by the record and snapshot choosers; when
     * there is exactly one, initViews hides the snapshot channel row.
     */
    private String[] channelNames;
    
    private Device device;
    
    /**
     * Recomputed in initData from alarmInCount; false hides the rows that only matter with more
     * than one input.
     */
    private boolean multipleAlarmIn = true;
    
    private int deviceId;
    
    /**
     * Device channel whose config is shown, taken from alarmInfo.nChannelID and replaced by the
     * channel chooser (request 108); a value of -1 is displayed as label index 0.
     */
    private int channelId = 0;
    
    /**
     * Alarm-input index chosen with request 110; kept across channel refetches so the same input
     * stays selected.
     */
    private int alarmInChannelIndex = 0;
    
    private DBHelper dbHelper;
    
    /**
     * Device type from the intent; only the value 20 is checked, lowering the dejitter maximum.
     */
    private int dvrType;
    
    /**
     * Counts from the intent, 0 when the extra is absent; they size the alarm-in label array and
     * the alarm-out id list.
     */
    private Integer alarmInCount = 0;
    
    private Integer alarmOutCount = 0;
    
    /**
     * Starts from the intent extra and is only ever turned off afterwards, when a config reports
     * abFlashEn false; once off, showAlarmInfo hides both flash rows.
     */
    private boolean flashLightEnabled = true;
    
    private static enum ActivityState
    {
        Pause, Resume;
    }
    
    /**
     * Written in onPause and onResume and read by DisconnectReceiver, all under stateLock; null
     * before the first onResume, which the receiver treats like Resume.
     */
    private ActivityState activityState;
    
    /**
     * Set when a disconnect arrives while paused; onResume then shows the dialog.
     */
    private boolean disconnected = false;
    
    /**
     * Monitor object guarding activityState and disconnected.
     */
    private byte[] stateLock = new byte[1];
    
    /**
     * Registered in onCreate and unregistered after its first disconnect or on release; null once
     * unregistered.
     */
    private DisconnectReceiver disconnectReceiver;
    
    // 100: show the alarm config, 101: hide rows not needed for a single alarm input
    private Handler handler = new Handler()
    {
        // Messages are posted from onCreate before initViews has run, but a handler built on the
        // main thread delivers them only after onCreate returns, so the view fields are already
        // set when they are handled.
        @Override
        public void handleMessage(Message msg)
        {
            // Drops messages that arrive once the activity is finishing, when its views are about
            // to go away.
            if (isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case 100:
                    // arg1 selects the alarm label, e.g. 2 shows alarmInNames[2]; arg2 is the
                    // input number printed as arg2 + 1.
                    int channelIndex = msg.arg1;
                    int alarmInIndex = msg.arg2;
                    showAlarmInfo(channelIndex, alarmInIndex);
                    break;
                case 101:
                    hideUnusedRows();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Opening makes the panel visible before sliding it in; closing only starts the slide-out, and
     * the listener set in initState hides the panel when the slide ends.
     */
    private void toggleDetailPanel()
    {
        if (alarmDetailSwitch.getTag().equals("off"))
        {
            alarmDetailSwitch.setTag("on");
            alarmDetailSwitch.setSelected(true);
            alarmDetailPanel.setVisibility(View.VISIBLE);
            alarmDetailPanel.startAnimation(pushInAnimation);
        }
        else
        {
            alarmDetailSwitch.setTag("off");
            alarmDetailSwitch.setSelected(false);
            alarmDetailPanel.startAnimation(pushOutAnimation);
        }
    }
    
    /**
     * Flips tag and selection together so the tag read by saveConfig matches what the user sees;
     * the tag must already be "on" or "off", which setSwitchState sets for each toggled switch in
     * showAlarmInfo.
     */
    private void toggleSwitch(ImageView s)
    {
        if (s.getTag().equals("off"))
        {
            s.setTag("on");
            s.setSelected(true);
        }
        else
        {
            s.setTag("off");
            s.setSelected(false);
        }
    }
    
    /**
     * Called from both closeActivity and onDestroy, so it can run twice;
     * unregisterDisconnectReceiver skips the second unregister because it clears its field.
     */
    private void releaseResources()
    {
        dbHelper.close();
        clearPending();
        unregisterDisconnectReceiver();
    }
    
    /**
     * With one or no alarm input, hides the alarm channel, record-channel and alarm-out-channel
     * rows and restyles the record-delay row as the last item of its table; nothing here makes
     * them visible again.
     */
    private void hideUnusedRows()
    {
        if (!multipleAlarmIn)
        {
            alarmChannelLayout.setVisibility(View.GONE);
            alarmRecordChannelLayout.setVisibility(View.GONE);
            alarmRecordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
            alarmAlarmOutChannelLayout.setVisibility(View.GONE);
        }
    }
    
    // On first load the config passed in the intent is shown directly; otherwise it is fetched from the device
    private void requestAlarmInfo(int channelId, int alarmInIndex, boolean isFirst)
    {
        // Later loads go through the controller; the progress dialog stays up until
        // onGetConfigResult hides it.
        if (!isFirst)
        {
            showProgressDialog(R.string.common_msg_wait, false);
            AlarmConfigController.getInstance().getAlarmInfo(device, channelId);
        }
        else
        {
            // A config without the flash capability turns flash editing off for the rest of this
            // screen.
            if (!alarmInfo.stuEventHandler.abFlashEn)
            {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // Maps -1 to label index 0 for display; only the local parameter changes, the field
            // keeps its value.
            if (channelId == -1)
            {
                channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = channelId;
            msg.arg2 = alarmInIndex;
            // Posted rather than shown directly so the views looked up in initViews exist when it
            // is handled.
            handler.sendMessage(msg);
        }
    }

    /**
     * With alarmInCount 3 the labels are the remote_alarm_in text followed by " 01", " 02" and "
     * 03"; a count of 0 gives an empty array.
     */
    private void buildAlarmInNames(int alarmInCount)
    {
        String alarm = getString(R.string.remote_alarm_in);
        alarmInNames = new String[alarmInCount];
        for (int i = 0; i < alarmInCount; i++)
        {
            // Locale.US keeps the two-digit numbering in ASCII digits whatever the device locale
            // is.
            alarmInNames[i] = alarm + String.format(Locale.US, " %02d", i + 1);
        }
    }

    /**
     * Names outputs by the ids given, not by position: ids {1, 2} give labels ending in " 01" and
     * " 02". An empty array leaves alarmOutNames as it was.
     */
    private void buildAlarmOutNames(int[] alarmOutIds)
    {
        int alarmOutCount = alarmOutIds.length;
        if (alarmOutCount > 0)
        {
            String alarmOut = getString(R.string.fun_alarm_out);
            alarmOutNames = new String[alarmOutCount];
            for (int i = 0; i < alarmOutIds.length; i++)
            {
                alarmOutNames[i] = alarmOut + String.format(Locale.US, " %02d", alarmOutIds[i]);
            }
        }
    }

    // Parses "mask HH:mm:ss-HH:mm:ss" into the section
    private void parseTimeSection(String time, CFG_TIME_SECTION section)
    {
        // Example: "1 08:00:00-17:30:00" sets the mask to 1, the begin time to 8, 0, 0 and the end
        // time to 17, 30, 0, the inverse of the format written in openDetectSchedule; input of
        // another shape throws an index or number format exception.
        String[] parts = time.split(" ");
        section.dwRecordMask = Integer.parseInt(parts[0]);
        String[] clockPart = parts[1].split("-");
        String[] startClock = clockPart[0].split(":");
        String[] endClock = clockPart[1].split(":");
        section.nBeginHour = Integer.parseInt(startClock[0]);
        section.nBeginMin = Integer.parseInt(startClock[1]);
        section.nBeginSec = Integer.parseInt(startClock[2]);
        section.nEndHour = Integer.parseInt(endClock[0]);
        section.nEndMin = Integer.parseInt(endClock[1]);
        section.nEndSec = Integer.parseInt(endClock[2]);
    }

    /**
     * Looks up each row, keeps its value view, and wires its click either to a switch toggle or to
     * a chooser or delay screen whose request code onActivityResult uses to route the answer back.
     */
    private void initViews()
    {
        final TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        title.setText(R.string.remote_type_alarm_local);
        ImageView back = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        // Back goes through closeActivity so resources are released before finishing.
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                closeActivity();
            }
        });
        ImageView confirm = (ImageView) findViewById(R.id.title_right_image);
        confirm.setBackgroundResource(R.drawable.title_save_btn);
        confirm.setVisibility(View.VISIBLE);
        // Saving is asynchronous; the outcome arrives in onSaveConfigResult.
        confirm.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                saveConfig();
            }
        });
        alarmChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel);
        alarmChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel_layout);
        alarmChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Request 108 picks the alarm channel; its answer triggers a refetch for that
                // channel.
                openChannelChooser(108);
            }
        });
        alarmStartupSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup);
        alarmStartupLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup_layout);
        alarmStartupLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(alarmStartupSwitch);
            }
        });
        alarmDetailSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail);
        alarmDetailLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_layout);
        alarmDetailLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleDetailPanel();
            }
        });
        alarmDetailPanel = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_parent);
        alarmInText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in);
        alarmInLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in_layout);
        alarmInLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Request 110 picks an alarm-input index from the same label list as 108.
                openChannelChooser(110);
            }
        });
        alarmDetectText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect);
        alarmDetectLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect_layout);
        alarmDetectLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openDetectSchedule();
            }
        });
        alarmDejitterText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter);
        alarmDejitterLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter_layout);
        alarmDejitterLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Dejitter may be set from 0 to 600, or from 0 to 100 when dvrType is 20.
                int maxValue = 600;
                if (20 == dvrType)
                {
                    maxValue = 100;
                }
                int delay = alarmInfo.stuEventHandler.nEventLatch;
                openDelaySettings(103, delay, 0, maxValue, getString(R.string.remote_dejitter));
            }
        });
        alarmSensorSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor);
        alarmSensorLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor_layout);
        alarmSensorLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(alarmSensorSwitch);
            }
        });
        alarmFlashlightSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flash_light);
        alarmFlashlightLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_layout);
        alarmFlashlightLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(alarmFlashlightSwitch);
            }
        });
        alarmFlashlightDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay);
        alarmFlashlightDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay_layout);
        alarmFlashlightDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Flash and record delays allow 10 to 300; the alarm-out delay below allows 0 to
                // 300.
                int delay = alarmInfo.stuEventHandler.nFlashLatch;
                openDelaySettings(104, delay, 10, 300, getString(R.string.remote_delay));
            }
        });
        alarmRecordSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record);
        alarmRecordLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_layout);
        alarmRecordLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(alarmRecordSwitch);
            }
        });
        alarmRecordDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay);
        alarmRecordDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay_layout);
        alarmRecordDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int delay = alarmInfo.stuEventHandler.nRecordLatch;
                openDelaySettings(105, delay, 10, 300, getString(R.string.remote_delay));
            }
        });
        alarmRecordChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel);
        alarmRecordChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel_layout);
        alarmRecordChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openChannelChooser(109);
            }
        });
        alarmAlarmOutSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout);
        alarmAlarmOutLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_layout);
        alarmAlarmOutLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(alarmAlarmOutSwitch);
            }
        });
        alarmAlarmOutDelayText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay);
        alarmAlarmOutDelayLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay_layout);
        alarmAlarmOutDelayLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
                openDelaySettings(106, delay, 0, 300, getString(R.string.remote_delay));
            }
        });
        alarmAlarmOutChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel);
        alarmAlarmOutChannelLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel_layout);
        alarmAlarmOutChannelLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openChannelChooser(111);
            }
        });
        snapSwitch = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap);
        snapChannelText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
        snapLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_layout);
        snapLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleSwitch(snapSwitch);
            }
        });
        snapChannelChooseLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
        snapChannelChooseLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                openChannelChooser(112);
            }
        });
        // channelNames is already filled because initData runs before initViews; it is null only
        // when initData returned early without a device.
        if (channelNames != null && channelNames.length == 1)
        {
            snapChannelChooseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Joins output labels with trailing spaces; indices at or past the label count are skipped,
     * e.g. {0, 5} with two names shows only the first. When no names exist yet they are built from
     * the given indices themselves, and if that still leaves none the text is left unchanged.
     */
    private void showAlarmOutChannels(int[] channel)
    {
        if (alarmOutNames == null)
        {
            buildAlarmOutNames(channel);
        }
        if (alarmOutNames == null)
        {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channel.length; i++)
        {
            int index = channel[i];
            if (index < alarmOutNames.length)
            {
                sb.append(alarmOutNames[index] + " ");
            }
        }
        alarmAlarmOutChannelText.setText(sb.toString());
    }

    /**
     * Same index-to-name join over channelNames; out-of-range indices are dropped and an empty
     * array clears the text.
     */
    private void showRecordChannels(int[] channel)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channel.length; i++)
        {
            int index = channel[i];
            if (index < channelNames.length)
            {
                sb.append(channelNames[index] + " ");
            }
        }
        alarmRecordChannelText.setText(sb.toString());
    }

    /**
     * Same join as showRecordChannels, written to the snapshot row.
     */
    private void showSnapshotChannels(int[] channel)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < channel.length; i++)
        {
            int index = channel[i];
            if (index < channelNames.length)
            {
                sb.append(channelNames[index] + " ");
            }
        }
        snapChannelText.setText(sb.toString());
    }

    /**
     * Pushes alarmInfo into its rows: booleans through setSwitchState so tags stay in step, delays
     * with the seconds suffix, and the three masks through StringUtility.getUseFulChns before
     * listing their names.
     */
    private void showAlarmInfo(int alarmInChannelIndex, int alarmInIndex)
    {
        CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
        // The first argument selects the alarm label, so it must be a valid index into
        // alarmInNames.
        alarmChannelText.setText(alarmInNames[alarmInChannelIndex]);
        setSwitchState(alarmStartupSwitch, alarmInfo.bEnable);
        alarmInText.setText(getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", alarmInIndex + 1));
        String sec = getString(R.string.remote_second);
        // The schedule row shows no summary; its content is edited in DetectShowActivity.
        alarmDetectText.setText("");
        alarmDejitterText.setText(String.valueOf(handle.nEventLatch) + sec);
        boolean sensorEnable = false;
        // Only nAlarmType 1 counts as sensor on; saveConfig writes back 1 or 0.
        if (alarmInfo.nAlarmType == 1)
        {
            sensorEnable = true;
        }
        setSwitchState(alarmSensorSwitch, sensorEnable);
        // Rows hidden here are never made visible again by this class.
        if (flashLightEnabled)
        {
            setSwitchState(alarmFlashlightSwitch, handle.bFlashEnable);
            alarmFlashlightDelayText.setText(handle.nFlashLatch + sec);
        }
        else
        {
            alarmFlashlightLayout.setVisibility(View.GONE);
            alarmFlashlightDelayLayout.setVisibility(View.GONE);
        }
        setSwitchState(alarmRecordSwitch, handle.bRecordEnable);
        alarmRecordDelayText.setText(handle.nRecordLatch + sec);
        showRecordChannels(StringUtility.getUseFulChns(handle.dwRecordMask));
        setSwitchState(alarmAlarmOutSwitch, handle.bAlarmOutEn);
        alarmAlarmOutDelayText.setText(handle.nAlarmOutLatch + sec);
        showAlarmOutChannels(StringUtility.getUseFulChns(handle.dwAlarmOutMask));
        showSnapshotChannels(StringUtility.getUseFulChns(handle.dwSnapshot));
        setSwitchState(snapSwitch, handle.bSnapshotEn);
    }

    /**
     * Builds the chooser intent for one request code: 108 and 110 send a single preselected index
     * with the alarm-in labels and type 100, while 109, 111 and 112 send the channels read from
     * the matching mask with video or output names. Any other code sends null extras.
     */
    private void openChannelChooser(int requestCode)
    {
        Intent intent = new Intent();
        int[] checkedChannel = null;
        String[] channelTitles = null;
        CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
        switch(requestCode)
        {
            case 108:
                intent.putExtra("type", 100);
                checkedChannel = new int[] { channelId };
                channelTitles = alarmInNames;
                break;
            case 110:
                intent.putExtra("type", 100);
                checkedChannel = new int[] { alarmInChannelIndex };
                channelTitles = alarmInNames;
                break;
            case 109:
                checkedChannel = StringUtility.getUseFulChns(handle.dwRecordMask);
                channelTitles = channelNames;
                break;
            case 111:
                checkedChannel = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
                channelTitles = alarmOutNames;
                break;
            case 112:
                checkedChannel = StringUtility.getUseFulChns(handle.dwSnapshot);
                channelTitles = channelNames;
                break;
            default:
                break;
        }
        intent.putExtra("usefulChannel", checkedChannel);
        intent.putExtra("channelNames", channelTitles);
        intent.setClass(this, ChannelChooseActivity.class);
        goToActivityForResult(intent, requestCode);
    }

    /**
     * DelaySettingActivity receives the current value and its allowed range; the chosen value
     * comes back as the "delay" extra under the same request code.
     */
    private void openDelaySettings(int requestCode, int delay, int min, int max,
            String title)
    {
        Intent intent = new Intent();
        intent.setClass(this, DelaySettingActivity.class);
        intent.putExtra("delay", delay);
        intent.putExtra("min", min);
        intent.putExtra("max", max);
        intent.putExtra("configTitle", title);
        goToActivityForResult(intent, requestCode);
    }

    // Schedule is 7 days with 6 time sections each
    private void openDetectSchedule()
    {
        // Flattens the 7 by 6 grid day by day into 42 strings, section j of day i at position i *
        // 6 + j, e.g. day 1 section 0 lands at 6, in the shape parseTimeSection reads.
        ArrayList<String> timeArrayList = new ArrayList<String>();
        CFG_TIME_SECTION[][] schedule = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                String timePeriod = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d",
                        schedule[i][j].dwRecordMask, schedule[i][j].nBeginHour, schedule[i][j].nBeginMin,
                        schedule[i][j].nBeginSec, schedule[i][j].nEndHour, schedule[i][j].nEndMin, schedule[i][j].nEndSec);
                timeArrayList.add(timePeriod);
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, DetectShowActivity.class);
        intent.putStringArrayListExtra("time", timeArrayList);
        // Request 102 brings the edited list back to parseSchedule.
        goToActivityForResult(intent, 102);
    }

    /**
     * Writes the returned strings into the existing CFG_TIME_SECTION objects in the order they
     * were sent, e.g. entry 15 goes to day 2, section 3; the list must hold at least 42 entries.
     */
    private void parseSchedule(ArrayList<String> schedule)
    {
        CFG_TIME_SECTION[][] arr = alarmInfo.stuTimeSection;
        for (int i = 0; i < 7; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                parseTimeSection(schedule.get(i * 6 + j), arr[i][j]);
            }
        }
    }

    /**
     * Only the six switch states are copied here; delays, masks and the schedule were already
     * written into alarmInfo as each sub-screen returned. The local saveConfig refers to the same
     * object as alarmInfo, so these edits stay in the field too.
     */
    private void saveConfig()
    {
        showProgressDialog(R.string.common_msg_wait, false);
        CFG_ALARMIN_INFO saveConfig = alarmInfo;
        CFG_ALARM_MSG_HANDLE alarmHandle = saveConfig.stuEventHandler;
        boolean enabled = alarmStartupSwitch.getTag().equals("on");
        saveConfig.bEnable = enabled;
        enabled = alarmSensorSwitch.getTag().equals("on");
        saveConfig.nAlarmType = enabled ? 1 : 0;
        enabled = alarmFlashlightSwitch.getTag().equals("on");
        alarmHandle.bFlashEnable = enabled;
        enabled = alarmRecordSwitch.getTag().equals("on");
        alarmHandle.bRecordEnable = enabled;
        enabled = alarmAlarmOutSwitch.getTag().equals("on");
        alarmHandle.bAlarmOutEn = enabled;
        enabled = snapSwitch.getTag().equals("on");
        alarmHandle.bSnapshotEn = enabled;
        // Saves under the current channelId field; the progress dialog shown above is hidden in
        // onSaveConfigResult.
        AlarmConfigController.getInstance().saveAlarmInfo(device, channelId, saveConfig);
    }

    /**
     * Keeps tag and selected state in step; every switch value shown from alarmInfo passes through
     * here.
     */
    private void setSwitchState(ImageView view, boolean state)
    {
        if (state)
        {
            view.setTag("on");
            view.setSelected(true);
        }
        else
        {
            view.setTag("off");
            view.setSelected(false);
        }
    }
    
    /**
     * Posts the dialog to the UI thread; with finish true, confirming it closes the activity.
     */
    private void showErrorDialog(int errorType, boolean finish)
    {
        runOnUiThread(new ErrorDialogTask(this, errorType, finish));
    }
    
    /**
     * Must run before initData and initViews: it supplies the device, counts, alarmInfo and
     * channelId they rely on.
     */
    private void initState()
    {
        ActivityHelper.initActivity(this);
        CFG_ALARMIN_INFO alarmMotionInfo;
        dbHelper = new DBHelper();
        // Flash editing defaults to on when the caller sends no extra.
        flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", true);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        dvrType = getIntent().getIntExtra("dvrType", 0);
        alarmInCount = getIntent().getIntExtra("alarmInCount", 0);
        alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
        // The caller must pass the config; channelId is read from it on the next lines.
        alarmMotionInfo = (CFG_ALARMIN_INFO) getIntent().getSerializableExtra("alarmMotionInfo");
        alarmInfo = alarmMotionInfo;
        channelId = alarmInfo.nChannelID;
        // device stays null when no device matches deviceId, including the -1 default, and
        // initData then only shows a toast.
        device = DeviceManager.instance().getDeviceByID(deviceId);
        pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_in2);
        pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_out2);
        pushOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            // Hides the panel only after the slide-out has played.
            public void onAnimationEnd(Animation animation)
            {
                alarmDetailPanel.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Clearing the field makes later calls, from the receiver, closeActivity or onDestroy, skip
     * the unregister.
     */
    private void unregisterDisconnectReceiver()
    {
        if (disconnectReceiver != null)
        {
            unregisterReceiver(disconnectReceiver);
            disconnectReceiver = null;
        }
    }
    
    private void initData()
    {
        // Without a device a timeout toast is shown and names, channel list and config display are
        // left unset.
        if (device == null)
        {
            showToast(R.string.common_msg_connect_timeout, 0);
            return;
        }
        if (alarmInCount > 1)
        {
            multipleAlarmIn = true;
        }
        else
        {
            multipleAlarmIn = false;
        }
        // Posted, so the rows are hidden only after initViews has found them.
        handler.sendEmptyMessage(101);
        // Outputs are numbered from 1: a count of 3 gives ids {1, 2, 3}, so the labels end in 01
        // to 03.
        int[] alarmOutIds = new int[alarmOutCount];
        for (int i = 0; i < alarmOutCount; i++)
        {
            alarmOutIds[i] = i + 1;
        }
        buildAlarmInNames(alarmInCount);
        buildAlarmOutNames(alarmOutIds);
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        // First load shows the intent's config for alarm input 0 without contacting the device.
        requestAlarmInfo(channelId, 0, true);
    }
    
    /**
     * Shared exit for the title back button, the back key and the error dialog: releases resources
     * first, then finishes.
     */
    public final void closeActivity()
    {
        releaseResources();
        finish();
    }
    
    /**
     * On success replaces alarmInfo with the fetched config and posts a redraw for the current
     * channel and alarm-input index; on failure the previous config stays on screen and a toast is
     * shown. The dialog from requestAlarmInfo is hidden either way.
     */
    @Override
    public void onGetConfigResult(int errorID, LoginHandle handle, Integer channelId,
			Integer alarmInId, CFG_ALARMIN_INFO alarmInInfo) {
        hindProgressDialog();
        if (errorID == 0)
        {
            alarmInfo = alarmInInfo;
            if (!alarmInInfo.stuEventHandler.abFlashEn)
            {
                flashLightEnabled = false;
            }
            Message msg = new Message();
            // Here -1 is turned into 0 in the field itself, so later saves also use channel 0.
            if (this.channelId == -1)
            {
                this.channelId = 0;
            }
            msg.what = 100;
            msg.arg1 = this.channelId;
            msg.arg2 = alarmInChannelIndex;
            handler.sendMessage(msg);
        }
        else
        {
            showToast(R.string.common_msg_get_cfg_failed, 0);
        }
    }
    
    @Override
    public void onSaveConfigResult(int errorID)
    {
        // Hides the progress dialog from saveConfig before reporting the outcome as a toast.
        hindProgressDialog();
        if (errorID == 0)
        {
            showToast(R.string.common_msg_save_cfg_success, 20000);
        }
        else
        {
            showToast(R.string.common_msg_save_cfg_failed, 0);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing; each accepted result updates both the row text and
        // alarmInfo.
        if (resultCode == RESULT_OK)
        {
            String sec = getString(R.string.remote_second);
            int delaySeconds = 0;
            // Delay results without data fall back to 0 seconds.
            if (data != null)
            {
                delaySeconds = data.getIntExtra("delay", 0);
            }
            CFG_ALARM_MSG_HANDLE alarmHandle = alarmInfo.stuEventHandler;
            switch (requestCode)
            {
                case 102:
                    if (data != null)
                    {
                        // Nothing on screen changes because the schedule row shows no summary.
                        parseSchedule(data.getStringArrayListExtra("time"));
                    }
                    break;
                case 103:
                    alarmDejitterText.setText(delaySeconds + sec);
                    alarmHandle.nEventLatch = delaySeconds;
                    break;
                case 104:
                    alarmFlashlightDelayText.setText(delaySeconds + sec);
                    alarmHandle.nFlashLatch = delaySeconds;
                    break;
                case 105:
                    alarmRecordDelayText.setText(delaySeconds + sec);
                    alarmHandle.nRecordLatch = delaySeconds;
                    break;
                case 106:
                    alarmAlarmOutDelayText.setText(delaySeconds + sec);
                    alarmHandle.nAlarmOutLatch = delaySeconds;
                    break;
                case 108:
                    if (data != null)
                    {
                        // A new channel triggers a fetch whose result replaces the whole
                        // alarmInfo, including edits not yet saved.
                        channelId = data.getIntExtra("channelNum", 0);
                        requestAlarmInfo(channelId, alarmInChannelIndex, false);
                    }
                    break;
                case 112:
                    if (data != null)
                    {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        // The chooser returns indices, which intArrayToMask turns into the mask
                        // field given the old mask; the ab flag below is set only for a non-empty
                        // choice and is not cleared here.
                        alarmHandle.dwSnapshot = StringUtility.intArrayToMask(channels,
                                alarmHandle.dwSnapshot);
                        if (channels.length > 0)
                        {
                            alarmHandle.abSnapshot = true;
                        }
                        showSnapshotChannels(channels);
                    }
                    break;
                case 109:
                    if (data != null)
                    {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        alarmHandle.dwRecordMask = StringUtility.intArrayToMask(channels,
                                alarmHandle.dwRecordMask);
                        if (channels.length > 0)
                        {
                            alarmHandle.abRecordMask = true;
                        }
                        showRecordChannels(channels);
                    }
                    break;
                case 110:
                    if (data != null)
                    {
                        // Updates the label and remembered index, then redraws from the same
                        // alarmInfo; no fetch happens.
                        int alarmInIndex = data.getIntExtra("channelNum", 0);
                        alarmInText.setText(alarmInNames[alarmInIndex]);
                        alarmInChannelIndex = alarmInIndex;
                        showAlarmInfo(channelId, alarmInIndex);
                    }
                    break;
                case 111:
                    if (data != null)
                    {
                        int[] channels = data.getIntArrayExtra("usefulChannel");
                        alarmHandle.dwAlarmOutMask = StringUtility.intArrayToMask(channels,
                                alarmHandle.dwAlarmOutMask);
                        if (channels.length > 0)
                        {
                            alarmHandle.abAlarmOutMask = true;
                        }
                        showAlarmOutChannels(channels);
                    }
                    break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: initState supplies alarmInfo and the device, and initData runs before
        // initViews so channelNames exists for the snapshot row check; the receiver registered
        // last is torn down by releaseResources.
        initState();
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarm_motion_config);
        initData();
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
        disconnectReceiver = new DisconnectReceiver();
        registerReceiver(disconnectReceiver, filter);
    }
    
    @Override
    protected void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // The back key also goes through closeActivity and is consumed.
                closeActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause()
    {
        // Marks the pause under stateLock so a disconnect arriving meanwhile is deferred.
        synchronized (stateLock)
        {
            activityState = ActivityState.Pause;
        }
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        // Shows any disconnect deferred during the pause; the listener below is registered again
        // on every resume.
        synchronized (stateLock)
        {
            activityState = ActivityState.Resume;
            if (disconnected)
            {
                showErrorDialog(R.string.dev_state_disconnected, true);
            }
        }
        AlarmConfigController.getInstance().addListener(this);
        super.onResume();
    }

    private void clearPending()
    {
        // The screen leaves: the config results stop reaching it.
        AlarmConfigController.getInstance().addListener(null);
    }
    
    /**
     * Listens for the "disconnect" action registered in onCreate.
     */
    private class DisconnectReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("disconnect"))
            {
                // While paused, defer the dialog until the activity resumes
                synchronized (stateLock)
                {
                    if (activityState == ActivityState.Pause)
                    {
                        disconnected = true;
                    }
                    else
                    {
                        showErrorDialog(R.string.dev_state_disconnected, true);
                    }
                }
                // Unregisters itself after the first disconnect so later broadcasts are not
                // received.
                unregisterDisconnectReceiver();
            }
        }
    }
}
