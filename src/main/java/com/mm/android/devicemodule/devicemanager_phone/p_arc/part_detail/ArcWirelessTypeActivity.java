/*
 * Lets the user pick an alarm part's sensor type from two options, "NC" and "NO", and submits the
 * choice through the injected presenter. The device, the part and the current part info arrive as
 * serializables in the launch bundle, and initData pre-checks the row that matches the stored
 * type. The two checkmark images hold the selection, and onClick reads their visibility to decide
 * what to send. When the presenter hands the result back through showData, the screen broadcasts
 * it on EventBus and closes.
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

public class ArcWirelessTypeActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ObjectView {

    /**
     * Tappable rows: the close row maps to "NC" and the open row to "NO".
     */
    private View openLayout, closeLayout;
    /**
     * Checkmark icons whose visibility is the selection; after any row tap exactly one of them is
     * visible.
     */
    private ImageView closeCheck, openCheck;

    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo partInfo;

    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.external_detector);

        TextView tvDone = (TextView) findViewById(IdRes2.title_right_text);
        tvDone.setText(getResources().getString(StringRes.common_confirm));
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initData() {
        // Reads the checkmarks, so initView must have run first; a null partInfo or any other
        // sensor type leaves both unchecked, and confirm then sends nothing until a row is tapped.
        if (partInfo != null) {
            if ("NC".equals(partInfo.getSensorType())) {
                closeCheck.setVisibility(View.VISIBLE);
            } else if ("NO".equals(partInfo.getSensorType())) {
                openCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_wireless_type);
    }

    @Override
    protected void initView() {
        initTitle();
        openLayout = findViewById(IdRes2.arc_rl_common_open);
        closeLayout = findViewById(IdRes2.arc_rl_common_close);
        closeCheck = (ImageView) findViewById(IdRes2.arc_rl_common_close_iv);
        openCheck = (ImageView) findViewById(IdRes2.arc_rl_common_open_iv);
        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            String status = null;
            // If neither checkmark is visible, status stays null and nothing is sent to the
            // presenter.
            if (closeCheck.getVisibility() == View.VISIBLE) {
                status = "NC";
            } else if (openCheck.getVisibility() == View.VISIBLE) {
                status = "NO";
            }
            if (status == null) {
                return;
            }
            commitSensorType(status);
        } else if (id == IdRes2.arc_rl_common_close) {
            // Tapping the row that is already selected does nothing; otherwise both marks are
            // cleared first so only the tapped row ends up checked.
            if (closeCheck.getVisibility() == View.VISIBLE) {
                return;
            }
            resetCheckmarks();
            closeCheck.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_common_open) {
            if (openCheck.getVisibility() == View.VISIBLE) {
                return;
            }
            resetCheckmarks();
            openCheck.setVisibility(View.VISIBLE);
        }
    }

    private void resetCheckmarks() {
        closeCheck.setVisibility(View.GONE);
        openCheck.setVisibility(View.GONE);
    }

    /**
     * Sends the device SN, user name and password plus the part SN, so device and devicePart must
     * have come in the bundle.
     */
    private void commitSensorType(String status) {
        mArcPartWirelessPresenter.editWirelessSensor(device.getSN(), device.getUserName(), device.getRealPwd(), devicePart.getSn(), status);
    }

    @Override
    public void showData(Object partStatus) {
        // The presenter's payload is cast to String as the confirmed sensor type and forwarded
        // under "string_param", so listeners for "device_arc_part_modify_sensor_type" can update
        // before this screen finishes.
        String sensorType = (String) partStatus;
        Bundle bundle = new Bundle();
        bundle.putString("string_param", sensorType);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sensor_type", bundle));
        finish();
    }
}
