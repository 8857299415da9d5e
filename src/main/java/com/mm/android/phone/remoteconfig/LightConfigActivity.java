/*
 * Edits the light-linked alarm settings of one device channel, in one of two forms chosen by the
 * isCVI intent extra: a coaxial light config or a PIR alarm param, passed in serialized under
 * "LightPara". onCreate reads the extras and then fills the views from whichever config was
 * passed. Clicks open sub-editors (channel chooser, numeric picker, schedule editor, region
 * editor, spinner) with request codes, and onActivityResult writes their answers back into the
 * held config object. Saving goes through the ConfigManager2 singleton (for CVI, after an optional
 * motion-config save), and its listener callbacks close the screen when the result is 0.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.phone.devicemanager.DelaySettingActivity;

import java.util.ArrayList;
import java.util.Locale;

import helper.ErrorMessages;

import light.ConfigManager2;

import callbacks.ChannelCallbacks;
import callbacks.MotionConfigCallbacks;

import router.RouteNavigator;

/**
 * Acts as the listener for ConfigManager2 saves, the motion-config load started from the region
 * editor and the motion-config save started from saveConfig.
 */
public class LightConfigActivity extends BaseActivity
  implements View.OnClickListener, ConfigManager2.ConfigListener, ChannelCallbacks.ChannelSelectListener, MotionConfigCallbacks.MotionInfoSaveListener
{
  private TextView channelChooseText;
  private RelativeLayout channelChooseLayout;
  private ImageView enableButton;
  private ImageView moreConfigButton;
  private LinearLayout moreConfigLayout;
  private RelativeLayout detectTimeLayout;
  private RelativeLayout regionLayout;
  private RelativeLayout recordTimeLayout;
  private ImageView recordEnableButton;
  private RelativeLayout dejitterLayout;
  private TextView dejitterText;
  private RelativeLayout modeLayout;
  private TextView modeText;
  private RelativeLayout levelLayout;
  private TextView levelText;
  /**
   * Set once in initData and never changed, so it picks for the whole screen which of
   * coaxialLightInfo and pirAlarmParam is read and written.
   */
  private boolean isCvi;
  /**
   * Only one of these two is read from the intent, depending on isCvi; the other stays null and
   * every branch checks the one it uses.
   */
  private NET_CFG_COAXIAL_LIGHT_INFO coaxialLightInfo;
  private NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam;
  /**
   * Stays null until a CVI region fetch succeeds; saveConfig sends the motion config only when
   * this is non-null.
   */
  private CFG_MOTION_INFO motionInfo;
  /**
   * Both ids are -1 when the launching intent omits them.
   */
  private int deviceId;
  private int channelId;
  /**
   * Looked up only when deviceId is not -1, so it stays null otherwise.
   */
  private Device device;
  private String[] channelNames;
  private TextView recordTimeText;
  /**
   * Kept separately so the record-time picker opens at the current value; it is -1 until a PIR
   * param is shown or a picker result arrives.
   */
  private int recordDelay = -1;
  /**
   * Request code for the region editor, matched in onActivityResult.
   */
  private int regionRequestCode = 100;
  /**
   * Filled in initData: index 0 is the flick title and index 1 the solid title, so index i stands
   * for emLightLinkType i + 1.
   */
  private ArrayList<String> modeTitles = new ArrayList();

  /**
   * Passes the current channel as the only entry in the enabled-channel array.
   */
  private void openChannelChoose(int eventId, String[] channelNames, int[] enableChannels, int requestCode)
  {
    Intent intent = new Intent();
    intent.putExtra("type", eventId);
    intent.putExtra("channelNames", channelNames);
    intent.putExtra("usefulChannel", enableChannels);
    intent.setClass(this, ChannelChooseActivity.class);
    goToActivityForResult(intent, requestCode);
  }

  // Parses a record of the form "enable HH:mm:ss-HH:mm:ss".
  private SDK_TSECT parseTimeSection(String record)
  {
    // Reverses the format built in openDetectTimes: for "1 08:00:00-17:30:00", bEnable is 1, begin
    // is 8:0:0 and end is 17:30:0. A record with no space or dash throws
    // ArrayIndexOutOfBoundsException, and non-digit fields throw NumberFormatException.
    SDK_TSECT timeSection = new SDK_TSECT();
    String[] reciveInfs = record.split(" ");
    timeSection.bEnable = Integer.valueOf(reciveInfs[0]).intValue();
    String[] timStrs = reciveInfs[1].split("-");
    String[] beginStrs = timStrs[0].split(":");
    String[] endStrs = timStrs[1].split(":");
    timeSection.iBeginHour = Integer.parseInt(beginStrs[0]);
    timeSection.iBeginMin = Integer.parseInt(beginStrs[1]);
    timeSection.iBeginSec = Integer.parseInt(beginStrs[2]);
    timeSection.iEndHour = Integer.parseInt(endStrs[0]);
    timeSection.iEndMin = Integer.parseInt(endStrs[1]);
    timeSection.iEndSec = Integer.parseInt(endStrs[2]);
    return timeSection;
  }

  /**
   * Must run after initData, because it reads isCvi, the passed config and modeTitles.
   */
  private void initViews() {
    ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center)).setText(R.string.remote_type_alarm_ipc);
    ImageView backImage = (ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
    backImage.setBackgroundResource(R.drawable.title_btn_back);
    backImage.setOnClickListener(this);
    this.moreConfigLayout = ((LinearLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_layout));
    ImageView saveImage = (ImageView)findViewById(R.id.title_right_image);
    // The save button is shown only on this screen.
    saveImage.setVisibility(View.VISIBLE);
    saveImage.setBackgroundResource(R.drawable.title_save_btn);
    saveImage.setOnClickListener(this);
    this.channelChooseLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout));
    this.channelChooseText = ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.channel_choose_text));
    this.enableButton = ((ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.enable_btn));
    this.moreConfigButton = ((ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.more_config_btn));
    this.detectTimeLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout));
    this.regionLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.region_layout));
    this.recordTimeLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_time_layout));
    this.recordTimeText = ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_time_text));
    this.modeLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.mode_layout));
    this.modeText = ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.mode_text));
    this.modeLayout.setOnClickListener(this);
    this.dejitterLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout));
    this.dejitterText = ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.dejitter_time));
    this.dejitterLayout.setOnClickListener(this);
    this.levelLayout = ((RelativeLayout)findViewById(com.mm.android.direct.EasyViewerPro.R.id.level_layout));
    this.levelText = ((TextView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.level_text));
    this.levelLayout.setOnClickListener(this);
    this.recordEnableButton = ((ImageView)findViewById(com.mm.android.direct.EasyViewerPro.R.id.record_enable_btn));
    this.recordEnableButton.setOnClickListener(this);
    // For CVI only the enable state is shown; record time, mode, dejitter and level keep their
    // layout defaults.
    if (this.isCvi)
    {
      if (this.coaxialLightInfo != null)
        if (this.coaxialLightInfo.bEnable)
          this.enableButton.setSelected(true);
        else
          this.enableButton.setSelected(false);
    }
    else
    {
      if (!this.isCvi)
      {
        if (this.pirAlarmParam != null) {
          if (this.pirAlarmParam.stPirAlarmInfo.bEnable)
            this.enableButton.setSelected(true);
          else
            this.enableButton.setSelected(false);
          // Copied into recordDelay as well, so the record-time picker starts from the device
          // value.
          this.recordTimeText.setText(this.pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch + "");
          this.recordDelay = this.pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch;

          // Only types 1 and 2 have titles: type 2 shows modeTitles[1], the solid title, and any
          // other value leaves the text as laid out.
          int mode = this.pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType;
          if ((mode > 0) && (mode <= 2)) {
            this.modeText.setText((CharSequence)this.modeTitles.get(mode - 1));
          }
          this.dejitterText.setText(this.pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter + "");
          // Sensitivity is taken from detect window 0, the same window the region editor edits.
          this.levelText.setText(this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive + "");
          this.recordEnableButton.setSelected(this.pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable);
        }
      }
    }
    this.moreConfigButton.setOnClickListener(this);
    this.channelChooseLayout.setOnClickListener(this);
    this.enableButton.setOnClickListener(this);
    this.detectTimeLayout.setOnClickListener(this);
    this.regionLayout.setOnClickListener(this);
    this.recordTimeLayout.setOnClickListener(this);
  }

  /**
   * Flips the button first and then copies its new state into the active config. If that config is
   * null, only the button changes.
   */
  private void toggleEnable() {
    if (this.enableButton.isSelected())
      this.enableButton.setSelected(false);
    else {
      this.enableButton.setSelected(true);
    }

    if (this.isCvi) {
      if (this.coaxialLightInfo != null)
        this.coaxialLightInfo.bEnable = this.enableButton.isSelected();
    }
    else if (!this.isCvi) {
      if (this.pirAlarmParam != null)
        this.pirAlarmParam.stPirAlarmInfo.bEnable = this.enableButton.isSelected();
    }
  }

  /**
   * Reads all launch extras. Views are not touched here, which is why onCreate calls this before
   * initViews.
   */
  private void initData()
  {
    this.deviceId = getIntent().getIntExtra("deviceId", -1);
    this.channelId = getIntent().getIntExtra("channelID", -1);
    this.isCvi = getIntent().getBooleanExtra("isCVI", false);
    if (this.isCvi)
      this.coaxialLightInfo = ((NET_CFG_COAXIAL_LIGHT_INFO)getIntent().getSerializableExtra("LightPara"));
    else
      this.pirAlarmParam = ((NET_OUT_GET_PIR_ALARM_PARAM)getIntent().getSerializableExtra("LightPara"));
    if (this.deviceId != -1) {
      this.device = DeviceManager.instance().getDeviceByID(this.deviceId);
    }
    // These names feed the channel chooser opened from the channel row.
    this.channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);

    // The order sets the index-to-type mapping used by initViews, onClick and onActivityResult.
    this.modeTitles.add(getString(R.string.remote_pir_detail_mode_flick));
    this.modeTitles.add(getString(R.string.remote_pir_detail_mode_solid));
  }

  /**
   * A shared numeric picker: the request code is also the id of the row that opened it, which is
   * how onActivityResult knows which field the returned "delay" value belongs to.
   */
  private void openDelaySetting(int requestCode, int delay, int minTime, int maxTime, String title)
  {
    Intent intent = new Intent();
    intent.setClass(this, DelaySettingActivity.class);
    intent.putExtra("delay", delay);
    intent.putExtra("min", minTime);
    intent.putExtra("max", maxTime);
    intent.putExtra("configTitle", title);
    goToActivityForResult(intent, requestCode);
  }

  /**
   * Flattens the 7 by 6 time-section grid into 42 strings at index i * 6 + j, so for example i =
   * 1, j = 2 lands at index 8. onActivityResult undoes this with the same formula.
   */
  private void openDetectTimes() {
    ArrayList record = new ArrayList();
    for (int i = 0; i < 7; i++) {
      for (int j = 0; j < 6; j++)
        if (this.isCvi) {
          // Locale.US keeps the digits ASCII, so parseTimeSection can read them back with
          // Integer.parseInt.
          record.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[] { Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].bEnable), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iBeginHour), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iBeginMin), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iBeginSec), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iEndHour), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iEndMin), Integer.valueOf(this.coaxialLightInfo.stuTimeSection[i][j].iEndSec) }));
        }
        else
        {
          record.add(String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", new Object[] { Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].bEnable), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginHour), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginMin), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iBeginSec), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndHour), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndMin), Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j].iEndSec) }));
        }
    }
    Intent intent = new Intent();
    intent.setClass(this, DetectShowActivity.class);
    intent.putStringArrayListExtra("time", record);
    // Request code 103 is matched by the schedule branch of onActivityResult.
    goToActivityForResult(intent, 103);
  }

  /**
   * CVI devices edit motion region 3, whose data is fetched on the first tap. That fetch opens the
   * editor from onMotionConfigLoaded, and later taps reuse the cached motionInfo. PIR devices edit
   * detect window 0 directly. Both paths need device to be non-null for the channel lookup.
   */
  private void openRegionArea() {
    if (this.isCvi) {
      if (this.coaxialLightInfo == null) {
        return;
      }
      if (this.motionInfo == null) {
        showProgressDialog(R.string.common_msg_wait, false);
        // The result arrives in onMotionConfigLoaded, which caches motionInfo and opens the editor
        // itself.
        new ChannelCallbacks(this.device, this.channelId, this).execute(new String[0]);
      } else {
        Intent intent = new Intent();
        RegionInfo r = new RegionInfo();
        r.byRegion = this.motionInfo.stuRegion[3].byRegion;
        r.nRegionCol = this.motionInfo.stuRegion[3].nMotionCol;
        r.nRegionRow = this.motionInfo.stuRegion[3].nMotionRow;
        LogUtil.e("col", r.nRegionCol + "");
        LogUtil.e("row", r.nRegionRow + "");
        intent.putExtra("regionInfo", r);
        // The stored channel row is found by device id and channel number; if none exists, the
        // editor simply does not open.
        Channel channel = ChannelManager.instance().getChannelByDIDAndNum(this.device.getId(), this.channelId);
        if (channel != null)
          RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", r).navigation(this, this.regionRequestCode);
      }
    }
    // Kept as a separate if, but isCvi is fixed, so only one of the two blocks does anything.
    if (!this.isCvi) {
      if (this.pirAlarmParam == null) {
        return;
      }
      Intent intent = new Intent();
      RegionInfo r = new RegionInfo();
      r.byRegion = this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion;
      r.nRegionCol = this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionCol;
      r.nRegionRow = this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nRegionRow;
      LogUtil.e("col", r.nRegionCol + "");
      LogUtil.e("row", r.nRegionRow + "");
      intent.putExtra("regionInfo", r);
      Channel channel = ChannelManager.instance().getChannelByDIDAndNum(this.device.getId(), this.channelId);
      if (channel != null)
        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", r).navigation(this, this.regionRequestCode);
    }
  }

  /**
   * For CVI, the motion config goes out only if the region was opened, and the light config is
   * sent once it succeeds. Each save runs asynchronously and reports through a listener callback, which
   * hides the dialog.
   */
  private void saveConfig()
  {
    if (this.isCvi) {
      if (this.coaxialLightInfo == null) {
        return;
      }
      // The dialog is shown before the async work and is hidden only in the result callbacks.
      showProgressDialog(R.string.common_msg_wait, false);
      if (this.motionInfo != null) {
        new MotionConfigCallbacks(this.device, this.channelId, this.motionInfo, this).execute(new String[0]);
      } else {
        ConfigManager2.getInstance().setCoaxialLightConfig(this.device, this.channelId, this.coaxialLightInfo);
      }
    }
    if (!this.isCvi) {
      if (this.pirAlarmParam == null) {
        return;
      }
      showProgressDialog(R.string.common_msg_wait, false);
      // The result arrives in onSetParamResult.
      ConfigManager2.getInstance().setPirAlarmParam(this.device, this.channelId, this.pirAlarmParam);
    }
  }

  /**
   * Result of the coaxial light save. 0 means success and closes the screen; any other value shows
   * the message ErrorMessages maps it to and keeps the edits on screen.
   */
  @Override
  public void onSetConfigResult(int result)
  {
    hindProgressDialog();
    if (result == 0) {
      showToast(R.string.common_msg_save_cfg_success, 20000);
      finish();
    } else {
      showToast(ErrorMessages.getMessage(result, this), 0);
    }
  }

  /**
   * Result of the PIR param save, handled the same way as onSetConfigResult.
   */
  @Override
  public void onSetParamResult(int result)
  {
    hindProgressDialog();
    if (result == 0) {
      showToast(R.string.common_msg_save_cfg_success, 20000);
      finish();
    } else {
      showToast(ErrorMessages.getMessage(result, this), 0);
    }
  }

  /**
   * The second step of the CVI save chain. On success the dialog stays up, because
   * setCoaxialLightConfig reports through onSetConfigResult, which hides it.
   */
  @Override
  public void onMotionConfigSaved(int result)
  {
    if (result == 0) {
      ConfigManager2.getInstance().setCoaxialLightConfig(this.device, this.channelId, this.coaxialLightInfo);
    } else {
      hindProgressDialog();
      showToast(ErrorMessages.getMessage(result, this), 0);
    }
  }

  /**
   * Caches the fetched motion config so later region taps skip the fetch, then opens the editor on
   * region 3 the same way openRegionArea does.
   */
  @Override
  public void onMotionConfigLoaded(int result, LoginHandle handle, int errCode, CFG_MOTION_INFO motionInfo)
  {
    hindProgressDialog();

    if (result == 0) {
      this.motionInfo = motionInfo;
      Intent intent = new Intent();
      RegionInfo r = new RegionInfo();
      r.byRegion = this.motionInfo.stuRegion[3].byRegion;
      r.nRegionCol = this.motionInfo.stuRegion[3].nMotionCol;
      r.nRegionRow = this.motionInfo.stuRegion[3].nMotionRow;
      LogUtil.e("col", r.nRegionCol + "");
      LogUtil.e("row", r.nRegionRow + "");
      intent.putExtra("regionInfo", r);
      Channel channel = ChannelManager.instance().getChannelByDIDAndNum(this.device.getId(), this.channelId);
      if (channel != null)
        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channel.getId()).withSerializable("regionInfo", r).navigation(this, this.regionRequestCode);
    } else {
      showToast(ErrorMessages.getMessage(result, this), 0);
    }
  }

  /**
   * Results with no data intent are ignored whatever their result code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }
    // Cancelled schedule edits leave the model untouched.
    if ((requestCode == 103) && (resultCode == Activity.RESULT_OK)) {
      ArrayList record = data.getStringArrayListExtra("time");
      if (record == null) {
        return;
      }
      int i;
      if (this.isCvi) {
        if (this.coaxialLightInfo == null) {
          return;
        }
        for (i = 0; i < 7; i++)
          for (int j = 0; j < 6; j++) {
            // The list must hold 42 entries in the order openDetectTimes wrote them; each one
            // replaces the section object in the grid.
            String recordStr = (String)record.get(i * 6 + j);
            this.coaxialLightInfo.stuTimeSection[i][j] = parseTimeSection(recordStr);
          }
      }
      if (!this.isCvi) {
        if (this.pirAlarmParam == null) {
          return;
        }
        for (i = 0; i < 7; i++)
          for (int j = 0; j < 6; j++) {
            String recordStr = (String)record.get(i * 6 + j);
            this.pirAlarmParam.stPirAlarmInfo.stPirLink.stTimeShecule.stuTimeSection[i][j] = parseTimeSection(recordStr);
          }
      }
    }
    else
    {
      int row;
      int col;
      // The returned grid is copied cell by cell into the existing array, using row 0's length as
      // the width for every row.
      if (requestCode == this.regionRequestCode) {
        RegionInfo r = (RegionInfo)data.getSerializableExtra("regionInfo");
        if (r == null) {
          return;
        }
        if (!this.isCvi) {
          if (this.pirAlarmParam == null)
            return;
          for (row = 0; row < r.byRegion.length; row++)
            for (col = 0; col < r.byRegion[0].length; col++) {
              this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].byRegion[row][col] = r.byRegion[row][col];
            }
        }
        if (this.isCvi) {
          if (this.coaxialLightInfo == null)
            return;
          // For CVI the region lives in motionInfo region 3, so once it has changed, saveConfig
          // will also send the motion config.
          for (row = 0; row < r.byRegion.length; row++)
            for (col = 0; col < r.byRegion[0].length; col++)
              this.motionInfo.stuRegion[3].byRegion[row][col] = r.byRegion[row][col];
        }
      }
      else if (requestCode == com.mm.android.direct.EasyViewerPro.R.id.record_time_layout) {
        // 5 is used when the picker returns no value. recordDelay is updated in both modes, but
        // only the PIR config stores it.
        int time = data.getIntExtra("delay", 5);
        this.recordDelay = time;
        if (!this.isCvi) {
          if (this.pirAlarmParam == null)
            return;
          this.pirAlarmParam.stPirAlarmInfo.stPirLink.nRecordLatch = time;
          this.recordTimeText.setText(time + "");
        }
      }
      else if (requestCode == com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout) {
        // Dejitter reuses the picker's "delay" extra; CVI configs have no field for it here.
        int time = data.getIntExtra("delay", 5);
        if (!this.isCvi) {
          if (this.pirAlarmParam == null)
            return;
          this.pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter = time;
          this.dejitterText.setText(time + "");
        }
      }
      else if (requestCode == com.mm.android.direct.EasyViewerPro.R.id.level_layout) {
        // Sensitivity also comes back in the "delay" extra and goes into detect window 0.
        int time = data.getIntExtra("delay", 5);
        if (!this.isCvi) {
          if (this.pirAlarmParam == null)
            return;
          this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive = time;
          this.levelText.setText(time + "");
        }
      } else if (requestCode == com.mm.android.direct.EasyViewerPro.R.id.mode_layout) {
        // The spinner returns the chosen index, stored as type index + 1: choosing index 1 sets
        // type 2 and shows the solid title.
        ArrayList ids = data.getIntegerArrayListExtra("item_selected_ids");
        int which = ((Integer)ids.get(0)).intValue();
        this.modeText.setText((CharSequence)this.modeTitles.get(which));
        this.pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = (which + 1);
      }
    }
  }

  /**
   * Retry progress is not shown on this screen.
   */
  @Override
  public void onRetryResult(int result, int tryTime)
  {
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the id of the tapped view. Several branches pass that id as their request
    // code, so the results come back under the same ids.
    int viewId = v.getId();
    if (viewId == com.mm.android.direct.EasyViewerPro.R.id.title_left_image) {
      finish();
    } else if (viewId == R.id.title_right_image) {
      saveConfig();
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.channel_choose_layout) {
      // Event id and request code are both 100.
      openChannelChoose(100, this.channelNames, new int[] { this.channelId }, 100);
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.more_config_btn) {
      if (this.moreConfigButton.isSelected()) {
        // Hidden with GONE, so the section takes no space; VISIBLE shows it again.
        this.moreConfigLayout.setVisibility(View.GONE);
        this.moreConfigButton.setSelected(false);
      } else {
        this.moreConfigLayout.setVisibility(View.VISIBLE);
        this.moreConfigButton.setSelected(true);
      }
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.record_enable_btn) {
      // Record enable is written only into the PIR config; for CVI only the button changes.
      if (this.recordEnableButton.isSelected())
        this.recordEnableButton.setSelected(false);
      else {
        this.recordEnableButton.setSelected(true);
      }
      if (this.pirAlarmParam != null)
        this.pirAlarmParam.stPirAlarmInfo.stPirLink.bRecordEnable = this.recordEnableButton.isSelected();
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.enable_btn) {
      toggleEnable();
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.record_time_layout) {
      // The record time is limited to 10 to 300.
      openDelaySetting(com.mm.android.direct.EasyViewerPro.R.id.record_time_layout, this.recordDelay, 10, 300, getString(R.string.remote_delay));
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.detect_time_layout) {
      openDetectTimes();
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.region_layout) {
      openRegionArea();
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.level_layout) {
      // Sensitivity is limited to 0 to 100 and opens only when a PIR config is present.
      if (this.pirAlarmParam != null)
        openDelaySetting(com.mm.android.direct.EasyViewerPro.R.id.level_layout, this.pirAlarmParam.stPirAlarmInfo.stDetectWindow[0].nSensitive, 0, 100, getString(R.string.remote_sensitivity));
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout) {
      // Dejitter is limited to 0 to 100 and also needs a PIR config.
      if (this.pirAlarmParam != null)
        openDelaySetting(com.mm.android.direct.EasyViewerPro.R.id.dejitter_layout, this.pirAlarmParam.stPirAlarmInfo.stPirLink.nDejitter, 0, 100, getString(R.string.remote_dejitter));
    } else if (viewId == com.mm.android.direct.EasyViewerPro.R.id.mode_layout) {
      if (this.pirAlarmParam == null)
        return;
      ArrayList selectedItems = new ArrayList();
      // The preselected spinner index is the current type minus one, so type 1 preselects index 0.
      selectedItems.add(Integer.valueOf(this.pirAlarmParam.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType - 1));

      Intent intent = new Intent();
      intent.putStringArrayListExtra("item_titles", this.modeTitles);
      intent.putIntegerArrayListExtra("item_selected_ids", selectedItems);
      // Unlike the other editors, this one is started with startActivityForResult, and its request
      // code is the mode row id.
      intent.putExtra("eventId", 118);
      intent.setClass(this, CommonSpinnerActivity.class);
      startActivityForResult(intent, com.mm.android.direct.EasyViewerPro.R.id.mode_layout);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before initViews looks up its views, and initData must run first so
    // that initViews sees the config.
    super.onCreate(savedInstanceState);
    setContentView(com.mm.android.direct.EasyViewerPro.R.layout.light_config);
    initData();
    initViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registers this screen with the ConfigManager2 singleton each time it comes to the front, so
    // save results are delivered here.
    ConfigManager2.getInstance().setListener(this);
  }

  /**
   * The config arrives through the intent, so the load callbacks here have nothing to do.
   */
  @Override
  public void onGetCoaxialLightInfo(int result, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
  }

  @Override
  public void onGetPirAlarmParam(int result, NET_OUT_GET_PIR_ALARM_PARAM pirAlarmParam) {
  }

  @Override
  public void onGetCoaxialControlIoCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS alarmIoCaps)
  {
  }
}
