/*
 * Lets the user set an alarm part's LED brightness to off, low or high and sends the choice
 * through the injected ArcPartEmergencyPresenter. The three rows act as a radio group: the visible
 * check icon is the only record of the current choice, and the confirm button maps it to a level.
 * Of the NetworkView callbacks, showNetwork and showSignal are empty, while showPort broadcasts
 * its value as the new brightness with the part's serial number and then shows a dialog that
 * closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEmergencyPresenter;
import com.mm.android.mobilecommon.dialog.alert.AlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.NetworkView;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcLedBrightnessActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, NetworkView {
    private DeviceEntity device;

    private AlarmPartEntity alarmPart;

    private ArcPartInfo partInfo;

    @InjectPresenter
    private ArcPartEmergencyPresenter mArcPartEmergencyPresenter;

    private View disableRow;
    private View lowRow;
    private View highRow;
    private ImageView disableIcon;
    private ImageView lowIcon;
    private ImageView highIcon;

    /**
     * Hides all three check marks so that the caller can then show exactly one.
     */
    private void hideCheckIcons() {
        disableIcon.setVisibility(View.GONE);
        lowIcon.setVisibility(View.GONE);
        highIcon.setVisibility(View.GONE);
    }

    @Override
    protected void initBundle() {
        // The bundle is read without a null check, so the screen must be started with one; device
        // and alarmPart are used later in onClick and showPort.
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {
        if (partInfo != null) {
            // Brightness levels: 0 off, 1 low, 3 high
            int brightnessLevel = partInfo.getLedBrightnessLevel();
            // A level other than 0, 1 or 3, for example 2, leaves every check mark hidden.
            if (brightnessLevel == 0) {
                disableIcon.setVisibility(View.VISIBLE);
            } else if (brightnessLevel == 1) {
                lowIcon.setVisibility(View.VISIBLE);
            } else if (brightnessLevel == 3) {
                highIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_led_brightness);
    }

    @Override
    protected void initView() {
        initTitle();
        disableRow = findViewById(IdRes2.arc_rl_disable);
        disableIcon = (ImageView) findViewById(IdRes2.arc_rl_disable_iv);

        lowRow = findViewById(IdRes2.arc_rl_low);
        lowIcon = (ImageView) findViewById(IdRes2.arc_rl_low_iv);

        highRow = findViewById(IdRes2.arc_rl_high);
        highIcon = (ImageView) findViewById(IdRes2.arc_rl_high_iv);

        disableRow.setOnClickListener(this);
        lowRow.setOnClickListener(this);
        highRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // The level is taken from whichever check mark is visible; for example, the low row
            // checked gives 1. With no mark visible, -1 is sent unchanged.
            int brightnessLevel = -1;
            if (disableIcon.getVisibility() == View.VISIBLE) {
                brightnessLevel = 0;
            } else if (lowIcon.getVisibility() == View.VISIBLE) {
                brightnessLevel = 1;
            } else if (highIcon.getVisibility() == View.VISIBLE) {
                brightnessLevel = 3;
            }
            mArcPartEmergencyPresenter.modifyLedBrightness(device.getSN(), device.getUserName(), device.getRealPwd(), alarmPart.getSn(), brightnessLevel);
        } else if (id == IdRes2.arc_rl_disable) {
            // Tapping the row that is already checked does nothing; any other row clears all marks
            // and checks itself.
            if (disableIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideCheckIcons();
            disableIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_low) {
            if (lowIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideCheckIcons();
            lowIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_high) {
            if (highIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideCheckIcons();
            highIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a one-button dialog that cannot be cancelled; its known button dismisses it and closes
     * the activity, so the screen only leaves this way after a save.
     */
    private void showSavedDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setContentView(LayoutRes.dialog_single_button).setCancelable(false).create();
        dialog.setOnClickListener(IdRes2.knownBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Besides the back button, the right title text becomes the confirm button handled in onClick.
     */
    private void initTitle() {
        ImageView backBtn = (ImageView) findViewById(IdRes2.title_left_image);
        backBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        ((TextView) findViewById(IdRes2.title_center)).setText(StringRes.led_brightness);
        TextView confirmText = (TextView) findViewById(IdRes2.title_right_text);
        confirmText.setText(getResources().getString(StringRes.common_confirm));
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void showNetwork(DeviceNetworkInfo networkInfo) {

    }

    @Override
    public void showSignal(int signal) {
    }

    @Override
    public void showPort(int port) {
        // The received value is posted as "integer_param" together with the part's serial number
        // under the LED-brightness event, so listeners can update that part before the saved
        // dialog appears.
        Bundle bundle = new Bundle();
        bundle.putInt("integer_param", port);
        bundle.putString("alarmPartSN", alarmPart.getSn());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_led_bright", bundle));
        showSavedDialog();
    }
}
