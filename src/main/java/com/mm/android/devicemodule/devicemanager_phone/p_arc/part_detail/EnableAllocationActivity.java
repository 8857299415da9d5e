/*
 * Lets the user set an alarm part's enable state to one of three options, sent as the codes "0"
 * (open row), "1" (exclude-dismantle row) and "2" (close row). The launch bundle supplies the
 * device, the part, its info and the part type. initView checks the row that matches the stored
 * status and hides the exclude row for some types and models. Tapping an unchecked row moves the
 * checkmark at once and sends its code through the injected presenter. The presenter's showToast
 * callback then stores the status in partInfo and in AlarmPartStore, posts it on EventBus and
 * finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartEnableConfigPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.utils.AppConstant;

import store.AlarmPartStore;

import app.contract.ToastView;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class EnableAllocationActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, ToastView {

    private View openLayout, excludeLayout, closeLayout;
    private ImageView excludeCheck, closeCheck, openCheck;

    private DeviceEntity device;
    private ArcPartInfo partInfo;
    private AlarmPartEntity devicePart;
    /**
     * Part type string from the bundle; it is used only to decide whether the exclude row is
     * shown.
     */
    private String alarmPartType;

    @InjectPresenter
    private ArcPartEnableConfigPresenter mEnableConfigPresenter;

    /**
     * No confirm button is set up here, because each row tap submits its code directly.
     */
    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(StringRes.device_function_enable);
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        alarmPartType = bundle.getString("alarmPartType");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_allocation_enable);
    }

    @Override
    protected void initView() {
        initTitle();
        openCheck = (ImageView) findViewById(IdRes2.arc_rl_enable_open_iv);
        excludeCheck = (ImageView) findViewById(IdRes2.arc_rl_enable_exclude_dismantle_iv);
        closeCheck = (ImageView) findViewById(IdRes2.arc_rl_enable_close_iv);
        openLayout = findViewById(IdRes2.arc_rl_enable_open);
        excludeLayout = findViewById(IdRes2.arc_rl_enable_exclude_dismantle);

        // 以下类型和型号隐藏排除防拆选项
        if ("RemoteControl".equals(alarmPartType) || "UrgencyButton".equals(alarmPartType) || "ARM7011-W2".equals(partInfo.getModel()) || "ARM7012-W2".equals(partInfo.getModel()) || "ARD912-W2".equals(partInfo.getModel())) {
            excludeLayout.setVisibility(View.GONE);
        }

        closeLayout = findViewById(IdRes2.arc_rl_enable_close);
        openLayout.setOnClickListener(this);
        excludeLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        // A missing or empty status counts as open; any other non-empty value besides "0", "1" or
        // "2" leaves no row checked.
        String isoff = partInfo.getSmartDevStatus();
        if (!TextUtils.isEmpty(isoff)) {
            if ("0".equals(isoff)) {
                openCheck.setVisibility(View.VISIBLE);
            } else if ("1".equals(isoff)) {
                excludeCheck.setVisibility(View.VISIBLE);
            } else if ("2".equals(isoff)) {
                closeCheck.setVisibility(View.VISIBLE);
            }
        } else {
            openCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.arc_rl_enable_open) {
            // Tapping the row that is already checked closes the screen without sending anything.
            if (openCheck.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                // The checkmark moves before the presenter replies, so while the request is
                // pending it shows the state that was asked for.
                resetCheckmarks();
                openCheck.setVisibility(View.VISIBLE);
                mEnableConfigPresenter.setEnableConfig(device.getSN(), device.getUserName(), device.getRealPwd(), devicePart.getSn(), "0");
            }
        } else if (id == IdRes2.arc_rl_enable_exclude_dismantle) {
            if (excludeCheck.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                resetCheckmarks();
                excludeCheck.setVisibility(View.VISIBLE);
                mEnableConfigPresenter.setEnableConfig(device.getSN(), device.getUserName(), device.getRealPwd(), devicePart.getSn(), "1");
            }
        } else if (id == IdRes2.arc_rl_enable_close) {
            if (closeCheck.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                resetCheckmarks();
                closeCheck.setVisibility(View.VISIBLE);
                mEnableConfigPresenter.setEnableConfig(device.getSN(), device.getUserName(), device.getRealPwd(), devicePart.getSn(), "2");
            }
        }
    }

    /**
     * Clears all three marks so that the caller can then show exactly one.
     */
    public void resetCheckmarks() {
        openCheck.setVisibility(View.GONE);
        excludeCheck.setVisibility(View.GONE);
        closeCheck.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        // The message is taken as the new status code, saved in partInfo and in AlarmPartStore
        // keyed by the part SN, then broadcast with that SN and the device under
        // "device_arc_part_modify_enable_config".
        partInfo.setSmartDevStatus(msg);
        AlarmPartStore.getInstance().updateSmartDevStatus(EnableAllocationActivity.this, devicePart.getSn(), msg);
        Bundle bundle = new Bundle();
        bundle.putString("string_param", msg);
        bundle.putString("alarmPartSN", devicePart.getSn());
        bundle.putSerializable(AppConstant.DEVICE, device.toDevice());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_enable_config", bundle));
        finish();
    }

}
