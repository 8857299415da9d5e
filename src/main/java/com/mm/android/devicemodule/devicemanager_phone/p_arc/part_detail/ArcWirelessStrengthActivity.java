/*
 * Shows auto, high and low rows for wireless strength, keeps at most one check icon visible, and
 * finishes when showData reports a result. initBundle reads the device, part and part info from
 * the launch bundle. initData sets nothing, so no row starts checked. showData is the result path:
 * it posts the received string as a sensor-type change event and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWirelessPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.ObjectView;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcWirelessStrengthActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ObjectView {
    /**
     * Filled through the InjectPresenter annotation; this class never assigns it itself.
     */
    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;
    /**
     * The selection exists only as which icon is visible.
     */
    private View autoRow, highRow, lowRow;
    private ImageView autoIcon, highIcon, lowIcon;
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo arcPartInfo;

    /**
     * Called before showing one icon, which keeps at most one icon visible.
     */
    private void hideAllIcons() {
        autoIcon.setVisibility(View.GONE);
        highIcon.setVisibility(View.GONE);
        lowIcon.setVisibility(View.GONE);
    }

    private void initTitle() {
        ImageView leftBackBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBackBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBackBtn.setOnClickListener(this);
        TextView centerTitleView = (TextView) findViewById(IdRes2.title_center);
        centerTitleView.setText(StringRes.wireless_strength_adjust);
        TextView rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(getResources().getString(StringRes.common_confirm));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public void showData(Object info) {
        // notify listeners of the new sensor type
        Bundle bundle = new Bundle();
        // The cast requires the value passed to showData to be a String or null; any other type
        // throws ClassCastException.
        bundle.putString("string_param", (String) info);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sensor_type", bundle));
        // Finishes right after posting, so no confirmation dialog is shown on this screen.
        finish();
    }

    private void applySensorType(String sensorType) {

    }

    @Override
    protected void initBundle() {
        // Reads the same three keys as the other part-detail screens: device, device_part and
        // ArcPartInfo.
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_wireless_strength);
    }

    @Override
    protected void initView() {
        // The title is set up first; it wires the back and confirm taps to this activity's
        // onClick.
        initTitle();
        autoRow = findViewById(IdRes2.arc_rl_auto);
        highRow = findViewById(IdRes2.arc_rl_high);
        lowRow = findViewById(IdRes2.arc_rl_low);
        autoIcon = (ImageView) findViewById(IdRes2.arc_rl_auto_iv);
        highIcon = (ImageView) findViewById(IdRes2.arc_rl_high_iv);
        lowIcon = (ImageView) findViewById(IdRes2.arc_rl_low_iv);
        autoRow.setOnClickListener(this);
        highRow.setOnClickListener(this);
        lowRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            if (autoIcon.getVisibility() != View.VISIBLE && highIcon.getVisibility() != View.VISIBLE) {
                lowIcon.getVisibility();
            }
            applySensorType(null);
        } else if (id == IdRes2.arc_rl_auto) {
            // Re-tapping the checked row is ignored; otherwise the check moves to the tapped row.
            // The high and low rows behave the same way.
            if (autoIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            autoIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_high) {
            if (highIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            highIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_low) {
            if (lowIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            lowIcon.setVisibility(View.VISIBLE);
        }
    }
}
