/*
 * Lets the user edit the voice settings of one alarm part and save them to the device. Two control
 * sets are supported, chosen by the arc type string: "ARA12-W2" (sensitivity level, beep switch,
 * alarm tone) and "ARA13-W2" (alarm bell level 0 to 3, beep switch, out-alarm beep level).
 * initView binds the views and initData then preselects them from the passed ArcPartInfo, so
 * initView must run first. Each click writes the volume, beepVolume or alarmTone field and calls
 * updateSaveState, which enables Save only when the choice differs from the stored values. Save
 * calls setArcPartVoiceConfig on a background RxThread and, on success, posts an EventBus event
 * with the new values and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import res.IdRes2;
import res.LayoutRes;
import res.StringRes;
import app.res2.DrawableRes2;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SensorCaps;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click listener for every interactive view, including the title bar buttons, and
 * routes clicks by view id in onClick.
 */
public class ArcPartVoiceSettingActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView sensitivityLevel1;
    private ImageView sensitivityLevel2;
    private ImageView sensitivityLevel3;
    private ImageView beepSwitch;
    private View alarmToneLayout;
    private View alarmBellLayout;
    private View outAlarmBeepVoiceLayout;
    private View outAlarmBellLayout;
    private ImageView bellLevel0;
    private ImageView bellLevel1;
    private ImageView bellLevel2;
    private ImageView bellLevel3;
    private ImageView outAlarmLevel1;
    private ImageView outAlarmLevel2;
    private ImageView outAlarmLevel3;
    private TextView alarmToneText;
    private TextView saveButton;
    /**
     * Seeded from the stored tone in initData and replaced by the sound picker result; only sent
     * to the device for ARA12-W2.
     */
    private String alarmTone;
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;
    /**
     * Holds the sensitivity level (1 to 3) for ARA12-W2 or the bell level (0 to 3) for ARA13-W2;
     * both are sent in the same volume argument and the "integer_param" event key.
     */
    private int volume;
    private String arcType;
    /**
     * Level codes shared by the three selector groups; levelOff is only handled by the bell group.
     */
    private final int levelOff = 0;
    private final int levelLow = 1;
    private final int levelMedium = 2;
    private final int levelHigh = 3;
    /**
     * Out-alarm beep level for ARA13-W2; it is sent and compared only while the beep switch is on.
     */
    private int beepVolume;

    @Override
    protected void initPresenter() {

    }

    /**
     * Save starts disabled and at half opacity until updateSaveState sees a change.
     */
    private void initTitle() {
        ImageView leftView = (ImageView) findViewById(IdRes2.title_left_image);
        leftView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftView.setOnClickListener(this);
        TextView centerText = (TextView) findViewById(IdRes2.title_center);
        centerText.setText(StringRes.voice_setting);
        saveButton = (TextView) findViewById(IdRes2.title_right_text);
        saveButton.setText(StringRes.common_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5F);
    }

    /**
     * The handler runs the result on the message target, while doTask does the device call inside
     * the RxThread. The type passed in decides both which arguments are sent and which extras go
     * into the success event.
     */
    private void saveVoiceSetting(final String type) {
        showProgressDialog(StringRes.common_msg_wait, false);
        final LCBusinessHandler businessHandler = (LCBusinessHandler)new LCBusinessHandler()
        {
            public void handleBusiness(final Message msg) {
                hideProgressDialog();
                switch (msg.what) {
                    // what 1 carries the Boolean from doTask; any other what is treated as
                    // carrying a BusinessException and shown as an error tip.
                    case 1: {
                        final Boolean result = (Boolean)msg.obj;
                        if (result) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("integer_param", volume);
                            bundle.putBoolean("bool_param", beepSwitch.isSelected());
                            // The alarm tone goes into the event only for ARA12-W2, and
                            // "integer_param2" only for ARA13-W2 with beep on, so listeners must
                            // allow those keys to be absent.
                            if ("ARA12-W2".equals(type)) {
                                bundle.putString("string_param", alarmTone);
                            }
                            if ("ARA13-W2".equals(type)) {
                                if (beepSwitch.isSelected()) {
                                    bundle.putInt("integer_param2", beepVolume);
                                }
                            }
                            // Notifies other screens of the new values before closing, so they
                            // need not reload the part.
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_volume_state", bundle));
                            finish();
                        } else {
                            showToast(StringRes.motion_area_save_failed);
                        }
                        break;
                    }
                    default: {
                        showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, ArcPartVoiceSettingActivity.this, new int[0]), 0);
                        break;
                    }
                }
            }
        };
        final BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(businessHandler)
        {
            // Reads the current field values and beep switch state at the moment the task runs.
            // For any type other than the two handled, result stays false and the user sees the
            // save-failed toast.
            public void doTask() throws BusinessException {
                String serialNumber = device.getSN();
                String username = device.getUserName();
                String pwd = device.getRealPwd();
                boolean result = false;
                if ("ARA12-W2".equals(type)) {
                    // ARA12-W2 sends the tone and -1 in the position where ARA13-W2 sends
                    // beepVolume.
                    result = AppContext.getDeviceService().setArcPartVoiceConfig(serialNumber, username, pwd, devicePart.getSn(), volume, beepSwitch.isSelected(), alarmTone, -1, 15000);
                } else {
                    if ("ARA13-W2".equals(type)) {
                        // With beep off, -1 is sent instead of beepVolume, matching the comparison
                        // in updateSaveState that ignores beepVolume in that state.
                        if (beepSwitch.isSelected()) {
                            result = AppContext.getDeviceService().setArcPartVoiceConfig(serialNumber, username, pwd, devicePart.getSn(), volume, beepSwitch.isSelected(), null, beepVolume, 15000);
                        } else {
                            result = AppContext.getDeviceService().setArcPartVoiceConfig(serialNumber, username, pwd, devicePart.getSn(), volume, beepSwitch.isSelected(), null, -1, 15000);
                        }
                    }
                }
                // Boxed into a Boolean so the cast in handleBusiness matches.
                businessHandler.obtainMessage(1, (Object) result).sendToTarget();
            }
        };
        final RxThread rxThread = new RxThread();
        rxThread.createThread(rxOnSubscribe);
    }

    /**
     * Only the out-alarm level icons are disabled; the labels and separators are just dimmed to
     * 0.5 alpha. Selection state is left alone, so the chosen beep level reappears when the switch
     * is turned back on.
     */
    private void setBeepViewsEnabled(boolean enabled) {
        if (enabled) {
            outAlarmLevel1.setEnabled(true);
            outAlarmLevel2.setEnabled(true);
            outAlarmLevel3.setEnabled(true);
            outAlarmLevel1.setAlpha(1);
            outAlarmLevel2.setAlpha(1);
            outAlarmLevel3.setAlpha(1);
            findViewById(IdRes2.beepView1).setAlpha(1);
            findViewById(IdRes2.beepView2).setAlpha(1);
            findViewById(IdRes2.beepTv1).setAlpha(1);
            findViewById(IdRes2.beepTv2).setAlpha(1);
            findViewById(IdRes2.beepTv3).setAlpha(1);
        }else {
            outAlarmLevel1.setEnabled(false);
            outAlarmLevel2.setEnabled(false);
            outAlarmLevel3.setEnabled(false);
            outAlarmLevel1.setAlpha(.5f);
            outAlarmLevel2.setAlpha(.5f);
            outAlarmLevel3.setAlpha(.5f);
            findViewById(IdRes2.beepView1).setAlpha(.5f);
            findViewById(IdRes2.beepView2).setAlpha(.5f);
            findViewById(IdRes2.beepTv1).setAlpha(.5f);
            findViewById(IdRes2.beepTv2).setAlpha(.5f);
            findViewById(IdRes2.beepTv3).setAlpha(.5f);
        }
    }

    /**
     * Stores the level first, then highlights the matching icon. A level outside 1 to 3 is still
     * stored but changes no icon; for example, a stored beep volume of 0 leaves beepVolume at 0
     * with whatever icons were already selected.
     */
    private void selectOutAlarmLevel(final int level) {
        beepVolume = level;

        if (level == levelLow) {
            outAlarmLevel1.setSelected(true);
            outAlarmLevel2.setSelected(false);
            outAlarmLevel3.setSelected(false);
        } else if (level == levelMedium) {
            outAlarmLevel1.setSelected(false);
            outAlarmLevel2.setSelected(true);
            outAlarmLevel3.setSelected(false);
        } else if (level == levelHigh) {
            outAlarmLevel1.setSelected(false);
            outAlarmLevel2.setSelected(false);
            outAlarmLevel3.setSelected(true);
        }
    }

    /**
     * Same pattern as the other selectors but with a fourth state, levelOff, which selects
     * bellLevel0.
     */
    private void selectAlarmBellLevel(final int level) {
        volume = level;

        if (level == levelLow) {
            bellLevel0.setSelected(false);
            bellLevel1.setSelected(true);
            bellLevel2.setSelected(false);
            bellLevel3.setSelected(false);
        } else if (level == levelMedium) {
            bellLevel0.setSelected(false);
            bellLevel1.setSelected(false);
            bellLevel2.setSelected(true);
            bellLevel3.setSelected(false);
        } else if (level == levelHigh) {
            bellLevel0.setSelected(false);
            bellLevel1.setSelected(false);
            bellLevel2.setSelected(false);
            bellLevel3.setSelected(true);
        } else if (level == levelOff) {
            bellLevel0.setSelected(true);
            bellLevel1.setSelected(false);
            bellLevel2.setSelected(false);
            bellLevel3.setSelected(false);
        }
    }

    /**
     * Writes the same volume field as the bell selector; only one of the two groups is in use for
     * a given arc type.
     */
    private void selectSensitivity(final int level) {
        volume = level;

        if (level == levelLow) {
            sensitivityLevel1.setSelected(true);
            sensitivityLevel2.setSelected(false);
            sensitivityLevel3.setSelected(false);
        } else if (level == levelMedium) {
            sensitivityLevel1.setSelected(false);
            sensitivityLevel2.setSelected(true);
            sensitivityLevel3.setSelected(false);
        } else if (level == levelHigh) {
            sensitivityLevel1.setSelected(false);
            sensitivityLevel2.setSelected(false);
            sensitivityLevel3.setSelected(true);
        }
    }

    @Override
    protected void initData() {
        // Extras keys must match those used by the caller that starts this screen.
        Bundle bundle = getBundle();
        if (null != bundle) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            arcType = bundle.getString("arc_type");
            // For ARA12-W2 the level views are dimmed here too when beep is off, but clicks on the
            // switch re-enable them only for ARA13-W2.
            if (null != partInfo) {
                beepSwitch.setSelected(partInfo.isBeepIndication());
                if (beepSwitch.isSelected()) {
                    setBeepViewsEnabled(true);
                } else {
                    setBeepViewsEnabled(false);
                }
            }
            if ("ARA12-W2".equals(arcType)) {
                selectSensitivity(partInfo.getVolume());
                // The tone row is shown only when the caps JSON parses and reports alarm-tone
                // support.
                SensorCaps sensorCaps = Gsoner.getInstance().fromJson(partInfo.getSensorCaps(), SensorCaps.class);
                if (sensorCaps != null && sensorCaps.getSupportAlarmTone()) {
                    alarmToneLayout.setVisibility(View.VISIBLE);
                } else {
                    alarmToneLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(partInfo.getAlarmTone())) {
                    alarmToneText.setText(partInfo.getAlarmTone());
                }
                alarmBellLayout.setVisibility(View.VISIBLE);
            } else if ("ARA13-W2".equals(arcType)) {
                // Preselects both groups so that volume and beepVolume start equal to the stored
                // values and Save stays disabled.
                selectAlarmBellLevel(partInfo.getVolume());
                selectOutAlarmLevel(partInfo.getBeepVolume());
                outAlarmBeepVoiceLayout.setVisibility(View.VISIBLE);
                outAlarmBellLayout.setVisibility(View.VISIBLE);
            }
            // Taking the stored tone makes TextUtils.equals in updateSaveState true until the user
            // picks a different sound.
            alarmTone = partInfo.getAlarmTone();
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_voice_setting);
    }

    @Override
    protected void initView() {
        initTitle();
        sensitivityLevel1 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_1);
        sensitivityLevel2 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_2);
        sensitivityLevel3 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_3);
        sensitivityLevel1.setOnClickListener(this);
        sensitivityLevel2.setOnClickListener(this);
        sensitivityLevel3.setOnClickListener(this);
        beepSwitch = (ImageView) findViewById(IdRes2.arc_part_iv_voice_setting_switch);
        beepSwitch.setOnClickListener(this);
        alarmToneLayout = findViewById(IdRes2.arc_part_ll_voice_setting);
        alarmToneLayout.setOnClickListener(this);
        outAlarmBeepVoiceLayout = findViewById(IdRes2.outAlarmBeepVoiceLayout);
        alarmToneText = (TextView) findViewById(IdRes2.arc_part_tv_voice_setting);

        outAlarmLevel1 = (ImageView) findViewById(IdRes2.outAlarm_iv_value_1);
        outAlarmLevel2 = (ImageView) findViewById(IdRes2.outAlarm_iv_value_2);
        outAlarmLevel3 = (ImageView) findViewById(IdRes2.outAlarm_iv_value_3);
        outAlarmLevel1.setOnClickListener(this);
        outAlarmLevel2.setOnClickListener(this);
        outAlarmLevel3.setOnClickListener(this);
        
        alarmBellLayout = findViewById(IdRes2.alarm_bell_layout);
        outAlarmBellLayout = findViewById(IdRes2.out_alarm_bell_layout);
        bellLevel0 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_0_outAlarm_bell);
        bellLevel1 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_1_outAlarm_bell);
        bellLevel2 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_2_outAlarm_bell);
        bellLevel3 = (ImageView) findViewById(IdRes2.sensitivity_iv_value_3_outAlarm_bell);
        bellLevel0.setOnClickListener(this);
        bellLevel1.setOnClickListener(this);
        bellLevel2.setOnClickListener(this);
        bellLevel3.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the sound picker launched from onClick; the picker is expected to
        // return its choice under "sound_selected".
        if (resultCode == RESULT_OK && requestCode == 0) {
            alarmTone = data.getStringExtra("sound_selected");
            alarmToneText.setText(alarmTone);

            updateSaveState(volume, beepSwitch.isSelected(), alarmTone);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.title_left_image) {
            finish();
        } else if (v.getId() == IdRes2.title_right_text) {
            // arcType decides which setArcPartVoiceConfig variant runs.
            saveVoiceSetting(arcType);
        } else if (v.getId() == IdRes2.sensitivity_iv_value_1) {
            selectSensitivity(levelLow);

            // Each selector click passes the just-updated fields so Save reflects the new choice
            // at once.
            updateSaveState(volume, beepSwitch.isSelected(), alarmTone);
        } else if (v.getId() == IdRes2.sensitivity_iv_value_2) {
            selectSensitivity(levelMedium);

            updateSaveState(volume, beepSwitch.isSelected(), alarmTone);
        } else if (v.getId() == IdRes2.sensitivity_iv_value_3) {
            selectSensitivity(levelHigh);

            updateSaveState(volume, beepSwitch.isSelected(), alarmTone);
        } else if (v.getId() == IdRes2.arc_part_iv_voice_setting_switch) {
            // Flips the stored switch state before comparing; the level views are enabled or
            // greyed only for ARA13-W2.
            beepSwitch.setSelected(!beepSwitch.isSelected());
            if ("ARA13-W2".equals(arcType)) {
                if (beepSwitch.isSelected()) {
                    setBeepViewsEnabled(true);
                } else {
                    setBeepViewsEnabled(false);
                }
            }
            updateSaveState(volume, beepSwitch.isSelected(), alarmTone);
        } else if (v.getId() == IdRes2.arc_part_ll_voice_setting) {
            // Passes the current tone as "sound" only when it is non-empty, then waits for the
            // result in onActivityResult.
            Intent intent = new Intent(this, ArcPartAlarmSoundActivity.class);
            if (!TextUtils.isEmpty(alarmTone)) {
                intent.putExtra("sound", alarmTone);
            }
            startActivityForResult(intent, 0);
        } else if (v.getId() == IdRes2.outAlarm_iv_value_1) {
            selectOutAlarmLevel(levelLow);

            // The string argument is only compared for ARA12-W2; for ARA13-W2 updateSaveState
            // reads the beepVolume field directly, so this value does not affect the result.
            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.outAlarm_iv_value_2) {
            selectOutAlarmLevel(levelMedium);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.outAlarm_iv_value_3) {
            selectOutAlarmLevel(levelHigh);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.sensitivity_iv_value_0_outAlarm_bell) {
            // Bell level 0 is valid for ARA13-W2 and is saved as volume 0.
            selectAlarmBellLevel(levelOff);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.sensitivity_iv_value_1_outAlarm_bell) {
            selectAlarmBellLevel(levelLow);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.sensitivity_iv_value_2_outAlarm_bell) {
            selectAlarmBellLevel(levelMedium);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        } else if (v.getId() == IdRes2.sensitivity_iv_value_3_outAlarm_bell) {
            selectAlarmBellLevel(levelHigh);

            updateSaveState(volume, beepSwitch.isSelected(), beepVolume+"");
        }
    }

    // Enables the save button only while the chosen settings differ from the stored ones.
    public void updateSaveState(int volume, boolean beepSwitch, String alarmTone) {
        if ("ARA12-W2".equals(arcType)) {
            // Compares all three values; TextUtils.equals counts two null tones as equal, so a
            // part with no tone and no pick stays unchanged.
            if (volume == partInfo.getVolume() && beepSwitch == partInfo.isBeepIndication() && TextUtils.equals(alarmTone, partInfo.getAlarmTone())) {
                saveButton.setEnabled(false);
                saveButton.setAlpha(0.5F);
            } else {
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            }
        } else if ("ARA13-W2".equals(arcType)) {
            // Beep volume matters only while beep is on. For example, stored volume 2, beep on,
            // beep level 1: picking level 3 enables Save, and switching beep off with stored beep
            // off disables it again whatever level is picked. Any other arc type never enables
            // Save.
            if (volume == partInfo.getVolume() && beepSwitch == partInfo.isBeepIndication()) {
                if (beepSwitch) {
                    if (beepVolume == partInfo.getBeepVolume()) {
                        saveButton.setEnabled(false);
                        saveButton.setAlpha(0.5F);
                    }else {
                        saveButton.setEnabled(true);
                        saveButton.setAlpha(1.0f);
                    }
                }else {
                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.5f);
                }
            } else {
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            }
        }
    }
}
