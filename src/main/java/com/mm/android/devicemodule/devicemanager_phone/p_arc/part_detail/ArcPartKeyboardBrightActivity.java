/*
 * Lets the user pick one of three levels (off, low, high) for a keyboard part and submit it. One
 * screen serves two settings, chosen by the "activity_type" extra: 1 for LED brightness and 2 for
 * volume. The current choice exists only as which of the three check icons is visible. initData
 * seeds it from the part info, row clicks move it, and the confirm button reads it back into a
 * level for the injected presenter. showCount, the one CmsView callback this screen answers,
 * broadcasts the result on EventBus with the part's serial and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ArcPartKeyboardBrightActivity extends AbstractMultiPresenterActivity
        implements View.OnClickListener, CmsView {
    @InjectPresenter
    private ArcPartKeyboardLockPresenter mArcPartKeyboardLockPresenter;

    private View disableLayout;
    private ImageView disableIcon;
    private View lowLayout;
    private ImageView lowIcon;
    private View highLayout;
    private ImageView highIcon;
    private DeviceEntity device;
    private AlarmPartEntity part;
    /**
     * Selects which setting the screen edits: 1 for brightness, 2 for volume. Any other value
     * leaves the title blank, makes confirm call nothing, and makes showCount close the screen
     * without posting.
     */
    private int activityType = 0;
    private ArcPartInfo partInfo;

    /**
     * Clears the single-choice mark so that only one icon shows after a row click; callers must
     * make the chosen icon visible right after.
     */
    private void hideAllIcons() {
        disableIcon.setVisibility(View.GONE);
        lowIcon.setVisibility(View.GONE);
        highIcon.setVisibility(View.GONE);
    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        // initBundle must already have read activityType; the default 0 matches neither branch and
        // leaves the title blank.
        if (activityType == 1) {
            title.setText(StringRes.arc_keyboard_bright);
        } else if (activityType == 2) {
            title.setText(StringRes.arc_keyboard_volume);
        }
        TextView save = (TextView) findViewById(IdRes2.title_right_text);
        save.setText(getResources().getString(StringRes.common_confirm));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    public void showCount(int count) {
        // The event name follows the screen's mode, and the part's serial lets subscribers match
        // the part. finish runs in every mode, so an unknown mode closes without posting.
        if (activityType == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", count);
            bundle.putString("alarmPartSN", part.getSn());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_bright", bundle));
        } else if (activityType == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", count);
            bundle.putString("alarmPartSN", part.getSn());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_volume", bundle));
        }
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
    public void onAddDone() {

    }

    @Override
    public void onRemoveDone() {

    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        part = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        // Read from the intent extras rather than from getBundle, and defaults to 0 when absent.
        activityType = getIntent().getIntExtra("activity_type", 0);
    }

    @Override
    protected void initData() {
        // Needs initView to have bound the icons first. Only stored levels 0, 1 and 3 mark an
        // icon; any other value, such as 2, changes no icon here.
        if (partInfo != null) {
            if (activityType == 1) {
                int ledBrightnessLevel = partInfo.getLedBrightnessLevel();
                if (ledBrightnessLevel == 0) {
                    disableIcon.setVisibility(View.VISIBLE);
                } else if (ledBrightnessLevel == 1) {
                    lowIcon.setVisibility(View.VISIBLE);
                } else if (ledBrightnessLevel == 3) {
                    highIcon.setVisibility(View.VISIBLE);
                }
            } else if (activityType == 2) {
                int volume = partInfo.getVolume();
                if (volume == 0) {
                    disableIcon.setVisibility(View.VISIBLE);
                } else if (volume == 1) {
                    lowIcon.setVisibility(View.VISIBLE);
                } else if (volume == 3) {
                    highIcon.setVisibility(View.VISIBLE);
                }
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
        disableLayout = findViewById(IdRes2.arc_rl_disable);
        this.disableIcon = (ImageView) findViewById(IdRes2.arc_rl_disable_iv);
        lowLayout = findViewById(IdRes2.arc_rl_low);
        this.lowIcon = (ImageView) findViewById(IdRes2.arc_rl_low_iv);
        highLayout = findViewById(IdRes2.arc_rl_high);
        this.highIcon = (ImageView) findViewById(IdRes2.arc_rl_high_iv);

        // Only the rows get listeners, not the icons inside them; the back image and confirm text
        // get theirs in initTitle.
        disableLayout.setOnClickListener(this);
        lowLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes2.title_left_image) {
            finish();
        } else if (viewId == IdRes2.title_right_text) {
            // Levels: 0 = off, 1 = low, 3 = high, -1 = none selected
            int brightness = -1;
            // The first visible icon wins, checked in the order off, low, high. For example, after
            // tapping the low row only lowIcon is visible, so 1 is sent; with no icon visible, -1
            // is sent.
            if (disableIcon.getVisibility() == View.VISIBLE) {
                brightness = 0;
            } else if (lowIcon.getVisibility() == View.VISIBLE) {
                brightness = 1;

            } else if (highIcon.getVisibility() == View.VISIBLE) {
                brightness = 3;
            }
            // Mode 1 passes the level to setLockTimeout and mode 2 to setLockRetryCount, each with
            // the device's serial, user name and password plus the part's serial.
            if (activityType == 1) {
                mArcPartKeyboardLockPresenter.setLockTimeout(device.getSN(), device.getUserName(), device.getRealPwd(),
                        part.getSn(), brightness);
            } else if (activityType == 2) {
                mArcPartKeyboardLockPresenter.setLockRetryCount(device.getSN(), device.getUserName(), device.getRealPwd(),
                        part.getSn(), brightness);
            }
        } else if (viewId == IdRes2.arc_rl_disable) {
            // Tapping the row already chosen returns early; otherwise all icons are hidden first
            // so the choice stays single.
            if (disableIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            disableIcon.setVisibility(View.VISIBLE);
        } else if (viewId == IdRes2.arc_rl_low) {
            if (lowIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            lowIcon.setVisibility(View.VISIBLE);
        } else if (viewId == IdRes2.arc_rl_high) {
            if (highIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideAllIcons();
            highIcon.setVisibility(View.VISIBLE);
        }
    }
}
