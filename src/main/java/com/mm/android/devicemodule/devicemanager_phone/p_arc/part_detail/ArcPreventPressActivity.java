/*
 * Lets the user pick an anti-mispress mode for an alarm part and sends it through
 * ArcPartEmergencyPresenter, using icon visibility as the selection state. initBundle reads the
 * device, part and part info; initView hides the double row for one model; initData preselects the
 * row matching arcPartInfo's current mode. Confirm maps the visible icon to a status number and
 * calls setAntiMispress. showSignal posts an event with the mode and part serial and shows a
 * dialog that closes the screen. initView reads alarmPart and initData touches the icons, so
 * initBundle, initView and initData must run in that order.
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

public class ArcPreventPressActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, NetworkView {
    /**
     * Filled through the InjectPresenter annotation; this class never assigns it itself.
     */
    @InjectPresenter
    private ArcPartEmergencyPresenter mArcPartEmergencyPresenter;
    /**
     * The mode is stored only as which icon is visible: close is 1, long is 2, double is 3.
     */
    private View closeRow, longRow, doubleRow;
    private ImageView closeIcon, longIcon, doubleIcon;
    private DeviceEntity device;
    private AlarmPartEntity alarmPart;
    private ArcPartInfo arcPartInfo;

    private void hideAllIcons() {
        closeIcon.setVisibility(View.GONE);
        longIcon.setVisibility(View.GONE);
        doubleIcon.setVisibility(View.GONE);
    }

    /**
     * Not cancelable, so the known button is the only way out, and it also finishes the activity.
     */
    private void showSuccessDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setContentView(LayoutRes.dialog_single_button)
                .setCancelable(false)
                .create();
        alertDialog.setOnClickListener(IdRes2.knownBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    private void initTitle() {
        ImageView leftBackBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBackBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBackBtn.setOnClickListener(this);
        TextView centerTitleView = (TextView) findViewById(IdRes2.title_center);
        centerTitleView.setText(StringRes.prevent_pressing);
        TextView rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(getResources().getString(StringRes.common_confirm));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    public void showNetwork(DeviceNetworkInfo info) {

    }

    @Override
    public void showPort(int port) {

    }

    /**
     * The received int goes out as integer_param and the part's serial as alarmPartSN, then the
     * success dialog opens.
     */
    @Override
    public void showSignal(int info) {
        // notify listeners of the new anti-mispress mode
        Bundle bundle = new Bundle();
        bundle.putInt("integer_param", info);
        bundle.putString("alarmPartSN", alarmPart.getSn());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_miss_press", bundle));
        showSuccessDialog();
    }

    @Override
    protected void initBundle() {
        // Later code dereferences device and alarmPart without checks, so the launch bundle must
        // carry both.
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
        arcPartInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");

    }

    @Override
    protected void initData() {
        if (arcPartInfo != null) {
            // Values 1 to 3 preselect a row; any other value, such as 0, leaves every icon hidden.
            int status = arcPartInfo.getAntiMispress();
            if (status == 1) {
                closeIcon.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                longIcon.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                doubleIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_prevent_press);
    }

    @Override
    protected void initView() {
        initTitle();
        closeRow = findViewById(IdRes2.arc_rl_close);
        closeIcon = (ImageView) findViewById(IdRes2.arc_rl_close_iv);
        longRow = findViewById(IdRes2.arc_rl_long);
        longIcon = (ImageView) findViewById(IdRes2.arc_rl_long_iv);
        doubleRow = findViewById(IdRes2.arc_rl_double);
        doubleIcon = (ImageView) findViewById(IdRes2.arc_rl_double_iv);
        // One specific model string hides the double-press row, leaving only close and long to
        // choose from.
        if ("ARD822-W2".equals(alarmPart.getModel())) {
            doubleRow.setVisibility(View.GONE);
        }
        closeRow.setOnClickListener(this);
        longRow.setOnClickListener(this);
        doubleRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            // 判断选中了哪一项并上报
            int status = 0;
            // If no icon is visible, status stays 0, and 0 is the value sent.
            if (closeIcon.getVisibility() == View.VISIBLE) {
                status = 1;
            } else if (longIcon.getVisibility() == View.VISIBLE) {
                status = 2;
            } else if (doubleIcon.getVisibility() == View.VISIBLE) {
                status = 3;
            }
            // Sends the device's serial, user name and password together with the part's serial
            // and the chosen status.
            mArcPartEmergencyPresenter.setAntiMispress(device.getSN(), device.getUserName(), device.getRealPwd(), alarmPart.getSn(), status);
        } else if (id == IdRes2.arc_rl_close) {
            // Re-tapping the checked row is ignored; otherwise the check moves to the tapped row.
            // The long and double rows behave the same way.
            if (closeIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            closeIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_long) {
            if (longIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            longIcon.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.arc_rl_double) {
            if (doubleIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            doubleIcon.setVisibility(View.VISIBLE);
        }
    }
}
