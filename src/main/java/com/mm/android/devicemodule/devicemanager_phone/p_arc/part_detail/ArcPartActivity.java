/*
 * Shows one alarm part of a device and lets the user act on it. The type and model given to
 * showAccount decide which status rows are visible and what the shared arc_paired_tv button does.
 * showPartInfo then fills those rows from an ArcPartInfo. Data arrives from ArcPartViewModel on
 * resume and on pull-to-refresh, and from EventBus messages posted by other screens; the
 * presenter's public device, alarmPart and arcPartInfo fields hold the shared state, and this
 * activity reads and assigns them directly. For camera parts, a snapshot test runs a retry loop on
 * one background thread and a one-second countdown on imageHandler, and both stop once the waiting
 * dialog is closed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.contract.DeviceCapsView3;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;
import state.UiState;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter3;
import com.mm.android.devicemodule.devicemanager_base.mvvm.vm.ArcPartViewModel;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view for the callbacks of ArcPartPresenter3. It is also the click listener for the
 * title images, the shared arc_paired_tv button and the capture clear button, and the listener of
 * the pull-down refresh layout.
 */
public class ArcPartActivity extends BaseMvpActivity implements View.OnClickListener, DeviceCapsView3, OnRefreshListener {

    private ImageView partIcon;
    private View enabledRow;
    private ImageView smartDevStatusIcon;
    private View temperatureRow;
    private TextView temperatureText;
    private View signalRow;
    private ImageView signalIcon;
    private View batteryRow;
    private ImageView batteryLevelIcon;
    private View tamperStatusRow;
    private TextView tamperStatusText;
    private View externalPowerRow;
    private ImageView externalPowerIcon;
    private View onlineStatusRow;
    private ImageView onlineStatusIcon;
    private View enterDelayRow;
    private TextView enterDelayText;
    private View exitDelayRow;
    private TextView exitDelayText;
    private View doorStatusRow;
    private ImageView doorStatusIcon;
    private View externalAlarmRow;
    private TextView externalAlarmText;
    /**
     * Despite its name, initView binds this field to the output-state row (rc_rl_output_state),
     * and showAccount makes it visible for the WallSwitch and Relay types.
     */
    private View defenceStatusRow;
    private ImageView defenceStatusIcon;
    private View alarmDurationRow;
    private TextView alarmDurationText;
    private View defenceInstructionsRow;
    private TextView defenceInstructionsText;
    private View defenceSoundRow;
    private TextView defenceSoundText;
    /**
     * The defence-status entry bound to arc_tv_defence_status; showAccount toggles this view, not
     * defenceStatusRow, when a type shows or hides its defence state.
     */
    private View defenceStatusView;
    private TextView softwareVersionText;
    private View beepSoundRow;
    private TextView beepSoundText;
    private View volumeRow;
    private ImageView volumeIcon;
    private View sensitivityRow;
    private TextView sensitivityText;
    private View relayStatusRow;
    private TextView relayText;
    /**
     * Assigned only in the WallSwitch and Relay branches of showAccount, pointing at the shared
     * arc_paired_tv button; showPartInfo turns it into an on/off toggle for the two switch models,
     * which relies on one of those branches having run first.
     */
    private TextView pairedSwitchText;
    private View operateModeRow;
    private TextView operateModeText;
    private View ledBrightRow;
    private TextView ledBrightText;
    private View preventPressRow;
    private TextView preventPressText;
    private View lockStatusRow;
    private ImageView lockStatusIcon;
    private LinearLayout captureTestLayout;
    private ImageView captureImage;
    private ImageView clearButton;
    /**
     * Also points at arc_paired_tv and is set only in the PIRCam branch of showAccount; the
     * capture flow disables it while a snapshot is pending and re-enables it on cancel, timeout,
     * onSync or the clear button.
     */
    private TextView captureTestButton;
    private ImageView operationModeIcon;

    private View inputVoltageRow;
    private TextView inputVoltageText;
    private View powerRow;
    private View sosStatusRow;
    private TextView sosStatusText;
    private View energyRow;
    private View leakageRow;
    private TextView energyText;
    private TextView powerText;
    private TextView inputCurrentText;
    private View inputCurrentRow;
    private TextView outputStateText;
    private TextView externalTamperText;
    private ImageView leakageIcon;
    private ImageView upgradeIcon;
    /**
     * Built once in initView and reused; showPartInfo fills in its message and rebinds its buttons
     * each time the upgrade condition holds.
     */
    private AlertDialog upgradeDialog;

    /**
     * Created in the PIRCam branch of showAccount; whether it is showing is what keeps the load
     * retries and the countdown ticks going.
     */
    private AlertDialog captureDialog;
    private ImageView titleRightImage;
    private TextView titleText;
    /**
     * Type and model of the part; these defaults hold until showAccount replaces them, and
     * onClick, onUnbind and showPartInfo branch on the current values.
     */
    private String alarmType = "RemoteControl";
    private String model = "ARA24-W2";

    /**
     * Holds the current device, alarm part and ArcPartInfo; this activity reads and assigns those
     * fields directly rather than through methods.
     */
    private ArcPartPresenter3 presenter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Assigned in observeViewModel during initData; onRefresh and requestArcInfo call into it, so
     * both depend on initData having run.
     */
    private ArcPartViewModel viewModel;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_part);
    }

    @Override
    protected void initPresenter() {
        // The same activity is passed for both constructor arguments.
        presenter = new ArcPartPresenter3(ArcPartActivity.this,this);
    }

    @Override
    protected void initView() {
        // The title is set up first because it assigns titleText, which initData later sets to the
        // part name.
        initTitle();
        initRefresh();

        // Looks up every row and value view once; showAccount then shows or hides rows and
        // showPartInfo writes values, and a row that a branch does not touch keeps the visibility
        // given in the layout.
        partIcon = findViewById(IdRes2.arc_part_iv_icon);
        enabledRow = findViewById(IdRes2.rc_rl_enabled);
        smartDevStatusIcon = findViewById(IdRes2.arc_tv_enabled_value);
        temperatureRow = findViewById(IdRes2.rc_rl_temp);
        temperatureText = findViewById(IdRes2.arc_tv_temp_value);
        signalRow = findViewById(IdRes2.arc_rl_single_intesity);
        signalIcon = findViewById(IdRes2.arc_iv_single_intesity_value);
        batteryRow = findViewById(IdRes2.arc_rl_battery_level);
        batteryLevelIcon = findViewById(IdRes2.arc_iv_battery_level_value);
        tamperStatusRow = findViewById(IdRes2.arc_rl_tamper_status);
        tamperStatusText = findViewById(IdRes2.arc_tv_tamper_status_value);
        externalPowerRow = findViewById(IdRes2.arc_rl_external_power_status_value);
        externalPowerIcon = findViewById(IdRes2.arc_iv_external_power_status_value);
        onlineStatusRow = findViewById(IdRes2.arc_rl_online_status_value);
        onlineStatusIcon = findViewById(IdRes2.arc_iv_online_status_value);
        enterDelayRow = findViewById(IdRes2.arc_rl_enter_delayed_time);
        enterDelayText = findViewById(IdRes2.arc_tv_enter_delayed_time_value);
        exitDelayRow = findViewById(IdRes2.arc_rl_exit_delayed_time);
        exitDelayText = findViewById(IdRes2.arc_tv_exit_delayed_time_value);
        sensitivityRow = findViewById(IdRes2.arc_rl_sensitivity);
        sensitivityText = findViewById(IdRes2.arc_tv_sensitivity_value);
        doorStatusRow = findViewById(IdRes2.arc_rl_door_status);
        doorStatusIcon = findViewById(IdRes2.arc_iv_door_status_value);
        externalAlarmRow = findViewById(IdRes2.arc_rl_external_alarm_status);
        externalAlarmText = findViewById(IdRes2.arc_tv_external_alarm_status_value);
        defenceStatusView = findViewById(IdRes2.arc_tv_defence_status);
        defenceStatusIcon = findViewById(IdRes2.arc_iv_defence_status_value);
        volumeRow = findViewById(IdRes2.arc_rl_volume);
        volumeIcon = findViewById(IdRes2.arc_iv_volume_value);
        alarmDurationRow = findViewById(IdRes2.arc_rl_alarm_duration);
        alarmDurationText = findViewById(IdRes2.arc_tv_alarm_duration_value);
        defenceInstructionsRow = findViewById(IdRes2.arc_rl_defence_instructions);
        defenceInstructionsText = findViewById(IdRes2.arc_tv_defence_instructions_value);
        defenceSoundRow = findViewById(IdRes2.arc_rl_defence_sound);
        defenceSoundText = findViewById(IdRes2.arc_tv_defence_sound_value);
        sosStatusRow = findViewById(IdRes2.arc_rl_sos_status);
        sosStatusText = findViewById(IdRes2.arc_tv_sos_status_value);
        softwareVersionText = findViewById(IdRes2.arc_tv_software_version_value);
        beepSoundRow = findViewById(IdRes2.arc_rl_beep_sound);
        beepSoundText = findViewById(IdRes2.arc_tv_beep_sound_value);
        relayStatusRow = findViewById(IdRes2.arc_rl_relay_status);
        relayText = findViewById(IdRes2.arc_iv_relay_value);
        operateModeRow = findViewById(IdRes2.arc_rl_operate_mode);
        operateModeText = findViewById(IdRes2.arc_tv_operate_mode_value);
        ledBrightRow = findViewById(IdRes2.arc_rl_led_bright);
        ledBrightText = findViewById(IdRes2.arc_tv_led_bright_value);
        preventPressRow = findViewById(IdRes2.arc_rl_prevent_press);
        preventPressText = findViewById(IdRes2.arc_tv_prevent_press_value);
        lockStatusRow = findViewById(IdRes2.arc_rl_lock_status);
        lockStatusIcon = findViewById(IdRes2.arc_iv_local_value);
        captureTestLayout = findViewById(IdRes2.ll_capture_test);
        captureImage = findViewById(IdRes2.image_capture);
        clearButton = findViewById(IdRes2.btn_clear);
        operationModeIcon = findViewById(IdRes2.arc_iv_operation_mode);
        inputVoltageRow = findViewById(IdRes2.rc_rl_input_voltage);
        inputVoltageText = findViewById(IdRes2.arc_tv_input_voltage_value);
        defenceStatusRow = findViewById(IdRes2.rc_rl_output_state);
        outputStateText = findViewById(IdRes2.arc_tv_output_state_value);
        inputCurrentRow = findViewById(IdRes2.rc_rl_input_current);
        inputCurrentText = findViewById(IdRes2.arc_tv_input_current_value);
        powerRow = findViewById(IdRes2.rc_rl_power);
        powerText = findViewById(IdRes2.arc_tv_power_value);
        energyRow = findViewById(IdRes2.rc_rl_consume_electric_energy);
        energyText = findViewById(IdRes2.arc_tv_consume_electric_energy_value);
        externalTamperText = findViewById(IdRes2.tamper_status_tv);
        leakageRow = findViewById(IdRes2.arc_rl_leakage_detection_status);
        leakageIcon = findViewById(IdRes2.arc_iv_leakage_detection_status);
        upgradeIcon = findViewById(IdRes2.arc_part_iv_upgrade);
        // Not cancelable, so it closes only through its own cancel or upgrade buttons or when
        // showPartInfo dismisses it before showing it again.
        upgradeDialog = new AlertDialog.Builder(this)
                .setContentView(LayoutRes.dialog_arc_keypad_upgrade)
                .setCancelable(false)
                .create();

    }

    @Override
    protected void initData() {
        // The intent's part and device are handed over once the rows exist: they show the caps and type.
        presenter.dispatchIntentData(getIntent());
        presenter.showDeviceType();
        // The title switches from its placeholder to the part name only after the intent data has
        // been handed to the presenter.
        titleText.setText(presenter.getPartName());

        // Observers are attached last, after the presenter holds its device and part, because the
        // refresh requests read those fields.
        observeViewModel();
    }

    private void initTitle() {
        ImageView image = findViewById(IdRes2.title_left_image);
        // The back image finishes the activity through onClick.
        image.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        image.setOnClickListener(this);

        titleText = findViewById(IdRes2.title_center);
        // Placeholder text, replaced by the part name in initData and again on each showPartInfo.
        titleText.setText(StringRes.preview_talk);

        titleRightImage = findViewById(IdRes2.title_right_image);
        // The right image asks the presenter for its defence-setting check through onClick.
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(DrawableRes2.common_title_edit_selector);
    }

    private void initRefresh() {
        refreshLayout = findViewById(IdRes2.srl);
        // Only pull-down refresh is used: load-more and auto load-more are off, and each pull
        // calls onRefresh, whose animation is ended by setOnline.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    private void observeViewModel() {
        // Scoped to this activity through ViewModelProvider, so the same view model and its
        // LiveData survive a configuration change; each observer below is tied to the activity
        // lifecycle and is removed when the activity is destroyed.
        viewModel = new ViewModelProvider(this).get(ArcPartViewModel.class);
        viewModel.getArcPartInfoLiveData().observe(this, new Observer<ArcPartInfo>() {
            @Override
            public void onChanged(ArcPartInfo arcPartInfo) {
                // The fresh info replaces the presenter's copy before anything is drawn, because
                // click handling and showProgress read presenter.arcPartInfo.
                presenter.arcPartInfo = arcPartInfo;
                // Ends the pull-to-refresh animation before the rows are redrawn.
                setOnline(true);
                LogUtil.d("hsv","接口最新版本号 == "+ arcPartInfo.getVersion());
                showPartInfo(arcPartInfo);

            }
        });

        viewModel.getExceptionLiveData().observe(this, new Observer<BusinessException>() {
            @Override
            public void onChanged(BusinessException e) {
                // Each business error from the view model becomes a toast with its mapped tip
                // text, and the rows keep their last values.
                showToast(UniBusinessErrorTip.getErrorTip(e, ArcPartActivity.this));
            }
        });

        viewModel.getUpgradeLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUpgrade) {
                // The upgrade icon follows the view model's flag; the upgrade-success event also
                // hides it.
                if (isUpgrade) {
                    upgradeIcon.setVisibility(View.VISIBLE);
                } else {
                    upgradeIcon.setVisibility(View.GONE);
                }
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<UiState>() {
            @Override
            public void onChanged(UiState uiState) {
                // Loading shows a blocking wait dialog and Success hides it. Failure also ends the
                // refresh animation, because no ArcPartInfo arrives on that path to end it.
                if (uiState instanceof UiState.Loading) {
                    showProgressDialog(StringRes.common_msg_wait,false);
                } else if(uiState instanceof UiState.Failure) {
                    hideProgressDialog();
                    setOnline(true);
                } else if (uiState instanceof UiState.Success) {
                    hideProgressDialog();
                }
            }
        });
    }

    /**
     * Stores type and model, then sets the part icon and the visible rows. Branches are tested in
     * order and the first match wins. The first test is on model, so that model gets its own
     * layout whatever its type, while the last two model tests are reached only when no type
     * matched. Example: type AlarmBell with a model other than the one checked inside goes to the
     * inner else, which shows the volume, duration and defence rows and hides the delays.
     */
    @Override
    public void showAccount(String alarmType, String model) {
        this.alarmType = alarmType;
        this.model = model;
        if ("ARD1233-W2".equals(model)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_pir_n);
            temperatureRow.setVisibility(View.VISIBLE);
            signalRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.VISIBLE);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.VISIBLE);
            onlineStatusRow.setVisibility(View.VISIBLE);
            enterDelayRow.setVisibility(View.VISIBLE);
            exitDelayRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.VISIBLE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.VISIBLE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("DoorMagnetism".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_gatemagnetism_n);
            temperatureRow.setVisibility(View.VISIBLE);
            signalRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.VISIBLE);
            onlineStatusRow.setVisibility(View.VISIBLE);
            enterDelayRow.setVisibility(View.VISIBLE);
            exitDelayRow.setVisibility(View.VISIBLE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.VISIBLE);
            externalAlarmRow.setVisibility(View.VISIBLE);
            defenceStatusView.setVisibility(View.VISIBLE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("AlarmBell".equals(alarmType)) {
            // Inside AlarmBell, one model gets its own icon and shows the external power and beep
            // rows with delays and defence hidden; rows this branch does not touch keep their
            // previous visibility.
            if ("ARA13-W2".equals(model)) {
                partIcon.setImageResource(DrawableRes2.alarmbox_body_model_piroutdoor_n);
                externalPowerRow.setVisibility(View.VISIBLE);
                sosStatusRow.setVisibility(View.GONE);
                enterDelayRow.setVisibility(View.GONE);
                exitDelayRow.setVisibility(View.GONE);
                sensitivityRow.setVisibility(View.GONE);
                doorStatusRow.setVisibility(View.GONE);
                defenceStatusView.setVisibility(View.GONE);
                defenceInstructionsRow.setVisibility(View.GONE);
                beepSoundRow.setVisibility(View.VISIBLE);
            } else {
                partIcon.setImageResource(DrawableRes2.alarmbox_body_model_warning_n);
                temperatureRow.setVisibility(View.VISIBLE);
                signalRow.setVisibility(View.VISIBLE);
                sensitivityRow.setVisibility(View.GONE);
                sosStatusRow.setVisibility(View.GONE);
                tamperStatusRow.setVisibility(View.VISIBLE);
                onlineStatusRow.setVisibility(View.VISIBLE);
                enterDelayRow.setVisibility(View.GONE);
                exitDelayRow.setVisibility(View.GONE);
                sensitivityRow.setVisibility(View.GONE);
                doorStatusRow.setVisibility(View.GONE);
                externalAlarmRow.setVisibility(View.GONE);
                defenceStatusView.setVisibility(View.GONE);
                volumeRow.setVisibility(View.VISIBLE);
                alarmDurationRow.setVisibility(View.VISIBLE);
                defenceInstructionsRow.setVisibility(View.VISIBLE);
                defenceSoundRow.setVisibility(View.VISIBLE);
            }
        } else if ("RemoteControl".equals(alarmType)) {
            // RemoteControl hides most status rows and shows the SOS row instead.
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_control_n);
            temperatureRow.setVisibility(View.GONE);
            signalRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.VISIBLE);
            tamperStatusRow.setVisibility(View.GONE);
            onlineStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("ProRepeater".equals(alarmType)) {
            // ProRepeater turns the shared arc_paired_tv into a relay-pairing button, which
            // onClick sends to ArcFacMatchActivity.
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_repeater_n);
            TextView pairedTv = findViewById(IdRes2.arc_paired_tv);
            pairedTv.setVisibility(View.VISIBLE);
            pairedTv.setOnClickListener(this);
            pairedTv.setText(getResources().getString(StringRes.part_relay));
            Drawable drawable = getResources().getDrawable(DrawableRes2.alarmbox_body_repeater_equipmentmatch_n);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set first to
            // a 30-by-30 pixel box; a drawable with empty bounds would not be seen.
            drawable.setBounds(0, 0, 30, 30);
            pairedTv.setCompoundDrawables(drawable, null, null, null);
            temperatureRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            externalPowerRow.setVisibility(View.VISIBLE);
        } else if ("SingleChannel".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_inputmodule_n);
            sosStatusRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
        } else if ("UrgencyButton".equals(alarmType)) {
            // UrgencyButton picks the single or double button icon by model. It shows the operate
            // mode, LED brightness and anti-mispress rows and hides status rows such as signal,
            // tamper and online.
            if ("ARD821-W2".equals(model)) {
                partIcon.setImageResource(DrawableRes2.alarmbox_body_model_emergencybutton_single_n);
            } else {
                partIcon.setImageResource(DrawableRes2.alarmbox_body_model_emergencybutton_double_n);
            }
            temperatureRow.setVisibility(View.GONE);
            signalRow.setVisibility(View.GONE);
            externalPowerRow.setVisibility(View.GONE);
            batteryRow.setVisibility(View.VISIBLE);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.GONE);
            onlineStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            beepSoundRow.setVisibility(View.GONE);
            operateModeRow.setVisibility(View.VISIBLE);
            ledBrightRow.setVisibility(View.VISIBLE);
            preventPressRow.setVisibility(View.VISIBLE);
        } else if ("Smoke".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_smoke_detector_n);
            temperatureRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            // Smoke also hides the enabled row; showCaps sets that row again whenever it runs,
            // following the caps.
            enabledRow.setVisibility(View.GONE);
        } else if ("LEDKeypad".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_wireless_keyboard_n);
            TextView pairedTv = findViewById(IdRes2.arc_paired_tv);
            pairedTv.setVisibility(View.VISIBLE);
            pairedTv.setOnClickListener(this);
            pairedTv.setText(getResources().getString(StringRes.arc_keyboard_unlock));
            // The keypad unlock button starts disabled and half transparent; showPartInfo enables
            // it only when the lock state is 2 and disables it for 1.
            pairedTv.setEnabled(false);
            pairedTv.setAlpha(0.5f);
            Drawable drawable = getResources().getDrawable(DrawableRes2.alarmbox_body_wireless_keyboardr_unlock_n);
            drawable.setBounds(0, 0, 30, 30);
            pairedTv.setCompoundDrawables(drawable, null, null, null);
            sosStatusRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            lockStatusRow.setVisibility(View.VISIBLE);
        } else if ("PIRCam".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_pircam_n);
            // PIRCam uses arc_paired_tv as the capture-test button and wires up the clear button
            // that hides the captured image.
            clearButton.setOnClickListener(this);
            captureTestButton = findViewById(IdRes2.arc_paired_tv);
            captureTestButton.setVisibility(View.VISIBLE);
            captureTestButton.setOnClickListener(this);
            captureTestButton.setText(getResources().getString(StringRes.capture_test));
            Drawable drawable2 = getResources().getDrawable(DrawableRes2.alarmbox_body_pircam_camera_n);
            // Bounds run from x = -15 to the minimum width, so the icon is drawn 15 pixels wider
            // than its minimum and reaches 15 pixels further left.
            drawable2.setBounds(-15, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            captureTestButton.setCompoundDrawables(drawable2, null, null, null);
            sosStatusRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);

            // The waiting dialog is built only here, so the capture flow, the handler and onSync
            // depend on this branch having run; the dialog cannot be cancelled except through its
            // own cancel text.
            captureDialog = new AlertDialog.Builder(ArcPartActivity.this)
                    .setContentView(LayoutRes.dialog_capture_waiting)
                    .setCancelable(false)
                    .create();
            // This background is cast to Animatable wherever it is started or stopped, so the
            // dialog image's background must be an animatable drawable.
            captureWaitDrawable = ((ImageView) captureDialog.findViewById(IdRes2.animal_img)).getBackground();
            // Cancelling closes the dialog, stops the animation and sets loadCancelled. The next
            // failed load, countdown tick or snapshot URL then stops instead of going on, and the
            // capture button is usable again at once.
            captureDialog.setOnClickListener(IdRes2.cancelTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    captureDialog.dismiss();
                    ((Animatable) captureWaitDrawable).stop();
                    loadCancelled = true;
                    captureTestButton.setEnabled(true);
                }
            });
        } else if ("WallSwitch".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_wallswitch_n);
            // WallSwitch and Relay keep arc_paired_tv as pairedSwitchText; it becomes a visible
            // toggle in showPartInfo only for the two switch models.
            pairedSwitchText = findViewById(IdRes2.arc_paired_tv);
            temperatureRow.setVisibility(View.GONE);
            inputVoltageRow.setVisibility(View.VISIBLE);
            inputCurrentRow.setVisibility(View.VISIBLE);
            powerRow.setVisibility(View.VISIBLE);
            energyRow.setVisibility(View.VISIBLE);
            defenceStatusRow.setVisibility(View.VISIBLE);
            batteryRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.GONE);
            relayStatusRow.setVisibility(View.VISIBLE);
        } else if ("Relay".equals(alarmType)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_relay_n);
            temperatureRow.setVisibility(View.GONE);
            pairedSwitchText = findViewById(IdRes2.arc_paired_tv);
            inputVoltageRow.setVisibility(View.VISIBLE);
            defenceStatusRow.setVisibility(View.VISIBLE);
            batteryRow.setVisibility(View.GONE);
            sosStatusRow.setVisibility(View.GONE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            relayStatusRow.setVisibility(View.VISIBLE);

            // Relay relabels the tamper row as the external tamper state.
            externalTamperText.setText(getResources().getString(StringRes.external_tamper_state));

        } else if ("ARD912-W2".equals(model)) {
            // The model-only branches from here on run only when alarmType matched none of the
            // named types above.
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_immersion_n);
            sosStatusRow.setVisibility(View.GONE);
            tamperStatusRow.setVisibility(View.GONE);
            leakageRow.setVisibility(View.VISIBLE);
            enterDelayRow.setVisibility(View.GONE);
            exitDelayRow.setVisibility(View.GONE);
            sensitivityRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            defenceStatusView.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            relayStatusRow.setVisibility(View.VISIBLE);
        } else if ("ARD2231-W2".equals(model)) {
            partIcon.setImageResource(DrawableRes2.alarmbox_body_model_pir_n);
            sosStatusRow.setVisibility(View.GONE);
            doorStatusRow.setVisibility(View.GONE);
            externalAlarmRow.setVisibility(View.GONE);
            volumeRow.setVisibility(View.GONE);
            alarmDurationRow.setVisibility(View.GONE);
            defenceInstructionsRow.setVisibility(View.GONE);
            defenceSoundRow.setVisibility(View.GONE);
            relayStatusRow.setVisibility(View.VISIBLE);
        }
    }

    // 1000: load the captured image, retrying while the dialog is shown; 2000: one-second timeout countdown
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Both codes are handled on this handler's thread; any other code falls through to the
            // return.
            int message = msg.what;
            if (message == 1000) {
                LogUtil.d("hsv","load start");
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Nothing is loaded while imageUrl is empty; showDeviceName sets it before
                    // sending this message.
                    loadImage(imageUrl, new ImageLoadCallback() {

                        @Override
                        public void onLoadSuccess(final Bitmap bitmap) {
                            // onLoadSuccess runs on the executor thread, so the view updates are
                            // posted back to this handler, whose thread created the views.
                            imageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("hsv","load success");
                                    // Closing the dialog here also ends the countdown: its next
                                    // tick sees the dialog closed and resets loadTime to 30.
                                    captureDialog.dismiss();
                                    ((Animatable) captureWaitDrawable).stop();
                                    captureTestLayout.setVisibility(View.VISIBLE);
                                    captureImage.setImageBitmap(bitmap);
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed() {
                            // A cancel is consumed by the first failed load after it: the flag is
                            // cleared and no retry is sent.
                            if (loadCancelled) {
                                loadCancelled = false;
                            } else {
                                // Otherwise a retry is queued at once, with no delay, for as long
                                // as the dialog stays open; a timeout or success closes it and the
                                // loop stops.
                                if (captureDialog.isShowing()) {
                                    imageHandler.sendEmptyMessage(1000);
                                    LogUtil.d("hsv","load fail");
                                }
                            }
                        }
                    });
                }
            } else if (message == 2000) {
                // loadTime starts at 30 and drops by one per tick, with ticks one second apart
                // after the first. Trace: tick 1 leaves 29, tick 30 leaves 0 and still
                // reschedules, and tick 31 leaves -1 and times out, about 30 seconds after the
                // start.
                loadTime--;
                if (loadTime >= 0) {
                    // After a cancel the countdown resets to 30 and stops rescheduling;
                    // loadCancelled is left set for the load side or the next URL to clear.
                    if (loadCancelled) {
                        loadTime = 30;
                        LogUtil.d("hsv","主动关闭弹窗或者抓图已成功  loadTime = " + loadTime);
                    } else {
                        if (captureDialog.isShowing()) {
                            imageHandler.sendEmptyMessageDelayed(2000, 1000);
                            LogUtil.d("hsv","倒计时  loadTime = " + loadTime);
                        } else {
                            // The dialog was closed by a successful load or by some other path, so
                            // the counter is reset for the next capture and no further tick is
                            // queued.
                            loadTime = 30;
                            LogUtil.d("hsv","主动关闭弹窗或者抓图已成功  loadTime = " + loadTime);
                        }
                    }
                } else {
                    // Timeout path; loadTime is reset to 30 so that the next capture starts a full
                    // countdown.
                    LogUtil.d("hsv","超时，加载失败  loadTime = " + loadTime);
                    captureDialog.dismiss();
                    ((Animatable) captureWaitDrawable).stop();
                    showToastInfo(StringRes.preview_snapshot_failed);
                    captureTestButton.setEnabled(true);
                    loadTime = 30;
                }
            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    /**
     * URL of the last snapshot received by showDeviceName; each load attempt reads it again.
     */
    private String imageUrl;
    /**
     * Set by the dialog's cancel text and cleared by onLoadFailed, showDeviceName or onSync,
     * whichever meets it first.
     */
    private boolean loadCancelled = false;
    /**
     * Seconds left in the capture countdown; every end of a countdown resets it to 30.
     */
    private int loadTime = 30;

    /**
     * Fetches the bitmap on the background thread, because Picasso's get() blocks and may not be
     * called on the main thread. The memory and network policies skip both caches and store
     * nothing, so every retry fetches the image anew. A null bitmap and an IOException both report
     * failure, and the callback runs on the executor thread.
     */
    private void loadImage(final String url, final ImageLoadCallback callback) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Picasso.with(ArcPartActivity.this).load(url).priority(Picasso.Priority.HIGH).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).get();
                    if (null != bitmap) {
                        callback.onLoadSuccess(bitmap);
                    } else {
                        callback.onLoadFailed();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onLoadFailed();
                }
            }
        });
    }

    private Drawable captureWaitDrawable;
    /**
     * One worker thread, so load attempts run one at a time in the order they were queued.
     */
    private Executor backgroundExecutor = Executors.newFixedThreadPool(1);

    /**
     * Forwards the status to the presenter as the lock state.
     */
    @Override
    public void showStatus(int status) {
        presenter.setLockState(status);
    }

    /**
     * Redraws the title and the value rows from the given info; a null info updates only the
     * title. Values are written even into hidden rows. A code outside the ranges handled below
     * leaves the previous text or image in place.
     */
    @Override
    public void showPartInfo(final ArcPartInfo arcPartInfo) {
        titleText.setText(presenter.getPartName());
        if (arcPartInfo != null) {
            // The temperature is shown as the raw number with a Celsius sign, so 23 becomes 23℃.
            temperatureText.setText(arcPartInfo.getAmbientTemperature() + "℃");
            // Intensity 0 shows the failure icon and 1 through 5 map to the signal icons; any
            // other value leaves the previous icon.
            if (arcPartInfo.getIntensity() == 1) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
            } else if (arcPartInfo.getIntensity() == 2) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_1_n);
            } else if (arcPartInfo.getIntensity() == 3) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_2_n);
            } else if (arcPartInfo.getIntensity() == 4) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_3_n);
            } else if (arcPartInfo.getIntensity() == 5) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_4_n);
            } else if (arcPartInfo.getIntensity() == 0) {
                signalIcon.setImageResource(DrawableRes2.alarmbox_body_signal_fail_n);
            }
            // For the one model tested first, a percent of zero or below shows the offline icon;
            // for other models it falls into the lowest band. Example: 35 fails the 20 test and
            // passes the 40 test, giving level 2. Values above 100 match no band and leave the
            // icon unchanged.
            if (TextUtils.equals("ARA43-W2", arcPartInfo.getModel()) && arcPartInfo.getBatteryPercent() <= 0) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_offline);
            } else if (arcPartInfo.getBatteryPercent() <= 20) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_1_n);
            } else if (arcPartInfo.getBatteryPercent() <= 40) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_2_n);
            } else if (arcPartInfo.getBatteryPercent() <= 60) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_3_n);
            } else if (arcPartInfo.getBatteryPercent() <= 80) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_4_n);
            } else if (arcPartInfo.getBatteryPercent() <= 100) {
                batteryLevelIcon.setImageResource(DrawableRes2.alarmbox_body_electricity_5_n);
            }



            if(arcPartInfo.isSosEnable() == true){
                sosStatusText.setText(getResources().getText(StringRes.preview_flashlight_on));
            } else {
                sosStatusText.setText(getResources().getText(StringRes.preview_flashlight_off));
            }



            // For this model the tamper row reflects the external sensor status (1 means on),
            // while other models use the tamper string; getModel() is dereferenced here, so the
            // info must carry a model.
            if (arcPartInfo.getModel().equals("ARM7011-W2")) {
                if (arcPartInfo.getExternalSensorStatus() == 1) {
                    tamperStatusText.setText(getResources().getText(StringRes.preview_flashlight_on));
                } else {
                    tamperStatusText.setText(getResources().getText(StringRes.preview_flashlight_off));
                }
            } else {
                if ("on".equals(arcPartInfo.getTamper())) {
                    tamperStatusText.setText(getResources().getText(StringRes.preview_flashlight_on));
                } else {
                    tamperStatusText.setText(getResources().getText(StringRes.preview_flashlight_off));
                }
            }

            // Online code 2 shows the connected icon, 0 and 1 show the disconnected icon, and
            // other codes leave the icon as it was.
            if (arcPartInfo.getOnline() == 0) {
                onlineStatusIcon.setImageResource(DrawableRes2.alarmbox_body_disconnect_n);
            } else if (arcPartInfo.getOnline() == 1) {
                onlineStatusIcon.setImageResource(DrawableRes2.alarmbox_body_disconnect_n);
            } else if (arcPartInfo.getOnline() == 2) {
                onlineStatusIcon.setImageResource(DrawableRes2.alarmbox_body_connect_n);
            }
            // The enter-delay row shows getDisableDelay and the exit-delay row shows
            // getEnableDelay, both as seconds, so 30 becomes 30s.
            enterDelayText.setText(arcPartInfo.getDisableDelay() + "s");
            exitDelayText.setText(arcPartInfo.getEnableDelay() + "s");

            // Sensitivity 1, 2 and 3 map to low, middle and high; other values leave the text
            // unchanged.
            if (arcPartInfo.getSensitivity() == 1) {
                sensitivityText.setText(getResources().getString(StringRes.device_function_ring_volume_config_low));
            } else if (arcPartInfo.getSensitivity() == 2) {
                sensitivityText.setText(getResources().getString(StringRes.device_function_ring_volume_config_middle));
            } else if (arcPartInfo.getSensitivity() == 3) {
                sensitivityText.setText(getResources().getString(StringRes.device_function_ring_volume_config_high));
            }
            if ("on".equals(arcPartInfo.getDoorState())) {
                doorStatusIcon.setImageResource(DrawableRes2.alarmbox_body_door_open_n);
            } else {
                doorStatusIcon.setImageResource(DrawableRes2.alarmbox_body_door_close_n);
            }

            // This overrides showAccount: the external alarm row appears only when the info
            // enables it and the model is not the one whose external sensor is shown through the
            // tamper row.
            if (arcPartInfo.isExtAlarmEnable() && !arcPartInfo.getModel().equals("ARM7011-W2")) {
                externalAlarmRow.setVisibility(View.VISIBLE);
                if (arcPartInfo.getExternalAlarm() == 1) {
                    externalAlarmText.setText(getResources().getText(StringRes.arc_alarm));
                } else {
                    externalAlarmText.setText(getResources().getText(StringRes.common_normal));
                }
            } else {
                externalAlarmRow.setVisibility(View.GONE);
            }
            if (arcPartInfo.isFullDayAlarm()) {
                defenceStatusIcon.setImageResource(DrawableRes2.alarmbox_body_defance_protection_n);
            } else {
                defenceStatusIcon.setImageResource(DrawableRes2.alarmbox_body_defance_removal_n);
            }
            if (arcPartInfo.getVolume() == 0) {
                volumeIcon.setImageResource(DrawableRes2.alarmbox_body_volume_off_n);
            } else if (arcPartInfo.getVolume() == 1) {
                volumeIcon.setImageResource(DrawableRes2.alarmbox_body_volume_1_n);
            } else if (arcPartInfo.getVolume() == 2) {
                volumeIcon.setImageResource(DrawableRes2.alarmbox_body_volume_2_n);
            } else if (arcPartInfo.getVolume() == 3) {
                volumeIcon.setImageResource(DrawableRes2.alarmbox_body_volume_3_n);
            }
            alarmDurationText.setText(arcPartInfo.getDuration() + "s");
            if (arcPartInfo.isLedIndication()) {
                defenceInstructionsText.setText(getResources().getText(StringRes.preview_flashlight_on));
            } else {
                defenceInstructionsText.setText(getResources().getText(StringRes.preview_flashlight_off));
            }
            if (arcPartInfo.isBeepIndication()) {
                defenceSoundText.setText(getResources().getText(StringRes.preview_flashlight_on));
            } else {
                defenceSoundText.setText(getResources().getText(StringRes.preview_flashlight_off));
            }
            softwareVersionText.setText(arcPartInfo.getVersion());
            // The relay row is made visible for every type except ProRepeater, showing yes or no
            // from getViaTrace.
            if (!"ProRepeater".equals(this.alarmType)) {
                relayStatusRow.setVisibility(View.VISIBLE);


                if (arcPartInfo.getViaTrace()) {
                    relayText.setText(StringRes.device_soft_ap_step7_confirm_net_yes);
                } else {
                    relayText.setText(StringRes.open_source_no);
                }
            }

            // An empty status shows the enabled icon, "0" also shows it, and "1" and "2" show the
            // two disabled icons; other strings leave the icon unchanged.
            if (!TextUtils.isEmpty(arcPartInfo.getSmartDevStatus())) {
                if ("0".equals(arcPartInfo.getSmartDevStatus())) {
                    smartDevStatusIcon.setImageResource(DrawableRes2.alarmbox_body_able_n);
                } else if ("1".equals(arcPartInfo.getSmartDevStatus())) {
                    smartDevStatusIcon.setImageResource(DrawableRes2.alarmbox_body_disable_tamper_n);
                } else if ("2".equals(arcPartInfo.getSmartDevStatus())) {
                    smartDevStatusIcon.setImageResource(DrawableRes2.alarmbox_body_disable_n);
                }
            } else {
                smartDevStatusIcon.setImageResource(DrawableRes2.alarmbox_body_able_n);
            }

            if (1 == arcPartInfo.getBeepVolume()) {
                beepSoundText.setText(StringRes.device_function_ring_volume_config_low);
            } else if (2 == arcPartInfo.getBeepVolume()) {
                beepSoundText.setText(StringRes.device_function_ring_volume_config_middle);
            } else if (3 == arcPartInfo.getBeepVolume()) {
                beepSoundText.setText(StringRes.device_function_ring_volume_config_high);
            }


            // External power state 1 shows connected, and 0 and 2 show disconnected.
            if (arcPartInfo.getExPowerState() == 0) {
                externalPowerIcon.setImageResource(DrawableRes2.alarmbox_body_disconnect_n);
            } else if (1 == arcPartInfo.getExPowerState()) {
                externalPowerIcon.setImageResource(DrawableRes2.alarmbox_body_connect_n);
            } else if (2 == arcPartInfo.getExPowerState()) {
                externalPowerIcon.setImageResource(DrawableRes2.alarmbox_body_disconnect_n);
            }
            //LED亮度
            if (arcPartInfo.getLedBrightnessLevel() == 0) {
                ledBrightText.setText(getResources().getString(StringRes.alarmbox_config_sound_close));
            } else if (arcPartInfo.getLedBrightnessLevel() == 1) {
                ledBrightText.setText(getResources().getString(StringRes.low));
            } else if (arcPartInfo.getLedBrightnessLevel() == 3) {
                ledBrightText.setText(getResources().getString(StringRes.alarmbox_config_sound_high));
            }
            //操作模式
            if (TextUtils.equals("Panic", arcPartInfo.getOperationMode())) {
                operationModeIcon.setImageResource(DrawableRes2.alarmbox_body_single_button_pannic_n);
            } else if (TextUtils.equals("Control", arcPartInfo.getOperationMode())) {
                operationModeIcon.setImageResource(DrawableRes2.alarmbox_body_single_button_control_n);
            }
            //防误按
            if (arcPartInfo.getAntiMispress() == 1) {
                preventPressText.setText(getResources().getString(StringRes.alarmbox_config_sound_close));
            } else if (arcPartInfo.getAntiMispress() == 2) {
                preventPressText.setText(getResources().getString(StringRes.long_press));
            } else if (arcPartInfo.getAntiMispress() == 3) {
                preventPressText.setText(getResources().getString(StringRes.double_press));
            }

            //本地锁定
            if (arcPartInfo.getLockState() == 1) {
                lockStatusIcon.setImageResource(DrawableRes2.alarmbox_body_unlock_keyboard_n);
                findViewById(IdRes2.arc_paired_tv).setEnabled(false);
                findViewById(IdRes2.arc_paired_tv).setAlpha(0.5f);
            } else if (arcPartInfo.getLockState() == 2) {
                findViewById(IdRes2.arc_paired_tv).setEnabled(true);
                findViewById(IdRes2.arc_paired_tv).setAlpha(1f);
                lockStatusIcon.setImageResource(DrawableRes2.alarmbox_body_lock_keyboard_n);
            }

            // Electrical readings are shown raw with their unit suffix, so 230 becomes 230V.
            inputVoltageText.setText(arcPartInfo.getInputVoltage() + "V");
            inputCurrentText.setText(arcPartInfo.getElectricCurrent() + "A");
            powerText.setText(arcPartInfo.getPower() + "W");
            energyText.setText(arcPartInfo.getElectricEnergy() + "kw·h");

            // Only the two switch models turn pairedSwitchText into an on/off toggle. Its label
            // and colour come from showOutputState, and it is usable only while the smart device
            // status is exactly "0".
            if(TextUtils.equals(arcPartInfo.getModel(), "ARM7011-W2") || TextUtils.equals(arcPartInfo.getModel(), "ARM7012-W2")){
                pairedSwitchText.setVisibility(View.VISIBLE);
                pairedSwitchText.setOnClickListener(this);
                Drawable drawable = getResources().getDrawable(DrawableRes2.alarmbox_icon_switch_n);
                drawable.setBounds(-15, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                pairedSwitchText.setCompoundDrawables(drawable, null, null, null);
                showOutputState(arcPartInfo.getOutputStatus());
                if("0".equals(arcPartInfo.getSmartDevStatus())){
                    pairedSwitchText.setEnabled(true);
                    pairedSwitchText.setAlpha(1f);
                }else {
                    pairedSwitchText.setEnabled(false);
                    pairedSwitchText.setAlpha(0.5f);
                }
            }

            // For this model the tamper row follows the external sensor enable flag, replacing
            // whatever showAccount set.
            if (TextUtils.equals(arcPartInfo.getModel(), "ARM7011-W2")){
                if (arcPartInfo.getExternalSensorEnable()){
                    tamperStatusRow.setVisibility(View.VISIBLE);
                }else {
                    tamperStatusRow.setVisibility(View.GONE);
                }
            }

            // The upgrade prompt appears only when the stored model is this keypad model and the
            // reported version equals the exact string. The dialog is dismissed first so a
            // repeated refresh does not show it twice, its buttons are rebound each time, and the
            // message is formatted with the part name.
            if (TextUtils.equals(model, "ARK30T-W2") && TextUtils.equals(arcPartInfo.getVersion(), "V1.002.0000000.0.R.20220322")){
                if(upgradeDialog.isShowing()){
                    upgradeDialog.dismiss();
                }
                String msg = getResources().getString(StringRes.dialog_keypad_upgrade_msg);
                TextView alertMsgTv = (TextView) upgradeDialog.findViewById(IdRes2.dialog_msg);
                alertMsgTv.setText(String.format(msg,arcPartInfo.getName()));
                upgradeDialog.setOnClickListener(IdRes2.cancelTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeDialog.dismiss();
                    }
                });
                upgradeDialog.setOnClickListener(IdRes2.upgradeTv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeDialog.dismiss();
                        // Upgrade opens ArcPartUpgradeActivity with the presenter's bundle.
                        goToActivity(ArcPartUpgradeActivity.class,presenter.buildBundle());
                    }
                });
                upgradeDialog.show();
            }

            // Alarm state 0 shows the normal leakage icon and 1 shows the alarm icon.
            if (arcPartInfo.getAlarmState() == 0){
                leakageIcon.setImageResource(DrawableRes2.alarmbox_body_immersion_normal_n);
            }else if (arcPartInfo.getAlarmState() == 1){
                leakageIcon.setImageResource(DrawableRes2.alarmbox_body_immersion_alarm_n);
            }

        }
    }



    /**
     * Output 1 shows on with a red close button, 0 shows off with an open button, and other values
     * leave both views unchanged.
     */
    private void showOutputState(int output) {
        if (output == 1) {
            outputStateText.setText(getResources().getString(StringRes.preview_flashlight_on));
            pairedSwitchText.setText(getResources().getString(StringRes.common_button_close));
            pairedSwitchText.setBackgroundResource(DrawableRes2.common_btn_body_red);
        } else if (output == 0) {
            outputStateText.setText(getResources().getString(StringRes.preview_flashlight_off));
            pairedSwitchText.setText(getResources().getString(StringRes.common_button_open));
            pairedSwitchText.setBackgroundResource(DrawableRes2.common_btn_body_selector);
        }
    }

    @Override
    public void showAlarmPart(AlarmPartEntity alarmPartEntity) {

    }

    @Override
    public void showDevice(Device device, String name, String snapshot) {

    }

    /**
     * Receives the snapshot URL despite its name. A pending cancel swallows it and clears the
     * flag; otherwise a non-empty URL starts both the load loop (1000) and the countdown (2000) on
     * imageHandler.
     */
    @Override
    public void showDeviceName(String url) {
        if (loadCancelled) {
            loadCancelled = false;
        } else {
            if (!TextUtils.isEmpty(url)) {
                imageUrl = url;
                imageHandler.sendEmptyMessage(1000);
                imageHandler.sendEmptyMessage(2000);
            }
        }
    }

    /**
     * Receives the new output status. It stores the status in the presenter's info, redraws the
     * toggle, and posts it on EventBus with the part SN and the device; it expects
     * presenter.arcPartInfo, alarmPart and device to be set.
     */
    @Override
    public void showProgress(int progress) {
        presenter.arcPartInfo.setOutputStatus(progress);
        showOutputState(progress);
        Bundle bundle = new Bundle();
        bundle.putString("alarmPartSN",presenter.alarmPart.getSn());
        bundle.putSerializable("output_status", progress);
        bundle.putSerializable(AppConstant.DEVICE, presenter.device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_update_output_status",bundle));
    }

    /**
     * The online argument is ignored. Every call only runs refreshLayout.finishRefresh(1000), which is why
     * both the success path and the failure path call it.
     */
    @Override
    public void setOnline(boolean online) {
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_right_image) {
            presenter.checkDefenceSetting();
        } else if (id == IdRes2.title_left_image) {
            this.finish();
        } else if (id == IdRes2.arc_paired_tv) {
            if ("ProRepeater".equals(alarmType)) {
                goToActivity(ArcFacMatchActivity.class,presenter.buildBundle());
            } else if("LEDKeypad".equals(alarmType)){
                // The keypad unlock action passes 1 to the presenter's modifyRecordStream.
                presenter.modifyRecordStream(1);
            }else if ("PIRCam".equals(alarmType)) {
                // The button is disabled first so a second tap cannot start another snapshot; the
                // dialog and its animation then cover the wait until a URL, timeout, cancel or
                // onSync ends it.
                captureTestButton.setEnabled(false);
                presenter.snapshot();
                captureDialog.show();
                ((Animatable) captureWaitDrawable).start();
            } else if ("ARM7011-W2".equals(model) || "ARM7012-W2".equals(model)) {

                // Requests the opposite of the current output: 0 asks for 1, 1 asks for 0, and
                // other values do nothing. This method changes no view itself; showProgress
                // updates the toggle.
                if (presenter.arcPartInfo.getOutputStatus() == 0) {
                    presenter.toggleSwitch(1);
                } else if (presenter.arcPartInfo.getOutputStatus() == 1){
                    presenter.toggleSwitch(0);
                }
            }
        } else if (id == IdRes2.btn_clear) {
            // Clear hides the captured image and lets the user start another capture.
            captureTestLayout.setVisibility(View.GONE);
            captureTestButton.setEnabled(true);
        }
    }

    /**
     * Opens the part edit screen. The listed types and models go to ArcPartEditActivity2 and all
     * others to ArcPartEditActivity, both with the presenter's bundle; the choice relies on
     * alarmType and model from showAccount.
     */
    @Override
    public void onUnbind() {
        if ("ARA13-W2".equals(model) || "ProRepeater".equals(alarmType) || "SingleChannel".equals(alarmType)
                || "ARD821-W2".equals(model) || "ARD822-W2".equals(model) || "Smoke".equals(alarmType) || "LEDKeypad".equals(alarmType)
                || "PIRCam".equals(alarmType) || "WallSwitch".equals(alarmType) || "Relay".equals(alarmType)
                || "ARD912-W2".equals(model) || "ARD2231-W2".equals(model)) {

            goToActivity(ArcPartEditActivity2.class,presenter.buildBundle());
        } else {
            goToActivity(ArcPartEditActivity.class,presenter.buildBundle());
        }
    }

    /**
     * The enabled row shows only when caps are present and support disabling the sensor; a null
     * caps hides it.
     */
    @Override
    public void showCaps(DeviceCaps deviceCaps) {
        if (deviceCaps != null){
            if (deviceCaps.getSupDisableSensor()){
                enabledRow.setVisibility(View.VISIBLE);
            }else {
                enabledRow.setVisibility(View.GONE);
            }
        }else {
            enabledRow.setVisibility(View.GONE);
        }
    }

    /**
     * Each pull reloads from the view model with the device's SN, user name and password and the
     * part's SN; the result or failure observer then ends the animation.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        viewModel.loadArcPartInfo(presenter.device.getSN(),presenter.device.getUserName(),
                presenter.device.getRealPwd(),presenter.alarmPart.getSn());
    }

    /**
     * Loads only while the presenter holds no info, so onResume fetches once until data arrives;
     * after that, pull-to-refresh and update events bring new data.
     */
    private void requestArcInfo() {
        if(presenter.arcPartInfo == null){
            viewModel.loadArcPartInfo(presenter.device.getSN(),presenter.device.getUserName(),
                    presenter.device.getRealPwd(),presenter.alarmPart.getSn());
        }

    }




    /**
     * Reports the outcome of one load attempt from the executor thread.
     */
    private interface ImageLoadCallback {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * Tears down the capture flow so that nothing touches its views after the activity is gone,
     * and stops the wait animation if it is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageHandler != null) {
            // A null token removes every pending retry and countdown message.
            imageHandler.removeCallbacksAndMessages(null);
        }
        if (captureWaitDrawable != null && captureWaitDrawable instanceof Animatable) {
            if(((Animatable) captureWaitDrawable).isRunning()){
                ((Animatable) captureWaitDrawable).stop();
            }
        }
    }

    /**
     * Handles updates posted by other screens. Each code maps to one presenter setter with values
     * taken from the event bundle, and most codes are matched ignoring case while the delete code
     * must match exactly. Codes not listed get only the base handling.
     */
    @Override
    public void onMessageEvent(BaseEvent message) {
        super.onMessageEvent(message);
        // A rename is stored in the presenter, and the title shows it on the next showPartInfo.
        if("device_arc_part_modifyname".equalsIgnoreCase(message.getCode())){
            String alarmPartName = (String) ((DeviceManagerCommonEvent) message).getBundle().get("alarmPartName");
            this.presenter.setPartName(alarmPartName);
        }else if("device_arc_part_delete".equals(message.getCode())){
            finish();
        }else if("device_arc_part_modify_alarmduration".equalsIgnoreCase(message.getCode())){
            Integer duration = (Integer) ((DeviceManagerCommonEvent) message).getBundle().get("integer_param");
            presenter.setDuration(duration);
        }else if("device_arc_part_modify_volume_state".equalsIgnoreCase(message.getCode())){
            Integer volume = (Integer) ((DeviceManagerCommonEvent) message).getBundle().get("integer_param");
            Boolean tipVoice = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            String voicePath = ((DeviceManagerCommonEvent) message).getBundle().getString("string_param");
            // The index is read with -1 as its default, so a missing index arrives as -1.
            int index = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param2", -1);
            presenter.setVolumeSettings(volume,tipVoice,voicePath,index);
        }else if("device_arc_part_modify_ledindication".equalsIgnoreCase(message.getCode())){
            Boolean ledTips = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setLedIndication(ledTips);
        }else if("device_arc_part_modify_powerlaunch".equalsIgnoreCase(message.getCode())){
            Integer rssi = (Integer) ((DeviceManagerCommonEvent) message).getBundle().get("integer_param");
            presenter.setRssi(rssi);
        }else if("device_arc_part_modify_enterexitdelaytime".equalsIgnoreCase(message.getCode())){
            // Bundle.getInt returns 0 when a key is missing, so absent delays arrive as 0.
            int enterDelay = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param");
            int exitDelay = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param2");
            presenter.setDelays(enterDelay,exitDelay);
        }else if("device_arc_part_modify_defenceswitch24h".equalsIgnoreCase(message.getCode())){

            Boolean fullDay = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setFullDayAlarm(fullDay);
        }else if("device_arc_part_modify_homemodeswitch".equalsIgnoreCase(message.getCode())){

            Boolean homeMode = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setArmProfile(homeMode);
        }else if("device_arc_part_modify_homemodestartswitch".equalsIgnoreCase(message.getCode())){

            Boolean delayEnable = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setDelayEnable(delayEnable);
        }else if("device_arc_part_modify_alarmlinkagesingle".equalsIgnoreCase(message.getCode())){

            Boolean bell = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setBellEnable(bell);
        }else if("device_arc_part_modify_alarmlinkagevideo".equalsIgnoreCase(message.getCode())){

            Boolean recorde = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setRecordEnable(recorde);
        }else if("device_arc_part_modify_externaldetectoraccess".equalsIgnoreCase(message.getCode())){

            Boolean extAlarm = (Boolean) ((DeviceManagerCommonEvent) message).getBundle().get("bool_param");
            presenter.setExtAlarmEnable(extAlarm);
        }else if("device_arc_part_modify_sensitivity".equalsIgnoreCase(message.getCode())){

            int sensitivity = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param");
            presenter.setSensitivity(sensitivity);
        }else if("device_arc_part_modify_subsystem".equalsIgnoreCase(message.getCode())){

            int subSystem = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param");
            presenter.setSubSystem(subSystem);
        }else if("device_arc_part_modify_sosalarm".equalsIgnoreCase(message.getCode())){

            boolean sosEnable = ((DeviceManagerCommonEvent) message).getBundle().getBoolean("bool_param");
            presenter.setSosEnable(sosEnable);
        }else if("device_arc_part_modify_beepvolume".equalsIgnoreCase(message.getCode())){

            int beepVolume = ((DeviceManagerCommonEvent) message).getBundle().getInt("integer_param");
            // The beep volume is shown directly instead of going through the presenter.
            showBeepVolume(beepVolume);
        }
        else if("device_arc_update_arc".equalsIgnoreCase(message.getCode())){
            Bundle bundle = ((DeviceManagerCommonEvent) message).getBundle();
            ArcPartInfo arcPartInfo = (ArcPartInfo) bundle.getSerializable("arc_info");
            // Only a non-null info replaces the presenter's copy and redraws the rows.
            if(arcPartInfo != null){
                presenter.arcPartInfo = arcPartInfo;
                LogUtil.d("hsv","退出配件设置页更新版本号 == "+ arcPartInfo.getVersion());
                showPartInfo(arcPartInfo);
            }

        }else if("device_arc_part_upgrade_success".equalsIgnoreCase(message.getCode())){
            // A finished upgrade hides the upgrade icon straight away, without waiting for the
            // view model.
            upgradeIcon.setVisibility(View.GONE);

        }

    }

    /**
     * Uses the same 1, 2, 3 to low, middle, high mapping as the beep row in showPartInfo; other
     * values leave the text unchanged.
     */
    private void showBeepVolume(int beepVolume) {
        if (1 == beepVolume) {
            beepSoundText.setText(StringRes.device_function_ring_volume_config_low);
        } else if (2 == beepVolume) {
            beepSoundText.setText(StringRes.device_function_ring_volume_config_middle);
        } else if (3 == beepVolume) {
            beepSoundText.setText(StringRes.device_function_ring_volume_config_high);
        }
    }

    /**
     * Resets the capture state by clearing a pending cancel, re-enabling the button, closing the
     * dialog and stopping its animation. It uses the PIRCam views, so that branch of showAccount
     * must have run.
     */
    @Override
    public void onSync() {
        loadCancelled = false;
        captureTestButton.setEnabled(true);
        captureDialog.dismiss();
        ((Animatable) captureWaitDrawable).stop();
    }

    /**
     * Runs after initData has created the view model; the load inside is skipped once the
     * presenter holds info.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestArcInfo();
    }
}
