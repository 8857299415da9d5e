/*
 * Lets the user view and edit one network alarm-input configuration of a device, then send it back
 * through AlarmNetConfigManager. onCreate reads the device, the input and output counts and the
 * starting CFG_NETALARMIN_INFO from the Intent, builds the label arrays, and posts handler
 * messages that fill the views from alarmInInfo. Each row click either flips a switch image's
 * "on"/"off" tag or starts a child activity. The child's result in onActivityResult is written
 * straight into alarmInInfo's event handler, and saveConfig copies the switch tags in before
 * handing the whole object to the manager. Load and save results come back through the Listener
 * methods, and a "disconnect" broadcast shows a dialog, which is held back while the activity is
 * paused.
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

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import java.util.List;
import java.util.Locale;

import alarmconfig.AlarmNetConfigManager;
import helper.ActivityHelper;

/**
 * Registered as the manager's listener in onResume, so config fetch and save results arrive in
 * onAlarmNetConfigResult and onAlarmNetConfigSaved.
 */
public class AlarmNetActivity extends BaseActivity implements AlarmNetConfigManager.Listener {
   private TextView channelText;
   private TextView alarmInText;
   private TextView detectText;
   private TextView dejitterText;
   private TextView flashlightDelayText;
   private TextView recordDelayText;
   private TextView recordChannelText;
   private TextView alarmOutDelayText;
   private TextView alarmOutChannelText;
   private TextView snapChannelText;
   private ImageView startupImage;
   private ImageView detailImage;
   private ImageView sensorImage;
   private ImageView flashlightImage;
   private ImageView recordImage;
   private ImageView alarmOutImage;
   private ImageView snapImage;
   private View channelLayout;
   private View startupLayout;
   private View detailLayout;
   private View detailParent;
   private View alarmInLayout;
   private View detectLayout;
   private View dejitterLayout;
   private View sensorLayout;
   private View flashlightLayout;
   private View flashlightDelayLayout;
   private View recordLayout;
   private View recordDelayLayout;
   private View recordChannelLayout;
   private View alarmOutLayout;
   private View alarmOutDelayLayout;
   private View alarmOutChannelLayout;
   private View snapLayout;
   private View snapChannelLayout;
   private Device device;
   /**
    * Set in initData to true only when alarmInCount is above 1; when false, message 101 hides the
    * channel rows.
    */
   private boolean multiAlarmIn = true;
   private int dvrType;
   /**
    * Channel being edited. It is seeded from alarmInInfo.nChannelID, replaced by the chooser
    * result for request 108, and used as the save target; -1 is turned into 0 before it indexes
    * alarmInNames.
    */
   private int channelId = 0;
   /**
    * Index of the alarm input shown in the alarm-in row; it is picked with request 110 and sent as
    * arg2 of message 100.
    */
   private int alarmInChannel = 0;
   /**
    * Boxed counts read from the Intent, defaulting to 0 when the extra is absent.
    */
   private Integer alarmInCount = 0;
   private Integer alarmOutCount = 0;
   /**
    * The device's normal channel names from ChannelManager; record and snapshot channel indexes
    * look up labels here.
    */
   private String[] channelNames;
   private String[] alarmInNames;
   /**
    * Stays null when there are no alarm outputs, because buildAlarmOutNames only assigns it for a
    * non-empty array.
    */
   private String[] alarmOutNames;
   private Animation pushInAnimation;
   private Animation pushOutAnimation;
   /**
    * Starts from the "flashLightInfo" extra and is only ever cleared afterwards, when abFlashEn is
    * false; once false, updateView hides both flashlight rows.
    */
   private boolean flashLightEnabled = true;
   /**
    * Single config object that every view reads and every child result writes;
    * onAlarmNetConfigResult replaces it as a whole.
    */
   private CFG_NETALARMIN_INFO alarmInInfo;
   private DBHelper dbHelper;
   private int deviceId;
   /**
    * Monitor shared by onPause, onResume and DisconnectReceiver so activityState and
    * pendingDisconnect change together.
    */
   private byte[] stateLock = new byte[1];
   private boolean pendingDisconnect = false;
   /**
    * Message 100 redraws every view for channel arg1 and alarm-in index arg2; message 101 hides
    * the multi-channel rows. Messages handled after finish() are dropped.
    */
   private Handler handler1 = new Handler() {
      public void handleMessage(Message msg) {
         if(!AlarmNetActivity.this.isFinishing()) {
            switch(msg.what) {
            case 100:
               int channel = msg.arg1;
               int alarmNetIndex = msg.arg2;
               AlarmNetActivity.this.updateView(channel, alarmNetIndex);
               break;
            case 101:
               AlarmNetActivity.this.hideExtraChannelViews();
            }

         }
      }
   };
   private AlarmNetActivity.DisconnectReceiver disconnectReceiver;
   private AlarmNetActivity.ActivityState activityState;

   private void toggleDetail() {
      // The String tag, not the selected state, records on/off, so detailImage must carry a
      // non-null tag before the first click.
      if(this.detailImage.getTag().equals("off")) {
         this.detailImage.setTag("on");
         this.detailImage.setSelected(true);
         this.detailParent.setVisibility(View.VISIBLE);
         this.detailParent.startAnimation(this.pushInAnimation);
      } else {
         this.detailImage.setTag("off");
         this.detailImage.setSelected(false);
         // Visibility is not changed here; pushOutAnimation's end listener sets GONE, so the panel
         // stays visible while it slides out.
         this.detailParent.startAnimation(this.pushOutAnimation);
      }

   }

   /**
    * Keeps the tag and the selected state in step; saveConfig reads only the tag.
    */
   private void toggleSwitch(ImageView view) {
      if(view.getTag().equals("off")) {
         view.setTag("on");
         view.setSelected(true);
      } else {
         view.setTag("off");
         view.setSelected(false);
      }

   }

   /**
    * Runs from both closeActivity and onDestroy; unregisterDisconnectReceiver nulls its field, so
    * the second pass does not unregister again.
    */
   private void release() {
      this.dbHelper.close();
      this.onCleanup();
      this.unregisterDisconnectReceiver();
   }

   /**
    * Acts only for single-input devices. It hides the alarm-in channel chooser and the record and
    * alarm-out channel rows, and gives recordDelayLayout the last-item background because the row
    * below it is gone.
    */
   private void hideExtraChannelViews() {
      if(!this.multiAlarmIn) {
         this.channelLayout.setVisibility(View.GONE);
         this.recordChannelLayout.setVisibility(View.GONE);
         this.recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
         this.alarmOutChannelLayout.setVisibility(View.GONE);
      }

   }

   /**
    * With needUpdate false, shows a wait dialog and asks the manager to fetch the config for
    * channel id, and the answer arrives in onAlarmNetConfigResult. With true, it redraws from the
    * current alarmInInfo by posting message 100.
    */
   private void requestRefresh(int id, int alarmNetIndex, boolean needUpdate) {
      if(!needUpdate) {
         this.showProgressDialog(R.string.common_msg_wait, false);
         AlarmNetConfigManager.instance().requestConfig(this.device, id);
      } else {
         if(!this.alarmInInfo.stuEventHandler.abFlashEn) {
            this.flashLightEnabled = false;
         }

         Message msg = new Message();
         if(id == -1) {
            id = 0;
         }

         msg.what = 100;
         msg.arg1 = id;
         msg.arg2 = alarmNetIndex;
         this.handler1.sendMessage(msg);
      }

   }

   /**
    * For example, number 3 gives "<label> 01", "<label> 02" and "<label> 03"; Locale.US keeps the
    * digits ASCII. A count of 0 yields an empty array.
    */
   private void buildAlarmInNames(int number) {
      String AlarmIn = this.getString(R.string.remote_alarm_in);
      this.alarmInNames = new String[number];

      for(int i = 0; i < number; ++i) {
         String channelName = AlarmIn + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(i + 1)});
         this.alarmInNames[i] = channelName;
      }

   }

   /**
    * Labels use the values in data, not their positions. initData passes {1, 2, …}, so
    * alarmOutNames[0] reads "<label> 01".
    */
   private void buildAlarmOutNames(int[] data) {
      int number = data.length;
      if(number > 0) {
         String AlarmOut = this.getString(R.string.fun_alarm_out);
         this.alarmOutNames = new String[number];

         for(int i = 0; i < number; ++i) {
            String channelName = AlarmOut + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(data[i])});
            this.alarmOutNames[i] = channelName;
         }
      }

   }

   // Parses "mask HH:mm:ss-HH:mm:ss" into the given time section.
   private void parseTimeSection(String section, CFG_TIME_SECTION timeSection) {
      // For example, "3 08:00:00-17:30:00" gives mask 3, begin 8:00:00 and end 17:30:00. A string
      // without the space, the dash or three colon-separated parts throws
      // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
      String[] array = section.split(" ");
      timeSection.dwRecordMask = Integer.parseInt(array[0]);
      String[] tempArray = array[1].split("-");
      String[] timeBegin = tempArray[0].split(":");
      String[] timeEnd = tempArray[1].split(":");
      timeSection.nBeginHour = Integer.parseInt(timeBegin[0]);
      timeSection.nBeginMin = Integer.parseInt(timeBegin[1]);
      timeSection.nBeginSec = Integer.parseInt(timeBegin[2]);
      timeSection.nEndHour = Integer.parseInt(timeEnd[0]);
      timeSection.nEndMin = Integer.parseInt(timeEnd[1]);
      timeSection.nEndSec = Integer.parseInt(timeEnd[2]);
   }

   /**
    * Runs after initData, so channelNames is already filled for the single-channel check at the
    * end. Each request code passed to a child here is matched in onActivityResult.
    */
   private void initViews() {
      ((TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_alarm_network);
      ImageView back = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
      back.setBackgroundResource(R.drawable.title_btn_back);
      back.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.closeActivity();
         }
      });
      ImageView save = (ImageView)this.findViewById(R.id.title_right_image);
      save.setBackgroundResource(R.drawable.title_save_btn);
      save.setVisibility(View.VISIBLE);
      save.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.saveConfig();
         }
      });
      this.channelText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel);
      this.channelLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_channel_layout);
      this.channelLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openChannelChooser(108);
         }
      });
      this.startupImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup);
      this.startupLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_startup_layout);
      this.startupLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.startupImage);
         }
      });
      this.detailImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail);
      this.detailLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_layout);
      this.detailLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleDetail();
         }
      });
      this.detailParent = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detail_parent);
      this.alarmInText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in);
      this.alarmInLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_in_layout);
      this.alarmInLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openChannelChooser(110);
         }
      });
      this.detectText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect);
      this.detectLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_detect_layout);
      this.detectLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openDetectSettings();
         }
      });
      this.dejitterText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter);
      this.dejitterLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_dejitter_layout);
      this.dejitterLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Dejitter may range from 0 to 600; the maximum drops to 100 when dvrType is 20.
            int maxValue = 600;
            if(20 == AlarmNetActivity.this.dvrType) {
               maxValue = 100;
            }

            int delayValue = AlarmNetActivity.this.alarmInInfo.stuEventHandler.nEventLatch;
            AlarmNetActivity.this.openDelaySetting(103, delayValue, 0, maxValue, AlarmNetActivity.this.getString(R.string.remote_dejitter));
         }
      });
      // The dejitter and sensor rows are always hidden, yet updateView still fills them and
      // saveConfig still writes the sensor switch's tag as nAlarmType.
      this.dejitterLayout.setVisibility(View.GONE);
      this.sensorImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor);
      this.sensorLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_sensor_layout);
      this.sensorLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.sensorImage);
         }
      });
      this.sensorLayout.setVisibility(View.GONE);
      this.flashlightImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flash_light);
      this.flashlightLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_layout);
      this.flashlightLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.flashlightImage);
         }
      });
      this.flashlightDelayText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay);
      this.flashlightDelayLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_flashlight_delay_layout);
      this.flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            int i = AlarmNetActivity.this.alarmInInfo.stuEventHandler.nFlashLatch;
            // Flashlight and record delays share the range 10–300, while the alarm-out delay below
            // allows 0–300.
            AlarmNetActivity.this.openDelaySetting(104, i, 10, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
         }
      });
      this.recordImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record);
      this.recordLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_layout);
      this.recordLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.recordImage);
         }
      });
      this.recordDelayText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay);
      this.recordDelayLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_delay_layout);
      this.recordDelayLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            int i = AlarmNetActivity.this.alarmInInfo.stuEventHandler.nRecordLatch;
            AlarmNetActivity.this.openDelaySetting(105, i, 10, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
         }
      });
      this.recordChannelText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel);
      this.recordChannelLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_record_channel_layout);
      this.recordChannelLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openChannelChooser(109);
         }
      });
      this.alarmOutImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout);
      this.alarmOutLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_layout);
      this.alarmOutLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.alarmOutImage);
         }
      });
      this.alarmOutDelayText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay);
      this.alarmOutDelayLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_delay_layout);
      this.alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            int i = AlarmNetActivity.this.alarmInInfo.stuEventHandler.nAlarmOutLatch;
            AlarmNetActivity.this.openDelaySetting(106, i, 0, 300, AlarmNetActivity.this.getString(R.string.remote_delay));
         }
      });
      this.alarmOutChannelText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel);
      this.alarmOutChannelLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_channel_layout);
      this.alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openChannelChooser(111);
         }
      });
      this.snapImage = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap);
      this.snapChannelText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.snap_channel);
      this.snapLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_layout);
      this.snapLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.toggleSwitch(AlarmNetActivity.this.snapImage);
         }
      });
      this.snapChannelLayout = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.alarm_alarmout_snap_channel_choose_layout);
      this.snapChannelLayout.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            AlarmNetActivity.this.openChannelChooser(112);
         }
      });
      // With exactly one channel, the snapshot channel chooser is hidden.
      if(this.channelNames != null && this.channelNames.length == 1) {
         this.snapChannelLayout.setVisibility(View.GONE);
      }

   }

   private void showAlarmOutChannels(int[] data) {
      // Builds the labels on demand if initData left them null. If they are still null, for
      // example with an empty data array, the text is left unchanged.
      if(this.alarmOutNames == null) {
         this.buildAlarmOutNames(data);
      }

      if(this.alarmOutNames != null) {
         StringBuffer buf = new StringBuffer();

         for(int i = 0; i < data.length; ++i) {
            int channel = data[i];
            // Indexes at or beyond the label count are skipped rather than shown.
            if(channel < this.alarmOutNames.length) {
               buf.append(this.alarmOutNames[channel] + " ");
            }
         }

         this.alarmOutChannelText.setText(buf.toString());
      }

   }

   /**
    * Same join as for alarm outputs, but over channelNames. For example, data {0, 2} with three
    * names gives "n0 n2 " with a trailing space.
    */
   private void showRecordChannels(int[] data) {
      StringBuffer buf = new StringBuffer();

      for(int i = 0; i < data.length; ++i) {
         int channel = data[i];
         if(channel < this.channelNames.length) {
            buf.append(this.channelNames[channel] + " ");
         }
      }

      this.recordChannelText.setText(buf.toString());
   }

   private void showSnapChannels(int[] data) {
      StringBuffer buf = new StringBuffer();

      for(int i = 0; i < data.length; ++i) {
         int channel = data[i];
         if(channel < this.channelNames.length) {
            buf.append(this.channelNames[channel] + " ");
         }
      }

      this.snapChannelText.setText(buf.toString());
   }

   /**
    * Pushes every displayed field of alarmInInfo into the views. channel indexes alarmInNames, so
    * it must be below alarmInCount.
    */
   private void updateView(int channel, int alarmNetIndex) {
      CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInInfo.stuEventHandler;
      this.channelText.setText(this.alarmInNames[channel]);
      this.setSwitchState(this.startupImage, this.alarmInInfo.bEnable);
      this.alarmInText.setText(this.getString(R.string.remote_alarm_in) + String.format(Locale.US, " %02d", new Object[]{Integer.valueOf(alarmNetIndex + 1)}));
      String second = this.getString(R.string.remote_second);
      // The detect row shows no text; the weekly schedule appears only in DetectShowActivity.
      this.detectText.setText("");
      this.dejitterText.setText(String.valueOf(alarmInfo.nEventLatch) + second);
      // nAlarmType 1 shows the sensor switch as on; saveConfig writes 1 or 0 back.
      boolean type = this.alarmInInfo.nAlarmType == 1;
      this.setSwitchState(this.sensorImage, type);
      // When flashlight support is off, the rows are hidden and the flashlight switch keeps its
      // previous tag, which saveConfig still copies into bFlashEnable.
      if(this.flashLightEnabled) {
         this.setSwitchState(this.flashlightImage, alarmInfo.bFlashEnable);
         this.flashlightDelayText.setText(alarmInfo.nFlashLatch + second);
      } else {
         this.flashlightLayout.setVisibility(View.GONE);
         this.flashlightDelayLayout.setVisibility(View.GONE);
      }

      this.setSwitchState(this.recordImage, alarmInfo.bRecordEnable);
      this.recordDelayText.setText(alarmInfo.nRecordLatch + second);
      // Each mask is turned into an array of channel indexes by StringUtility before the labels
      // are joined.
      int[] array = StringUtility.getUseFulChns(alarmInfo.dwRecordMask);
      this.showRecordChannels(array);
      this.setSwitchState(this.alarmOutImage, alarmInfo.bAlarmOutEn);
      this.alarmOutDelayText.setText(alarmInfo.nAlarmOutLatch + second);
      array = StringUtility.getUseFulChns(alarmInfo.dwAlarmOutMask);
      this.showAlarmOutChannels(array);
      array = StringUtility.getUseFulChns(alarmInfo.dwSnapshot);
      this.showSnapChannels(array);
      this.setSwitchState(this.snapImage, alarmInfo.bSnapshotEn);
   }

   /**
    * The request code also selects the chooser kind. 108 and 110 add extra type 100 and preselect
    * one index (channelId or alarmInChannel) over alarmInNames. 109, 111 and 112 preselect the
    * indexes from the record, alarm-out or snapshot mask over channel or alarm-out names.
    */
   private void openChannelChooser(int type) {
      Intent intent = new Intent();
      CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInInfo.stuEventHandler;
      String[] names = null;
      int[] selected = null;
      switch(type) {
      case 108:
         int length = 1;
         intent.putExtra("type", 100);
         selected = new int[1];
         selected[length - 1] = this.channelId;
         names = this.alarmInNames;
         break;
      case 109:
         selected = StringUtility.getUseFulChns(alarmInfo.dwRecordMask);
         names = this.channelNames;
         break;
      case 110:
         length = 1;
         intent.putExtra("type", 100);
         selected = new int[1];
         selected[length - 1] = this.alarmInChannel;
         names = this.alarmInNames;
         break;
      case 111:
         selected = StringUtility.getUseFulChns(alarmInfo.dwAlarmOutMask);
         names = this.alarmOutNames;
         break;
      case 112:
         selected = StringUtility.getUseFulChns(alarmInfo.dwSnapshot);
         names = this.channelNames;
      }

      intent.putExtra("usefulChannel", selected);
      intent.putExtra("channelNames", names);
      intent.setClass(this, ChannelChooseActivity.class);
      this.goToActivityForResult(intent, type);
   }

   /**
    * childID is the request code (103–106) that onActivityResult uses to choose which latch field
    * receives the returned "delay".
    */
   private void openDelaySetting(int childID, int value, int min, int max, String title) {
      Intent params = new Intent();
      params.setClass(this, DelaySettingActivity.class);
      params.putExtra("delay", value);
      params.putExtra("min", min);
      params.putExtra("max", max);
      params.putExtra("configTitle", title);
      this.goToActivityForResult(params, childID);
   }

   private void openDetectSettings() {
      // Flattens the stuTimeSection grid row by row into 42 strings in the form parseTimeSection
      // reads back; day 1, section 2 lands at index 1*6+2 = 8.
      ArrayList<String> timeDatas = new ArrayList<String>();
      CFG_TIME_SECTION[][] timeSections = this.alarmInInfo.stuTimeSection;

      // 7 days with 6 time sections each
      for(int i = 0; i < 7; ++i) {
         for(int j = 0; j < 6; ++j) {
            // For example, mask 1 from 8:05:00 to 18:00:00 formats as "1 08:05:00-18:00:00".
            String timeSection = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[]{Integer.valueOf(timeSections[i][j].dwRecordMask), Integer.valueOf(timeSections[i][j].nBeginHour), Integer.valueOf(timeSections[i][j].nBeginMin), Integer.valueOf(timeSections[i][j].nBeginSec), Integer.valueOf(timeSections[i][j].nEndHour), Integer.valueOf(timeSections[i][j].nEndMin), Integer.valueOf(timeSections[i][j].nEndSec)});
            timeDatas.add(timeSection);
         }
      }

      Intent intent = new Intent();
      intent.setClass(this, DetectShowActivity.class);
      intent.putStringArrayListExtra("time", timeDatas);
      this.goToActivityForResult(intent, 102);
   }

   /**
    * Inverse of openDetectSettings: needs at least 42 entries in the same order and overwrites the
    * sections in place. A shorter list throws part way, after the earlier sections have already
    * changed.
    */
   private void applyTimeSections(ArrayList<String> days) {
      CFG_TIME_SECTION[][] timeSections = this.alarmInInfo.stuTimeSection;

      for(int day = 0; day < 7; ++day) {
         for(int section = 0; section < 6; ++section) {
            this.parseTimeSection(days.get(day * 6 + section), timeSections[day][section]);
         }
      }

   }

   /**
    * Only the switch flags are copied here, because delays, masks and time sections were written
    * into alarmInInfo as each child returned. The config is saved under channelId, and the wait
    * dialog is hidden in onAlarmNetConfigSaved.
    */
   private void saveConfig() {
      this.showProgressDialog(R.string.common_msg_wait, false);
      CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInInfo.stuEventHandler;
      this.alarmInInfo.bEnable = this.startupImage.getTag().equals("on");
      this.alarmInInfo.nAlarmType = this.sensorImage.getTag().equals("on")?1:0;
      alarmInfo.bFlashEnable = this.flashlightImage.getTag().equals("on");
      alarmInfo.bRecordEnable = this.recordImage.getTag().equals("on");
      alarmInfo.bAlarmOutEn = this.alarmOutImage.getTag().equals("on");
      alarmInfo.bSnapshotEn = this.snapImage.getTag().equals("on");
      AlarmNetConfigManager.instance().saveConfig(this.device, this.channelId, this.alarmInInfo);
   }

   /**
    * Sets both the tag read by saveConfig and the selected state that drives the image.
    */
   private void setSwitchState(ImageView imageView, boolean state) {
      if(state) {
         imageView.setTag("on");
         imageView.setSelected(true);
      } else {
         imageView.setTag("off");
         imageView.setSelected(false);
      }

   }

   /**
    * Goes through runOnUiThread so the dialog is built on the UI thread; closeOnOk makes the
    * confirm button close the activity.
    */
   private void showMessageDialog(int resId, boolean closeOnOk) {
      this.runOnUiThread(new MessageDialogTask(this, resId, closeOnOk));
   }

   /**
    * Must run before initData, which needs device, the counts and alarmInInfo. If the
    * "alamrNetInfo" extra is missing, alarmInInfo is null and reading nChannelID throws.
    */
   private void readIntentExtras() {
      ActivityHelper.initActivity(this);
      this.dbHelper = new DBHelper();
      boolean hasFlashLight = this.getIntent().getBooleanExtra("flashLightInfo", true);
      this.flashLightEnabled = hasFlashLight;
      this.deviceId = this.getIntent().getIntExtra("deviceId", -1);
      this.dvrType = this.getIntent().getIntExtra("dvrType", 0);
      this.alarmInCount = this.getIntent().getIntExtra("alarmInCount", 0);
      this.alarmOutCount = this.getIntent().getIntExtra("alarmOutCount", 0);
      this.alarmInInfo = (CFG_NETALARMIN_INFO)this.getIntent().getSerializableExtra("alamrNetInfo");
      this.channelId = this.alarmInInfo.nChannelID;
      this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
      this.pushInAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_in2);
      this.pushOutAnimation = AnimationUtils.loadAnimation(this, com.mm.android.direct.EasyViewerPro.R.anim.push_top_out2);
      // This end listener is the only place that hides detailParent after the slide-out.
      this.pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
         public void onAnimationStart(Animation animation) {
         }

         public void onAnimationRepeat(Animation animation) {
         }

         public void onAnimationEnd(Animation animation) {
            AlarmNetActivity.this.detailParent.setVisibility(View.GONE);
         }
      });
   }

   private void unregisterDisconnectReceiver() {
      if(this.disconnectReceiver != null) {
         this.unregisterReceiver(this.disconnectReceiver);
         this.disconnectReceiver = null;
      }

   }

   /**
    * If the device lookup failed, only a toast is shown and no names are built.
    */
   private void initData() {
      if(this.device == null) {
         this.showToast(R.string.common_msg_connect_timeout, 0);
      } else {
         if(this.alarmInCount.intValue() > 1) {
            this.multiAlarmIn = true;
         } else {
            this.multiAlarmIn = false;
         }

         // Posted rather than called directly because the view fields are assigned later, in
         // initViews. Both this message and the message 100 from requestRefresh run after onCreate
         // returns.
         this.handler1.sendEmptyMessage(101);
         int alarmOutCount = this.alarmOutCount.intValue();
         int[] alarmOutChannels = new int[alarmOutCount];

         // alarm outputs are numbered from 1
         for(int i = 0; i < this.alarmOutCount.intValue(); ++i) {
            alarmOutChannels[i] = i + 1;
         }

         this.buildAlarmInNames(this.alarmInCount.intValue());
         this.buildAlarmOutNames(alarmOutChannels);
         List names = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId);
         this.channelNames = (String[])names.toArray(new String[0]);
         // needUpdate true only redraws from the Intent's config; no fetch is made at startup.
         this.requestRefresh(this.channelId, 0, true);
      }
   }

   /**
    * Package-private so MessageDialogClickListener can call it; release always runs before finish.
    */
   final void closeActivity() {
      this.release();
      this.finish();
   }

   /**
    * id 0 means the fetch succeeded. The fetched object replaces alarmInInfo, and the redraw goes
    * through message 100 so the views are touched on the handler's thread.
    */
   public void onAlarmNetConfigResult(int id, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO alarmInInfo) {
      this.hindProgressDialog();
      if(id == 0) {
         this.alarmInInfo = alarmInInfo;
         // Support can only be switched off here, never back on.
         if(!alarmInInfo.stuEventHandler.abFlashEn) {
            this.flashLightEnabled = false;
         }

         Message msg = new Message();
         if(this.channelId == -1) {
            this.channelId = 0;
         }

         msg.what = 100;
         msg.arg1 = this.channelId;
         msg.arg2 = this.alarmInChannel;
         this.handler1.sendMessage(msg);
      } else {
         this.showToast(R.string.common_msg_get_cfg_failed, 0);
      }

   }

   /**
    * id 0 means the save succeeded; either way the wait dialog from saveConfig is hidden first.
    */
   public void onAlarmNetConfigSaved(int id) {
      this.hindProgressDialog();
      if(id == 0) {
         this.showToast(R.string.common_msg_save_cfg_success, 20000);
      } else {
         this.showToast(R.string.common_msg_save_cfg_failed, 0);
      }

   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK is handled, and a cancelled child leaves the config untouched. Without data, delay
      // stays 0, and cases 103–106 would write 0.
      if(resultCode == Activity.RESULT_OK) {
         int delay = 0;
         String second = this.getString(R.string.remote_second);
         if(data != null) {
            delay = data.getIntExtra("delay", 0);
         }

         CFG_ALARM_MSG_HANDLE alarmInfo = this.alarmInInfo.stuEventHandler;
         switch(requestCode) {
         // 102 replaces the whole weekly schedule with the 42 returned strings.
         case 102:
            if(data != null) {
               ArrayList<String> timeData = data.getStringArrayListExtra("time");
               this.applyTimeSections(timeData);
            }
            break;
         case 103:
            this.dejitterText.setText(delay + second);
            alarmInfo.nEventLatch = delay;
            break;
         case 104:
            this.flashlightDelayText.setText(delay + second);
            alarmInfo.nFlashLatch = delay;
            break;
         case 105:
            this.recordDelayText.setText(delay + second);
            alarmInfo.nRecordLatch = delay;
            break;
         case 106:
            this.alarmOutDelayText.setText(delay + second);
            alarmInfo.nAlarmOutLatch = delay;
            break;
         // 108 is the only case that fetches from the device, loading the newly chosen channel's
         // config; the other cases edit alarmInInfo locally until saved.
         case 108:
            if(data != null) {
               int channel = data.getIntExtra("channelNum", 0);
               this.channelId = channel;
               this.requestRefresh(this.channelId, this.alarmInChannel, false);
            }
            break;
         case 109:
            if(data != null) {
               int[] channels1 = data.getIntArrayExtra("usefulChannel");
               // The picked indexes are folded into dwRecordMask by intArrayToMask, with the old
               // mask passed in; abRecordMask is set only when at least one channel was picked.
               alarmInfo.dwRecordMask = StringUtility.intArrayToMask(channels1, alarmInfo.dwRecordMask);
               if(channels1.length > 0) {
                  alarmInfo.abRecordMask = true;
               }

               this.showRecordChannels(channels1);
            }
            break;
         case 110:
            if(data != null) {
               // 110 only changes which alarm-in label is shown and redraws from the existing
               // config; nothing is fetched.
               int alarmIn = data.getIntExtra("channelNum", 0);
               this.alarmInText.setText(this.alarmInNames[alarmIn]);
               this.alarmInChannel = alarmIn;
               this.updateView(this.channelId, this.alarmInChannel);
            }
            break;
         case 111:
            if(data != null) {
               int[] channels2 = data.getIntArrayExtra("usefulChannel");
               // Same folding as case 109, for alarm outputs and abAlarmOutMask.
               alarmInfo.dwAlarmOutMask = StringUtility.intArrayToMask(channels2, alarmInfo.dwAlarmOutMask);
               if(channels2.length > 0) {
                  alarmInfo.abAlarmOutMask = true;
               }

               this.showAlarmOutChannels(channels2);
            }
            break;
         case 112:
            if(data != null) {
               int[] channels = data.getIntArrayExtra("usefulChannel");
               // Same folding as case 109, for snapshot channels and abSnapshot.
               alarmInfo.dwSnapshot = StringUtility.intArrayToMask(channels, alarmInfo.dwSnapshot);
               if(channels.length > 0) {
                  alarmInfo.abSnapshot = true;
               }

               this.showSnapChannels(channels);
            }
         }
      }

   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // readIntentExtras runs before setContentView and initData so that device, counts and config
      // exist. initData may run before initViews only because its view work is posted to handler1.
      this.readIntentExtras();
      this.setContentView(com.mm.android.direct.EasyViewerPro.R.layout.alarm_motion_config);
      this.initData();
      this.initViews();
      IntentFilter filter = new IntentFilter();
      // The receiver listens only for the "disconnect" action; it is removed in release or after
      // its first delivery.
      filter.addAction("disconnect");
      this.disconnectReceiver = new AlarmNetActivity.DisconnectReceiver();
      this.registerReceiver(this.disconnectReceiver, filter);
   }

   protected void onDestroy() {
      // release here also covers finishes that bypass closeActivity.
      this.release();
      super.onDestroy();
   }

   /**
    * The back key goes through closeActivity so release runs before finish.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.closeActivity();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   protected void onPause() {
      // Written under stateLock so DisconnectReceiver decides whether to defer against a
      // consistent state.
      synchronized(this.stateLock) {
         this.activityState = AlarmNetActivity.ActivityState.Pause;
      }

      super.onPause();
   }

   protected void onResume() {
      synchronized(this.stateLock) {
         this.activityState = AlarmNetActivity.ActivityState.Resume;
         // A disconnect that arrived while paused is shown now, with closeOnOk set, and the flag
         // is cleared so it appears once.
         if(this.pendingDisconnect) {
            this.pendingDisconnect = false;
            this.showMessageDialog(R.string.dev_state_disconnected, true);
         }
      }

      // The activity is set as the manager's listener again on every resume.
      AlarmNetConfigManager.instance().setListener(this);
      super.onResume();
   }

   private void onCleanup() {
   }

   /**
    * One-shot: it unregisters itself after the first "disconnect", so later broadcasts are not
    * delivered here.
    */
   private class DisconnectReceiver extends BroadcastReceiver {
      private DisconnectReceiver() {
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent.getAction().equals("disconnect")) {
            synchronized(AlarmNetActivity.this.stateLock) {
               // while paused, defer the dialog until the activity resumes
               if(AlarmNetActivity.this.activityState == AlarmNetActivity.ActivityState.Pause) {
                  AlarmNetActivity.this.pendingDisconnect = true;
               } else {
                  AlarmNetActivity.this.showMessageDialog(R.string.dev_state_disconnected, true);
               }
            }

            AlarmNetActivity.this.unregisterDisconnectReceiver();
         }

      }
   }

   /**
    * Only Pause is tested; any other value, including null, counts as not paused.
    */
   private static enum ActivityState {
      Pause,
      Resume;

      private ActivityState() {
      }
   }
}
