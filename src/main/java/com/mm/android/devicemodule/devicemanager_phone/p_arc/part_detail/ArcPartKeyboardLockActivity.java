/*
 * Edits a keyboard part's lockout rule: a switch that enables locking after failed logins, the
 * number of failures allowed, and how long the lock lasts. The two values are held as strings in
 * failNumber and failTimes, the latter in minutes. Tapping their rows opens
 * ArcPartKeyboardLockDetailActivity with request code 1 or 2, and onActivityResult writes the
 * picked string back. The switch only flips the enable flag on the shared ArcPartInfo and shows or
 * hides both rows. Confirm sends everything through the presenter with minutes converted to
 * seconds; onRemoveDone then posts the same values on EventBus and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartKeyboardLockPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import app.contract.CmsView;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartKeyboardLockActivity extends AbstractMultiPresenterActivity implements View.OnClickListener, CmsView
{
    @InjectPresenter
    private ArcPartKeyboardLockPresenter mArcPartKeyboardLockPresenter;

    private DeviceEntity device;
    private AlarmPartEntity part;
    private ArcPartInfo  partInfo;
    private RelativeLayout timeLayout;
    private TextView timeValueView;
    private ImageView lockSwitch;
    private RelativeLayout numberLayout;
    private TextView numberValueView;
    /**
     * Failures allowed, as the decimal string shown in numberValueView and passed to and from the
     * picker.
     */
    private String failNumber;
    /**
     * Lock duration in whole minutes, as a string; it is converted from seconds in initView and
     * back to seconds when sent.
     */
    private String failTimes;

    /**
     * Both value rows apply only when locking is enabled, so they hide along with it.
     */
    private void applyLockState(boolean lockLoginEnable) {
        lockSwitch.setSelected(lockLoginEnable);
        if (lockLoginEnable) {
            timeLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.device_function_keyboard_lock);
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setText(getResources().getString(StringRes.common_confirm));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    public void onAddDone() {

    }

    @Override
    public void onRemoveDone() {
        Bundle bundle = new Bundle();
        // Both strings must parse as integers; they come either from partInfo in initView or from
        // the picker's fixed numeric lists.
        bundle.putInt("integer_param", Integer.parseInt(failNumber));
        // Lock time is shown in minutes but sent in seconds
        bundle.putInt("integer_param2", Integer.parseInt(failTimes) * 60);
        bundle.putString("alarmPartSN", part.getSn());
        // Reports the flag as toggled in onClick, since the switch writes straight into partInfo.
        bundle.putBoolean("lock_enable", partInfo.getLockLoginEnable());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_lock_conditions", bundle));
        finish();
    }

    @Override
    public void showIndex(int index) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void showButton(ButtonElement button) {

    }

    @Override
    public void showCmsInfo(CMSInfo info) {

    }

    @Override
    public void showCount(int count) {

    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            part = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    protected void initData() {
        if (partInfo != null) {
            // Needs initView to have bound the switch and rows; a null partInfo leaves them as the
            // layout set them.
            applyLockState(partInfo.getLockLoginEnable());
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_lock_keyboard);
    }

    @Override
    protected void initView() {
        initTitle();
        this.numberLayout = (RelativeLayout) findViewById(IdRes2.arc_part_ll_keyboard_lock_number);
        this.numberLayout.setOnClickListener(this);
        timeLayout = (RelativeLayout) findViewById(IdRes2.arc_part_ll_keyboard_lock_time);
        timeLayout.setOnClickListener(this);
        this.lockSwitch = (ImageView) findViewById(IdRes2.arc_part_iv_keyboard_lock);
        this.lockSwitch.setOnClickListener(this);
        this.numberValueView = (TextView) findViewById(IdRes2.arc_part_tv_keyboard_lock_number_value);
        this.timeValueView = (TextView) findViewById(IdRes2.arc_part_tv_keyboard_lock_time_value);
        // initBundle must have supplied partInfo before this runs.
        this.failNumber = partInfo.getLockLoginTimes() + "";
        numberValueView.setText(failNumber);
        // Integer division drops leftover seconds; for example, 150 seconds becomes "2" and is
        // sent back as 120.
        this.failTimes = partInfo.getLoginFailLockTime() / 60 + "";
        timeValueView.setText(failTimes + " min");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both values unchanged; the request code tells which value came
        // back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    failNumber = data.getStringExtra("local_selected");
                    numberValueView.setText(failNumber);
                    break;
                case 2:
                    failTimes = data.getStringExtra("local_selected");
                    timeValueView.setText(failTimes + " min");
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes2.title_left_image) {
            finish();
        } else if (viewId == IdRes2.arc_part_ll_keyboard_lock_number) {
            Intent intent = new Intent(this, ArcPartKeyboardLockDetailActivity.class);
            // The "key_lock_time" extra selects the picker's mode (1 for count, 2 for minutes),
            // and the current value is passed so the picker can tick it.
            intent.putExtra("key_lock_time", 1);
            intent.putExtra("key_fail_number", failNumber);
            startActivityForResult(intent, 1);
        } else if (viewId == IdRes2.arc_part_ll_keyboard_lock_time) {
            Intent intent = new Intent(this, ArcPartKeyboardLockDetailActivity.class);
            intent.putExtra("key_lock_time", 2);
            intent.putExtra("key_fail_times", failTimes);
            startActivityForResult(intent, 2);
        } else if (viewId == IdRes2.title_right_text) {
            // Sends the failure count, the duration in seconds (for example, "5" minutes becomes
            // 300), and the enable flag, which may have been toggled.
            mArcPartKeyboardLockPresenter.setLockSchedule(device.getSN(), device.getUserName(), device.getRealPwd(), part.getSn(), Integer.parseInt(failNumber), Integer.parseInt(failTimes) * 60, partInfo.getLockLoginEnable());
        } else if (viewId == IdRes2.arc_part_iv_keyboard_lock) {
            // Changes only local state; nothing is sent until confirm.
            partInfo.setLockLoginEnable(!partInfo.getLockLoginEnable());
            applyLockState(partInfo.getLockLoginEnable());
        }
    }
}
