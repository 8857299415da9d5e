/*
 * Screen for a device's alarm siren: one row turns the siren on or off, and another opens a
 * ring-selection screen. The presenter is built with this activity as its ConfirmView and is given
 * the launching intent in initData. It then reports state back through the ConfirmView callbacks,
 * which drive the two CommonItemView rows. Tapping the sound row first fills in the device's
 * channel list if it is empty, then chooses the IAR or plain ring screen from the selected
 * channel's abilities and waits for a result. A chosen ring is stored in the presenter, shown on
 * the row and posted on EventBus.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RingstoneConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigIARActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.CommonItemView;

import app.contract.ConfirmView;
import app.contract.RingtonePresenter;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import app.res2.DrawableRes2;
import app.res2.IdRes2;
import app.res2.LayoutRes;
import app.res2.StringRes;

/**
 * 报警铃声设置页面
 */
public class SirenConfigActivity<T extends RingtonePresenter> extends BaseMvpActivity<T> implements ConfirmView, View.OnClickListener {
    /**
     * alarmSirenView holds the on/off switch and its retry state. soundSettingView shows the
     * current ring name and opens the ring screen. Both are set in initView and updated by the
     * ConfirmView callbacks.
     */
    private CommonItemView alarmSirenView, soundSettingView;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_siren_config);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this activity as its view, so its results arrive through the
        // ConfirmView methods below.
        mPresenter = (T) new RingstoneConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        initTitle();
        // 报警铃声
        alarmSirenView = (CommonItemView) findViewById(IdRes2.alarm_siren_view);
        alarmSirenView.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                // Retry path for the siren row: show its spinner and call playRingtone again, the
                // same call initData makes.
                alarmSirenView.showLoading(true);
                mPresenter.playRingtone();
            }

            @Override
            public void onSwitchClick(boolean isOn) {
                // The presenter always gets the opposite of isOn. Only the change towards
                // setEnabled(true) asks for confirmation, and cancelling the dialog sends nothing.
                if (!isOn) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(SirenConfigActivity.this);
                    builder.setMessage(StringRes.device_function_siren_switch_tag);
                    builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            mPresenter.setEnabled(true);
                        }
                    });
                    builder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                        }
                    });
                    builder.show();
                } else {
                    mPresenter.setEnabled(false);
                }
            }
        });

        // 报警铃声设置
        soundSettingView = (CommonItemView) findViewById(IdRes2.siren_sound_setting_view);
        // Plain clicks go to onClick below, which opens the ring screen. The item listener handles
        // only the retry tap.
        soundSettingView.setOnClickListener(this);
        soundSettingView.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                // Retry path for the sound row, repeating the stopRingtone call that initData
                // makes.
                soundSettingView.showLoading(true);
                mPresenter.stopRingtone();
            }
        });
    }

    /**
     * Returns the name at the config's ring index. It returns an empty string when the list is
     * null or the index is out of range; for example, with three rings and index 3 the result is
     * "".
     */
    private String getRingName(RingstoneConfig ringstoneConfig) {
        List<RingstoneConfig.RingBean> list = ringstoneConfig.getList();
        int curIndex = ringstoneConfig.getRingIndex();
        String ringName = "";
        if (list != null && list.size() > curIndex && curIndex >= 0) {
            RingstoneConfig.RingBean ringBean = list.get(curIndex);
            ringName = ringBean.getName();
        }
        return ringName;
    }

    private void updateSoundSettingVisibility() {
        DeviceEntity cloudDevice = mPresenter.getDevice().getCloudDevice();
        // A missing cloud device leaves the row visible; only type codes 13 and 14 hide it.
        if (cloudDevice != null && (cloudDevice.getDeviceType() == 13 || cloudDevice.getDeviceType() == 14)) {
            soundSettingView.setVisibility(View.GONE);
        } else {
            soundSettingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setDismissable and setConfirmEnabled both only set the siren switch state, and the switch
     * always stays shown.
     */
    @Override
    public void setDismissable(boolean isDismissable) {
        alarmSirenView.showSwitch(true, isDismissable);
    }

    @Override
    public void setConfirmEnabled(boolean isConfirmEnabled) {
        alarmSirenView.showSwitch(true, isConfirmEnabled);
    }

    @Override
    public void showConfirm(final String status) {
        // The status text, which is a ring name when called from onActivityResult, appears on the
        // right of the sound row.
        soundSettingView.showRightContent(status);
    }

    @Override
    public void onConfirmed() {
        // onConfirmed and onDismiss put the siren row and the sound row, respectively, into their
        // error state. The retry taps set up in initView recover from that state.
        alarmSirenView.showErrorView(true);
    }

    @Override
    public void onDismiss() {
        soundSettingView.showErrorView(true);
    }

    @Override
    public void onCancelled() {
        // A failed switch change is reported only as a toast, and this method does not touch the
        // switch.
        showToastInfo(StringRes.device_function_siren_switch_setfail);
    }

    @Override
    protected void initData() {
        // The intent data goes to the presenter first, because updateSoundSettingVisibility later
        // reads the device the presenter holds.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.playRingtone();
        mPresenter.stopRingtone();
        updateSoundSettingVisibility();
    }

    private void initTitle() {
        ImageView leftBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBtn.setOnClickListener(this);
        ImageView rightBtn = (ImageView) findViewById(IdRes2.title_right_image);
        rightBtn.setVisibility(View.INVISIBLE);
        TextView centerTitle = (TextView) findViewById(IdRes2.title_center);
        centerTitle.setText(getResources().getString(StringRes.alarm_tone_setting));
    }

    private void loadChannels() {
        // Runs only when getVolume() is not -1 and the device has no channel list yet, so an
        // existing list is never replaced.
        if (mPresenter.getVolume() != -1 && (mPresenter.getDevice().getChannelList() == null || mPresenter.getDevice().getChannelList().size() == 0)) {
            ArrayList<Channel> channelList = new ArrayList<>();
            int deviceId = mPresenter.getDevice().getId();
            // ids from 1000000 up refer to cloud devices, offset by 1000000
            if (deviceId >= 1000000) {
                // For example, id 1000005 looks up cloud device 5 under the account's username,
                // then its channels by serial number. If either lookup finds nothing, an empty
                // list is still stored below.
                com.mm.android.mobilecommon.entity.cloud.DeviceEntity deviceEntity = DeviceDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                if (deviceEntity != null) {
                    List<ChannelEntity> channelEntityList = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                    if (channelEntityList != null && channelEntityList.size() > 0) {
                        for (ChannelEntity item : channelEntityList) {
                            channelList.add(item.toChannel());
                        }
                    }
                }
            } else {
                channelList = (ArrayList<Channel>) ChannelManager.instance().getNormalChannelsByDid(deviceId);
            }
            mPresenter.getDevice().setChannelList(channelList);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.siren_sound_setting_view) {
            loadChannels();//给子设备赋值通道信息
            boolean isIAR = false;
            // The presenter's getVolume() value serves as the channel index. isIAR stays false
            // unless that index falls inside the list just loaded and the channel there has the
            // IAR ability.
            if (mPresenter.getVolume() != -1 && mPresenter.getDevice().getChannelList() != null && mPresenter.getDevice().getChannelList().size() > mPresenter.getVolume()) {
                isIAR = mPresenter.getDevice().getChannelList().get(mPresenter.getVolume()).getChannelEntity().hasAbility("IAR");
            }
            int channelNum = -1;
            // channelNum carries the index only for cloud devices with more than one channel;
            // otherwise -1 is sent.
            if (mPresenter.getDevice() != null && mPresenter.getDevice().getCloudDevice() != null && mPresenter.getDevice().getCloudDevice().getChannelCount() > 1) {
                channelNum = mPresenter.getVolume();
            }
            // The device's getIp() value is what goes out under the deviceSN key.
            String deviceSN = mPresenter.getDevice().getIp();
            Intent intent = new Intent(this, isIAR ? CustomRingConfigIARActivity.class : CustomRingConfigActivity.class);
            intent.putExtra("channelNum", channelNum);
            intent.putExtra("config", mPresenter.getRingtone());
            intent.putExtra("deviceSN", deviceSN);
            goToActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with a real index changes anything; an index of -1 keeps the
        // current ring.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            RingstoneConfig bean = (RingstoneConfig) data.getSerializableExtra("config");
            if (index != -1) {
                // setRingtone must come first so that the index is set on the returned config. The
                // name is read after both steps, so the row and the event show the new choice.
                mPresenter.setRingtone(bean);
                mPresenter.getRingtone().setRingIndex(index);
                showConfirm(getRingName(mPresenter.getRingtone()));

                Bundle bundle = new Bundle();
                bundle.putString("alarm_ring", getRingName(mPresenter.getRingtone()));
                // Subscribers to device_modify_alarm_ring receive the new ring name in the
                // alarm_ring bundle entry.
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_modify_alarm_ring", bundle));
            }
        }
    }

    /**
     * Request code that ties the ring screen's result back to this activity in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x88;
}
