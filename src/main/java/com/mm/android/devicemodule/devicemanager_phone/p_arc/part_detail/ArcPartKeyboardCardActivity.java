/*
 * Shows and changes two switches of a keyboard part: the card reader and card encryption, whose
 * row is visible only while the reader is enabled. Taps don't flip the icons directly; they ask
 * the injected presenter for the opposite state. The icons change only in the CmsView callbacks,
 * setEnabled for the reader and showIndex for encryption. Each of those callbacks also posts a
 * DeviceManagerCommonEvent with the new value and the part's serial for subscribers. Initial
 * states come from the ArcPartInfo passed in the bundle.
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

public class ArcPartKeyboardCardActivity extends AbstractMultiPresenterActivity
        implements View.OnClickListener, CmsView {
    @InjectPresenter
    private ArcPartKeyboardLockPresenter mArcPartKeyboardLockPresenter;

    private DeviceEntity device;
    private AlarmPartEntity part;
    private ArcPartInfo partInfo;
    private ImageView cardIcon;
    private View cryptLayout;
    private ImageView cryptIcon;

    private void initTitle() {
        ImageView back = (ImageView) findViewById(IdRes2.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(IdRes2.title_center);
        title.setText(StringRes.arc_keyboard_card);
    }

    @Override
    public void showCount(int count) {

    }

    @Override
    public void showIndex(int index) {
        // Index 1 marks encryption on and 2 marks it off, matching the values onClick sends; any
        // other index changes nothing and posts no event.
        if (index == 1) {
            cryptIcon.setSelected(true);
            Bundle bundle = new Bundle();
            bundle.putBoolean("bool_param", true);
            bundle.putString("alarmPartSN", part.getSn());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_card_crypt", bundle));
        } else if (index == 2) {
            cryptIcon.setSelected(false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("bool_param", false);
            bundle.putString("alarmPartSN", part.getSn());
            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_card_crypt", bundle));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The selected state doubles as the reader's on/off flag that onClick reads, so it tracks
        // the last value reported here.
        cardIcon.setSelected(enabled);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", enabled);
        bundle.putString("alarmPartSN", part.getSn());
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_keyboard_card_enable", bundle));
        // Encryption applies only with the reader on, so its row hides when the reader is
        // disabled; its own selected state is kept.
        if (enabled) {
            cryptLayout.setVisibility(View.VISIBLE);
        } else {
            cryptLayout.setVisibility(View.GONE);
        }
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
        // initView and onClick depend on these fields, so the bundle must carry all three before
        // the views are built.
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            part = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_card_keyboard);
    }

    @Override
    protected void initView() {
        initTitle();
        this.cardIcon = (ImageView) findViewById(IdRes2.arc_part_iv_keyboard_card);
        this.cryptIcon = (ImageView) findViewById(IdRes2.arc_part_iv_keyboard_crypt);
        this.cryptLayout = findViewById(IdRes2.arc_part_rl_keyboard_crypt);
        // Reader state and the visibility of the encryption row follow the same rule as
        // setEnabled.
        cardIcon.setSelected(partInfo.getCardReaderEnable());
        if (partInfo.getCardReaderEnable()) {
            cryptLayout.setVisibility(View.VISIBLE);
        } else {
            cryptLayout.setVisibility(View.GONE);
        }
        // Encryption: 1 = on, 2 = off
        if (partInfo.getEncryption() == 1) {
            cryptIcon.setSelected(true);
        } else if (partInfo.getEncryption() == 2) {
            cryptIcon.setSelected(false);
        }
        // The icons themselves take the taps here, unlike the row-based pickers.
        cardIcon.setOnClickListener(this);
        cryptIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == IdRes2.title_left_image) {
            finish();
        } else if (viewId == IdRes2.arc_part_iv_keyboard_card) {
            // Requests the inverse of the current reader state; for example, a selected (on) icon
            // sends false. The icon stays as it is until setEnabled arrives.
            mArcPartKeyboardLockPresenter.setKeyboardLockEnabled(device.getSN(), device.getUserName(), device.getRealPwd(), part.getSn(), !cardIcon.isSelected());
        } else if (viewId == IdRes2.arc_part_iv_keyboard_crypt) {
            // A selected (on) icon requests 2 (off), and an unselected one requests 1 (on).
            mArcPartKeyboardLockPresenter.setLockLevel(device.getSN(), device.getUserName(), device.getRealPwd(), part.getSn(), cryptIcon.isSelected()?2:1);
        }
    }
}
