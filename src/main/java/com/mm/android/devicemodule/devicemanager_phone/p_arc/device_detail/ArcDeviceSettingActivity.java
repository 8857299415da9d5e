/*
 * Runs the settings screen for an alarm device. The activity inflates its layout, wires toggle
 * icons and row clicks, and hands the work to a presenter created as a DeviceConfigPresenter. The
 * presenter calls back through the DeviceCapsView methods to set toggle states, put retry text on
 * a row whose state failed to load, and show or hide rows according to the device's capabilities.
 * Each toggle asks the presenter for the inverse of its icon's current selected state. Rows that
 * open sub-screens pass the device serial under "deviceSN", except the user manager and link
 * warning rows, which pass a device object.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceConfigPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import app.contract.DeviceCapsView;
import app.contract.DeviceSettingsPresenter;

import java.util.List;

import sdk.AppContext;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

public class ArcDeviceSettingActivity<T extends DeviceSettingsPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, DeviceCapsView {

    private DHBasicTextView allDefenceArea;
    private TextView allDefenceAreaTips;
    private DHBasicTextView soundSetArea;
    private CommonItemView protectLinkWarningArea;
    private DHBasicTextView systemIntegrityCheckArea;
    private DHBasicTextView ledIndicatorArea;
    private TextView systemIntegrityCheckTip;
    private DHBasicTextView attenuationModeArea;
    /**
     * Holds the last non-null capabilities given to showDeviceCaps and stays null until then, so
     * the fault detection row forwards null if it is tapped before any capabilities arrive.
     */
    private DeviceCaps deviceCaps;

    @Override
    public void setAudioEnabled(boolean enabled) {
        // The selected flag set here is what the row's icon listener reads back to choose the next
        // value it requests, so it must mirror the device state.
        allDefenceArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void setPtzEnabled(boolean enabled) {
        // Same pattern for the sound row: its icon listener requests the inverse of this flag
        // through setRecordEnabled.
        soundSetArea.getRightIvView().setSelected(enabled);
    }

    @Override
    public void setMotionDetectEnabled(boolean enabled) {
        // Hiding the right text view removes any retry text left by showDeviceModel, so only the
        // icon shows once a state has arrived.
        systemIntegrityCheckArea.setRightIvSelect(enabled);
        systemIntegrityCheckArea.getRightTvView().setVisibility(View.GONE);
        // The tip follows the switch: on shows the new "on" text in the level-2 text colour, off
        // shows the "off" text in the delete button colour.
        if(enabled){
            systemIntegrityCheckTip.setText(StringRes.system_integrity_check_on_tip_new);
            systemIntegrityCheckTip.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
        }else{
            systemIntegrityCheckTip.setText(StringRes.system_integrity_check_off_tip);
            systemIntegrityCheckTip.setTextColor(getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
        }
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        ledIndicatorArea.getRightIvView().setSelected(isNightMode);
    }

    @Override
    public void setRecordEnabled(boolean enabled) {
        // Hiding the right text clears the retry text that showDeviceName may have placed on this
        // row.
        attenuationModeArea.setRightIvSelect(enabled);
        attenuationModeArea.getRightTvView().setVisibility(View.GONE);
    }

    @Override
    public void showDeviceName(String devName) {
        // The device name is not used; this only puts retry text on the attenuation row, and
        // tapping that text calls reloadSettings and shows loading (see initView).
        attenuationModeArea.setLoadFailMsg(getString(StringRes.try_once_more));
    }

    @Override
    public void showDeviceCaps(DeviceCaps deviceCaps) {
        // With capabilities, each optional row is shown or hidden by its own flag. With null,
        // every optional row is hidden except fault detection, which keeps whatever visibility it
        // had.
        if(deviceCaps != null){
            this.deviceCaps = deviceCaps;
            if(deviceCaps.getSupSIA()){
                findViewById(IdRes2.sia_protocol).setVisibility(View.VISIBLE);
            }else{
                findViewById(IdRes2.sia_protocol).setVisibility(View.GONE);
            }

            if(deviceCaps.getSupDisableLed()){
                findViewById(IdRes2.led_indicator).setVisibility(View.VISIBLE);
                findViewById(IdRes2.led_indicator_tip).setVisibility(View.VISIBLE);
            }else{
                findViewById(IdRes2.led_indicator).setVisibility(View.GONE);
                findViewById(IdRes2.led_indicator_tip).setVisibility(View.GONE);
            }

            // The user manager row needs a non-null list that contains exactly "AlarmUser"; a null
            // list is treated like a missing entry.
            if(deviceCaps.getSupUserManager() != null && deviceCaps.getSupUserManager().contains("AlarmUser")){
                findViewById(IdRes2.dtv_arc_user_manager).setVisibility(View.VISIBLE);
            }else{
                findViewById(IdRes2.dtv_arc_user_manager).setVisibility(View.GONE);
            }

            // The attenuation row and its tip are toggled together so the tip never shows without
            // its switch.
            if(deviceCaps.getSupAttenuationMode()){
                findViewById(IdRes2.attenuation_mode_area).setVisibility(View.VISIBLE);
                findViewById(IdRes2.attenuation_mode_area_tip).setVisibility(View.VISIBLE);
            }else{
                findViewById(IdRes2.attenuation_mode_area).setVisibility(View.GONE);
                findViewById(IdRes2.attenuation_mode_area_tip).setVisibility(View.GONE);
            }

            if(deviceCaps.getSupCMS()){
                findViewById(IdRes2.cms).setVisibility(View.VISIBLE);
            }else{
                findViewById(IdRes2.cms).setVisibility(View.GONE);
            }

            // This row is only ever hidden here, never shown again, and size() is called without a
            // null check, so the capabilities must supply a list. For example, an empty list hides
            // the row, and a list with two items leaves it as laid out.
            if(deviceCaps.getSupFaultDetectionItems().size() == 0){
                findViewById(IdRes2.fault_detection).setVisibility(View.GONE);
            }
        }else{
            findViewById(IdRes2.sia_protocol).setVisibility(View.GONE);
            findViewById(IdRes2.led_indicator).setVisibility(View.GONE);
            findViewById(IdRes2.led_indicator_tip).setVisibility(View.GONE);
            findViewById(IdRes2.dtv_arc_user_manager).setVisibility(View.GONE);
            findViewById(IdRes2.attenuation_mode_area).setVisibility(View.GONE);
            findViewById(IdRes2.attenuation_mode_area_tip).setVisibility(View.GONE);
            findViewById(IdRes2.cms).setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeviceModel(String devModel) {
        // The model string is not used; this puts retry text on the integrity check row, whose
        // text click calls refreshDevice and shows loading.
        systemIntegrityCheckArea.setLoadFailMsg(getString(StringRes.try_once_more));
    }

    @Override
    protected void initData() {
        // The intent data is handed over first so the presenter holds the device before the calls
        // that follow.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.saveSettings();
        mPresenter.refreshDevice();
        mPresenter.deleteDevice();
        mPresenter.reloadSettings();
        // The model check dereferences getDeviceEntity() and its model without null checks, so
        // both must be set after the presenter calls above. The match is a substring test, so any
        // model name that contains this string also hides the phone row.
        if(mPresenter.getDeviceEntity().getDeviceModel().contains("DHI-ARC3000H-W2")){
            findViewById(IdRes2.phone_manage_area).setVisibility(View.GONE);
        }else {
            findViewById(IdRes2.phone_manage_area).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_device_setting);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked; it only holds when T is a type that DeviceConfigPresenter can be
        // assigned to.
        mPresenter = (T) new DeviceConfigPresenter(this,this);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(IdRes2.title_center)).setText(StringRes.gate_set);
        // The back image shares this activity's onClick, which finishes the screen.
        ImageView leftBt = ((ImageView)findViewById(IdRes2.title_left_image));
        leftBt.setBackgroundResource(DrawableRes2.title_btn_back);
        leftBt.setOnClickListener(this);

        allDefenceArea = ((DHBasicTextView)findViewById(IdRes2.all_defence_area));
        allDefenceArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                // The inverse of the clicked icon's selected state is requested; for example, a
                // selected icon sends false.
                mPresenter.setVideoEnabled(!v.isSelected());
            }
        });
        allDefenceAreaTips = (TextView)findViewById(IdRes2.all_defence_area_tips);
        ((DHBasicTextView)findViewById(IdRes2.time_defence_area)).setOnClickListener(this);
        soundSetArea = ((DHBasicTextView)findViewById(IdRes2.sound_set_area));
        soundSetArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                mPresenter.setRecordEnabled(!v.isSelected());
            }
        });
        // These rows use this activity as their listener and are dispatched by id in onClick.
        findViewById(IdRes2.phone_manage_area).setOnClickListener(this);
        findViewById(IdRes2.dtv_arc_user_manager).setOnClickListener(this);
        findViewById(IdRes2.test_mode_area).setOnClickListener(this);
        findViewById(IdRes2.heart_keep_area).setOnClickListener(this);
        findViewById(IdRes2.dclould_connected).setOnClickListener(this);

        protectLinkWarningArea = ((CommonItemView)findViewById(IdRes2.protect_link_warning_area));
        protectLinkWarningArea.setOnClickListener(this);

        systemIntegrityCheckArea = ((DHBasicTextView)findViewById(IdRes2.system_integrity_check_area));
        systemIntegrityCheckArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                // Unlike the rows above, the current state is read from the row's own icon rather
                // than from the view passed to the callback.
                mPresenter.setAlarmEnabled(!systemIntegrityCheckArea.getRightIvView().isSelected());
            }
        });

        // Tapping the failure text retries loading the state
        systemIntegrityCheckArea.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh is requested first, then the row switches to its loading look until
                // a callback sets the icon or the retry text again.
                mPresenter.refreshDevice();
                systemIntegrityCheckArea.setLoading();
            }
        });

        attenuationModeArea = ((DHBasicTextView)findViewById(IdRes2.attenuation_mode_area));
        attenuationModeArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                mPresenter.setMotionEnabled(!attenuationModeArea.getRightIvView().isSelected());
            }
        });

        attenuationModeArea.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry for the attenuation row reloads settings rather than refreshing the
                // device, matching the presenter call that reported the failure here.
                mPresenter.reloadSettings();
                attenuationModeArea.setLoading();
            }
        });

        systemIntegrityCheckTip = (TextView)findViewById(IdRes2.system_integrity_check_tip);
        findViewById(IdRes2.sia_protocol).setOnClickListener(this);

        ledIndicatorArea = ((DHBasicTextView)findViewById(IdRes2.led_indicator));
        ledIndicatorArea.setRightIconClickListener(new DHBasicTextView.OnRightIconClickListener() {
            @Override
            public void onRightIconClick(View v) {
                mPresenter.setPushEnabled(!ledIndicatorArea.getRightIvView().isSelected());
            }
        });

        findViewById(IdRes2.cms).setOnClickListener(this);
        findViewById(IdRes2.fault_detection).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through with no action.
        int id = v.getId();
        if(id == IdRes2.title_left_image){
            finish();
        }else if(id == IdRes2.time_defence_area){
            Intent it = new Intent();
            it.setClass(this, ArcTimeDefenceActivity.class);
            // Sub-screens opened with an Intent receive the serial under the "deviceSN" key.
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(it);
        }else if(id == IdRes2.phone_manage_area){
            Intent it = new Intent();
            it.setClass(this, ArcPhoneManageActivity.class);
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(it);
        } else if (id == IdRes2.dtv_arc_user_manager) {
            // The user manager opens only when the presenter holds a device entity; otherwise the
            // tap is ignored.
            if (mPresenter.getDeviceEntity() != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConstant.DEVICE, mPresenter.getDeviceEntity());
                goToActivity(ArcUserManagerActivity.class, bundle);
            }
        } else if (id == IdRes2.test_mode_area) {
            Intent intent = new Intent();
            intent.setClass(this, ArcTestModeActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(intent);
        }else if(id == IdRes2.dclould_connected){
            Intent it = new Intent();
            it.setClass(this, ArcCloudServiceConnectActivity.class);
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(it);
        }else if(id == IdRes2.heart_keep_area){
            // The gateway parts for this serial are read from the local alarm part store for the
            // current account; a null or empty result shows a toast instead of opening the heart
            // keep screen.
            List<AlarmPartEntity> partlist = AlarmPartDao.getInstance(this, AppContext.getAccountProvider().getUsername(3))
                    .getArcDeviceGateWayPartsByDeviceSn(mPresenter.getDeviceSerial());
            if(partlist == null || partlist.size() <= 0){
                showToastInfo(StringRes.heart_keep_no_part,Toast.LENGTH_SHORT);
            }else{
                Intent it = new Intent();
                it.setClass(this, ArcHeartKeepActivity.class);
                it.putExtra("deviceSN", mPresenter.getDeviceSerial());
                goToActivity(it);
            }
        }else if(id == IdRes2.sia_protocol){
            Intent it = new Intent();
            it.setClass(this, ArcSIAProtocolActivity.class);
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(it);
        }else if(id == IdRes2.cms){
            Intent it = new Intent();
            it.setClass(this, ArcCMSActivity.class);
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            goToActivity(it);
        }else if(id == IdRes2.fault_detection){
            Intent it = new Intent();
            it.setClass(this, ArcFaultDetectionActivity.class);
            it.putExtra("deviceSN", mPresenter.getDeviceSerial());
            // The capabilities are passed along with the serial and may be null if showDeviceCaps
            // has not yet received a non-null value.
            it.putExtra("deviceCaps",deviceCaps);
            goToActivity(it);
        }else if(id == IdRes2.protect_link_warning_area){
            Intent intent = new Intent();
            intent.setClass(this, ArcLinkWarnActivity.class);
            // This screen receives getDevice() under AppConstant.DEVICE, whereas the user manager
            // gets getDeviceEntity() in a Bundle under the same key.
            intent.putExtra(AppConstant.DEVICE,mPresenter.getDevice());
            goToActivity(intent);
        }
    }
}
