/*
 * Drives a device detail and settings screen as the view half of an MVP pair. initPresenter builds
 * a DevicePresenter, initView binds every row with its click or retry listener, and initData hands
 * the launching Intent to the presenter, picks a UPnP view model by device id, queries each shown
 * row and attaches LiveData observers. The presenter shows or hides rows by numeric flag codes
 * through setItemVisibility and fills them through the many view callbacks. Taps open sub-pages or
 * send presenter requests, and results return through onActivityResult and bus events in
 * onMessageEvent. refreshGroupTitles hides each section header once all of its rows are gone.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;

import com.company.NetSDK.CFG_UPNP_INFO;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcNetWorkSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcStatusActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceLogcatActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.firealarm.FireAlarmActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse.DoorQuickResponseActivity;
import com.mm.android.phone.remoteconfig.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.SpecialDiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.volume.DeviceVolumeSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_solaripc.DeviceAwakeSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_solaripc.DeviceWorkingModeActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.DoubleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.UPnPResult;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.viewmodel.DDNSConfigViewModel;
import com.mm.android.mobilecommon.viewmodel.UPnP.BaseUPnPViewModel;
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPDCouldViewModel;
import com.mm.android.mobilecommon.viewmodel.UPnP.UPnPLocalViewModel;
import com.mm.android.mobilecommon.widget.CommonItemView;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;

import app.contract.DeviceSettingPresenter;
import app.contract.DeviceSettingView;

import callback.ChannelQueryArgs;

import sdk.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import router.RouteNavigator;

import app.res2.ColorRes;
import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

/**
 * 功能设置界面
 */
public class DeviceFunctionCombineActivity<T extends DeviceSettingPresenter> extends BaseMvpActivity<T> implements DeviceSettingView, View.OnClickListener {
    // 是否打开消防报警 true:打开 false:关闭
    private boolean fireAlarmState = false;

    /**
     * title
     */
    private ImageView titleRightImage;              // 右侧分享按钮
    /**
     * Starts as the fixed device-detail title and is reset to it by showHostName. showMessage, and
     * the channel-name event for type 19 devices whose isSettingEnabled is false, put a channel
     * name here instead.
     */
    private TextView titleCenterText;

    /**
     * 设备详情部分
     */
    private View editView;
    private View editNewView;       // 新的编辑部分
    private View channelNameView;
    private View msgReceiveView;
    private View subscribeView;
    private View audioRecordingView;
    private View bellSettingView;
    private View quickResponseView;
    private View aboutRingView;
    private View aboutVtoView;
    private View aboutRingtoneView;
    private View pgmSettingView;
    private View linkageVideoView;
    private View cloudPirView;
    private View areaSettingView;
    private View xvrProtectView;
    private View openDoorRecordView;
    private View cloudGateStateView;
    private View cloudGateSettingView;
    private View cloudGateNetworkView;
    private View cloudTimeZoneView;
    private View wifiSettingView;
    private View videoEncryptionView;
    private View specialStorageView;
    private View cloudUpgradeView;
    private View frameRateView;
    private View alarmboxSoundView;
    private View alarmboxTimeView;
    private View cloudRemoteConfigView;
    private View cloudAlarmOutView;
    private View otherParamsView;
    private View restartView;
    private View shareView;
    private View depositView;
    private ImageView audioRecordingSwitch;
    /**
     * A second entry into the edit flow. onClick treats it exactly like editView, and refreshPage
     * and setTripleOptions grey or restore the two together.
     */
    private View editBtn;
    private View startPreviewView;
    private CommonItemView ledIndicatorItem;
    private View alarmConfigView;
    private View deleteView;

    /**
     * Filled by showHostName with the same name as deviceName.
     */
    private TextView editValue;

    private TextView startText;

    private CommonItemView upnpItem;//upnp
    private CommonItemView ddnsItem;//ddns端口映射
    private CommonItemView fireAlarmItem;//消防报警

    // 分组标题
    private TextView alarmTitle;
    private TextView playTitle;
    private TextView deviceSetTitle;
    private TextView aboutDeviceTitle;
    private TextView normalTitle;
    private TextView otherTitle;

    /**
     * 在线状态
     */
    private TextView onlineStateText;
    private ProgressBar onlineStatePb;
    private TextView onlineMsgFailedText;

    /**
     * 设备图片
     */
    private ImageView deviceTypeImg;

    /**
     * 设备名称
     */
    private TextView deviceName;
    /**
     * 设备类型
     */
    private TextView deviceTypeName;
    /**
     * 设备SN
     */
    private TextView deviceSnName;
    /**
     * 通道名称
     */
    private TextView channelNameValue;
    /**
     * 消息通知
     */
    private ImageView msgReceiveSwitch;
    private ProgressBar msgReceivePb;
    private TextView msgReceiveFailed;
    /**
     * 订阅报警
     */
    private TextView subscribeText; //订阅报警文字
    private TextView subscribeTips; //订阅报警的tip
    private ImageView subscribeArrow; // 订阅报警箭头
    private ImageView subscribeSwitch; //订阅开关
    /**
     * 铃声设置
     */
    private TextView bellRightName;
    private TextView bellSettingFailedText;
    private ProgressBar bellSettingPb;
    /**
     * 灵敏度
     */
    private TextView sensitivityValue;
    private ProgressBar sensitivityPb;
    private TextView sensitivityFailed;

    /**
     * 音量设置
     */
    private CommonItemView volumeItem;
    private CommonItemView streamConfig; //编码参数
    private CommonItemView fillLightConfig;

    /**
     * 视频加密
     */
    private TextView videoEncryptionValue;
    private ProgressBar videoEncryptionPb;

    /**
     * 分享
     */
    private TextView shareValue;
    private ProgressBar sharePb;
    private TextView shareFailed;
    /**
     * 存入
     */
    private TextView depositValue;
    private ProgressBar depositPb;
    private TextView depositFailed;

    /**
     * 音视频录像
     */
    private TextView audioRecordingFailed;
    private ProgressBar audioRecordingPb;

    /**
     * XVR防护
     */
    private TextView xvrProtectFailed;
    private ProgressBar xvrProtectPb;
    private ImageView xvrProtectSwitch;

    /**
     * 帧率
     */
    private TextView frameRateValue;
    private ProgressBar frameRatePb;
    private TextView frameRateFailed;

    /**
     * WiFi
     */
    private TextView wifiSettingValue;
    private ProgressBar wifiSettingPb;
    private TextView wifiSettingFailed;

    /**
     * 云升级
     */
    private TextView cloudUpgradeValue;
    private ProgressBar cloudUpgradePb;
    private TextView cloudUpgradeFailed;

    /**
     * 设备通道信息
     */
    private LinearLayout localDeviceTips;//本地设备提示
    private LinearLayout channelNumLayout; //通道信息
    private TextView canAccessChannelNum; //可接入通道数
    private TextView accessChannelNum; //已接入通道数
    private View cloudLogcatView;
    /**
     * Last isCanBeUpgrade value reported to showVersionInfo, false until then. It is passed to
     * ArcStatusActivity when the gateway-state row is tapped.
     */
    private boolean cloudUpgradeFlag = false;

    /**
     * 网关相关
     */
    private DHBasicTextView gatewayUserManual;
    private CommonItemView wideDynamicItem;
    /**
     * Rebuilt each time showFillLightPicker runs. setRangeValues reads its two selected labels, so
     * that callback expects a picker from this page to have been shown.
     */
    private DoubleWheelPickerDialog wheelPickerDialog;
    /**
     * Set by showFillLightConfig only when the presenter accepts the model. The fill-light row tap
     * does nothing while this is null, and setRangeValues writes the chosen mode and operation
     * back into it.
     */
    private FillLightLightConfigModel fillLightModel;

    private CommonItemView workingMode;
    /**
     * Starts as an empty SolarWorkMode and is replaced by a successful setSolarMode or by the
     * work_mode event. This stored value is what DeviceWorkingModeActivity receives.
     */
    private SolarWorkMode solarWorkMode = new SolarWorkMode();
    private CommonItemView autoTrackingItem;//自动追踪

    private CommonItemView awakeSetting;
    private CommonItemView searchlightSetting;
    private CommonItemView whiteLightSetting;

    /**
     * Chosen in initData by device id: ids of 1000000 and above get UPnPDCouldViewModel, lower ids
     * UPnPLocalViewModel. observeViewModels dereferences it, so it has to be assigned before that
     * call.
     */
    private BaseUPnPViewModel upnpViewModel;// upnp
    /**
     * Created at the very start of initData, before refreshDeviceStates, the observers or the DDNS
     * row listeners can use it.
     */
    private DDNSConfigViewModel ddnsViewModel;

    private CommonItemView pirAlarmItem;
    /**
     * 0 means not yet known, 1 PAL and 2 NTSC. Set by setVideoStandard or by the frame-rate page
     * result, returned by getSelectedIndex and sent to DeviceVideoFrameRateActivity.
     */
    private int frameRateType = 0;

    /**
     * This flag and cameraCapGot turn true when the matching DeviceManagerCommonEvent arrives in
     * onMessageEvent; nothing in this class sets them back to false.
     */
    private boolean usbCapGot;
    private boolean cameraCapGot;

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_combine);
    }

    @Override
    protected void initPresenter() {
        // initPresenter always builds a DevicePresenter. The casts to DevicePresenter
        // in onClick for edit, time zone and cloud upgrade rely on this. A subclass that supplies
        // another DeviceSettingPresenter here would make those casts fail at run time.
        mPresenter = (T) new DevicePresenter<>(this);
        mPresenter.bindRootView(getWindow().getDecorView());
    }

    /**
     * The order of steps matters. The DDNS view model exists before anything uses it,
     * dispatchIntentData runs before getDevice is read, and upnpViewModel is assigned before
     * observeViewModels attaches to it. refreshDeviceStates runs before the observers exist, which
     * LiveData allows because an observer added later still receives the latest value once the
     * activity is active.
     */
    @Override
    protected void initData() {
        ddnsViewModel = new ViewModelProvider(this).get(DDNSConfigViewModel.class);
        mPresenter.dispatchIntentData(getIntent());

        // This is the same settings fetch that onActivityResult repeats after the edit,
        // stream-config and other-parameter pages return.
        mPresenter.retrySetting();

        /**
         * 支持休眠的设备，查询当前设备状态
         */
        if (mPresenter.getDevice() != null
                && mPresenter.getDevice().getCloudDevice() != null
                && mPresenter.getDevice().getCloudDevice().hasAbility("Dormant")
        ) {
            // Only devices whose cloud device reports the Dormant ability get this extra query. A
            // device without a cloud device skips it through the null checks. showAddResult
            // handles the same ability when it marks a device as sleeping.
            mPresenter.confirmSetting();
        }

        // The same 1000000 threshold picks the cloud edit page in onClick and the account rather
        // than local DDNS analytics event.
        if (mPresenter.getDevice().getId() >= 1000000) {
            upnpViewModel = new ViewModelProvider(this).get(UPnPDCouldViewModel.class);
        } else {
            upnpViewModel = new ViewModelProvider(this).get(UPnPLocalViewModel.class);
        }

        //刷新各项状态
        refreshDeviceStates();

        observeViewModels();
    }

    /**
     * Sends one presenter query per row. Rows whose query only fits some devices are checked first
     * for VISIBLE and, where needed, for a cloud device and an ability name. A row is queried only
     * if setItemVisibility has already shown it when this runs. Each query matches the one that
     * row's failed text or error view re-sends, so changing one means changing the other. Runs
     * from initData and again from handleSelectedLayout.
     */
    private void refreshDeviceStates() {
        //消息通知
        if (msgReceiveView.getVisibility() == View.VISIBLE) {
            // The message-notification row refreshes through onDestroySetting. msg_receive_failed
            // retries with the same call, and setFlagPair fills the row.
            mPresenter.onDestroySetting();
        }

        //分享
        mPresenter.checkFillLight();

        //云升级
        mPresenter.onSettingStop();

        // The storage check has no visibility or ability guard, so it is sent for every device on
        // every refresh.
        mPresenter.checkStorage();

        //铃声设置
        if (bellSettingView.getVisibility() == View.VISIBLE
                && mPresenter.getDevice().getCloudDevice() != null
                && mPresenter.getDevice().getChannelCount() >= 1) {
            // The bell query needs a shown bell row, a cloud device and at least one channel.
            // bell_setting_failed retries with onSettingStart, and setTextOption fills
            // bellRightName.
            mPresenter.onSettingStart();
        }

        //布防区域
        if (areaSettingView.getVisibility() == View.VISIBLE
                && mPresenter.getDevice().getCloudDevice() != null
                && (mPresenter.getDevice().getCloudDevice().hasAbility("COMSEN")
                || mPresenter.getDevice().getCloudDevice().hasAbility("MDS"))
        ) {
            // The defence-area sensitivity needs the COMSEN or MDS ability. sensivity_failed
            // retries through reloadSettings, and setSelectedIndexed shows the answer as the
            // sensitivity label, a colon and the number.
            mPresenter.reloadSettings();
        }

        //网络设置
        mPresenter.enterSetting();

        //音视频录像
        mPresenter.clearCache();
        //led指示灯
        mPresenter.cancelSetting();
        // The LED row's retry repeats only the cancelSetting call above. resetSettings is sent
        // from this refresh alone.
        mPresenter.resetSettings();

        // Wide dynamic needs either the WideDynamic or the WDRV2 ability. The row's retry calls
        // checkCloud without these checks, and setMutualOptions shows the switch or the error
        // view.
        if (wideDynamicItem.getVisibility() == View.VISIBLE
                && mPresenter.getDevice().getCloudDevice() != null
                && (mPresenter.getDevice().getCloudDevice().hasAbility("WideDynamic")
                || mPresenter.getDevice().getCloudDevice().hasAbility("WDRV2"))
        ) {
            mPresenter.checkCloud();
        }

        // Auto tracking needs the TrackFollow ability. The row's retry calls leaveSetting, and
        // setToggles fills the row.
        if (autoTrackingItem.getVisibility() == View.VISIBLE
                && mPresenter.getDevice().getCloudDevice() != null
                && mPresenter.getDevice().getCloudDevice().hasAbility("TrackFollow")) {
            mPresenter.leaveSetting();
        }

        // The refresh and the row's retry pass false. A row tap passes true after showing the wait
        // dialog, and setSolarMode opens DeviceWorkingModeActivity only when its isNeedGo is true.
        if (workingMode.getVisibility() == View.VISIBLE) {
            mPresenter.setOptionB(false);
        }

        //ddns
        if (ddnsItem.getVisibility() == View.VISIBLE) {
            // The DDNS row shows loading first. A null list from getDDNSConfig turns it into the
            // error view. Any non-null list, even an empty one, leads to the database query whose
            // LiveData sets the alias or the tip text.
            ddnsItem.showLoading(true);
            ddnsViewModel.getDDNSConfig(mPresenter.getDevice(), new Function1<ArrayList<DDNSConfig>, Unit>() {
                @Override
                public Unit invoke(ArrayList<DDNSConfig> ddnsConfigs) {
                    if (null == ddnsConfigs) {
                        ddnsItem.showErrorView(true);
                    } else {
                        //查询本地的数据库
                        ddnsViewModel.queryDDNSConfigFromDB(mPresenter.getDevice());
                    }
                    return null;
                }
            });
        }
        //upnp
        upnpItem.getVisibility();

        // The PIR and fire rows switch to loading before their queries. setDualOptions and
        // setPairOptions later replace the loading state with a value or the error view.
        if (pirAlarmItem.getVisibility() == View.VISIBLE) {
            pirAlarmItem.showLoading(true);
            mPresenter.onSettingStart2();
        }

        //消防
        if (fireAlarmItem.getVisibility() == View.VISIBLE) {
            fireAlarmItem.showLoading(true);
            mPresenter.refreshSettings();
        }
    }

    /**
     * Binds the DDNS and UPnP view model LiveData to this activity's lifecycle, turning loading
     * flags into the shared wait dialog and results into row states. Observers stop when the
     * activity is destroyed, so no cleanup is needed here.
     */
    private void observeViewModels() {
        // Both view models show and hide the same wait dialog, so whichever reports last decides
        // whether it stays on screen.
        ddnsViewModel.getShowLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showProgressDialog(StringRes.common_msg_wait, false);
                } else {
                    hideProgressDialogFragment();
                }
            }
        });
        ddnsViewModel.getToastTip().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer tip) {
                showToast(tip.intValue());
            }
        });
        // A non-empty config list opens the DDNS list page with no request code. The DDNS row tap
        // navigates with 5050 instead, so that its return reloads the alias.
        ddnsViewModel.getDdnsConfigListLiveData().observe(this, new Observer<ArrayList<DDNSConfig>>() {
            @Override
            public void onChanged(ArrayList<DDNSConfig> ddnsConfigs) {
                if (ddnsConfigs != null && ddnsConfigs.size() > 0) {
                    RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                            .withSerializable("device", mPresenter.getDevice())
                            .withSerializable("ddns_info", ddnsConfigs)
                            .navigate();
                }
            }
        });

        // queryDDNSConfigFromDB feeds this LiveData, both from the refresh and from request 5050
        // in onActivityResult. This keeps the row's alias in step after the DDNS page closes.
        ddnsViewModel.getQueryDDNSConfigLiveData().observe(this, new Observer<DDNSConfig>() {
            @Override
            public void onChanged(DDNSConfig ddnsConfig) {
                if (ddnsConfig != null) {
                    ddnsItem.showRightContent(ddnsConfig.getAlias());
                } else {
                    ddnsItem.showRightContent(getString(StringRes.remote_config_third_ddns_tip));
                }
            }
        });

        //----------------------------------------------upnp部分------------------------------------------------------

        upnpViewModel.getShowLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showProgressDialog(StringRes.common_msg_wait, false);
                } else {
                    hideProgressDialogFragment();
                }
            }
        });
        //upnp的功能是否打开
        upnpViewModel.getMUPnPStatusResult().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                upnpItem.showSwitch(true, aBoolean.booleanValue());
            }
        });

        // The cloud and local view models report through different LiveData, UPnPResult here and
        // CFG_UPNP_INFO below. Observing both keeps this code the same whichever one initData
        // chose.
        upnpViewModel.getMUPnPConfig().observe(this, new Observer<UPnPResult>() {
            @Override
            public void onChanged(UPnPResult uPnPResult) {
                if (uPnPResult == null) {
                    upnpItem.showErrorView(true);
                } else {
                    upnpItem.showSwitch(true, uPnPResult.getEnable());
                }
            }
        });

        upnpViewModel.getMLocalUPnPConfig().observe(this, new Observer<CFG_UPNP_INFO>() {
            @Override
            public void onChanged(CFG_UPNP_INFO cfg_upnp_info) {
                if (cfg_upnp_info == null) {
                    upnpItem.showErrorView(true);
                } else {
                    upnpItem.showSwitch(true, cfg_upnp_info.bEnable);
                    // A successful local read also starts queryDeviceStateUpnp with the config
                    // that was just received.
                    upnpViewModel.queryDeviceStateUpnp(mPresenter.getDevice(), cfg_upnp_info);
                }
            }
        });

        //映射结果
        upnpViewModel.getMMapSuccess().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
            }
        });
    }

    /**
     * Receives a View visibility constant as is. While the switch is VISIBLE, a tap on the
     * subscribe row returns early in onClick and only the switch acts.
     */
    @Override
    public void setMode(int result) {
        subscribeSwitch.setVisibility(result);
    }

    @Override
    public void setFlagA(int result) {
        // Visibility constant for the delete row, whose tap logs an event and calls fetchSettings.
        deleteView.setVisibility(result);
    }

    /**
     * With isShow false, only the audio failed text stays visible; tapping it retries through
     * clearCache. With isShow true, the switch shows result as its selected state and the loading
     * bar and failed text disappear.
     */
    @Override
    public void setBothOptions(boolean isShow, boolean result) {
        //音视频录像
        if (isShow) {
            audioRecordingSwitch.setVisibility(View.VISIBLE);
            audioRecordingPb.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.GONE);
            audioRecordingSwitch.setSelected(result);
        } else {
            audioRecordingSwitch.setVisibility(View.GONE);
            audioRecordingPb.setVisibility(View.GONE);
            audioRecordingFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A count of 14700 maps to the no-storage toast. Any other value, including 0, shows the SD
     * card read failure.
     */
    @Override
    public void setCount(int count) {
        if (count == 14700) {
            showToast(getString(StringRes.text_no_storage));
        } else {
            showToast(getString(StringRes.dev_sdcard_get_faile));
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. The positive button, labelled
     * cancel, only closes it. The negative ignore button goes on with loadDeviceSetting for the
     * current device.
     */
    @Override
    public void showCancelPushDialog() {
        //取消报警弹窗
        new CommonAlertDialog.Builder(this).setMessage(StringRes.device_module_local_device_cancel_push_alarm_tip).setCancelable(false).
                setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).setNegativeButton(StringRes.device_module_common_ignore, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mPresenter.loadDeviceSetting(mPresenter.getDevice());
            }
        }).show();
    }

    /**
     * Looks up every row and attaches either this activity as click listener or a CommonItemView
     * listener. In each such listener, onErrorClick shows loading and re-sends the query that
     * refreshDeviceStates used for that row. Fields assigned here are used by every other method,
     * including the refresh.
     */
    @Override
    protected void initView() {

        //标题
        ImageView backImage = findViewById(IdRes2.title_left_image);
        backImage.setBackgroundResource(DrawableRes2.title_btn_back);
        backImage.setVisibility(View.VISIBLE);
        // The back arrow and the title share icon both go through onClick. The share icon shares
        // its branch with device_function_share.
        backImage.setOnClickListener(this);

        titleCenterText = findViewById(IdRes2.title_center);
        titleCenterText.setText(StringRes.device_detail);

        titleRightImage = findViewById(IdRes2.title_right_image);
        titleRightImage.setBackground(null);
        titleRightImage.setBackgroundResource(DrawableRes2.common_nav_share_n);
        titleRightImage.setOnClickListener(this);

        //编辑
        editView = findViewById(IdRes2.device_function_edit);
        editView.setOnClickListener(this);
        editNewView = findViewById(IdRes2.device_function_edit_new);
        editBtn = findViewById(IdRes2.edit_btn);
        editBtn.setOnClickListener(this);

        //在线状态
        onlineStateText = findViewById(IdRes2.online_state);
        onlineStatePb = findViewById(IdRes2.online_state_pb);
        onlineMsgFailedText = findViewById(IdRes2.online_msg_receive_failed);
        onlineMsgFailedText.setOnClickListener(this);

        //图片
        deviceTypeImg = findViewById(IdRes2.device_type_img);
        //设备名称
        deviceName = findViewById(IdRes2.device_name);
        //设备类型
        deviceTypeName = findViewById(IdRes2.device_type_name);
        // A tap on the device type opens the full text in a popup only when its layout reports
        // ellipsized characters on line index 1.
        deviceTypeName.setOnClickListener(this);
        //设备SN
        deviceSnName = findViewById(IdRes2.device_sn_name);
        //通道名称
        channelNameView = findViewById(IdRes2.device_function_channel_name);
        channelNameView.setOnClickListener(this);
        channelNameValue = findViewById(IdRes2.device_function_channel_name_value);
        editValue = findViewById(IdRes2.device_function_edit_value);

        //消息通知
        msgReceiveView = findViewById(IdRes2.device_function_msg_receive);
        msgReceiveView.setOnClickListener(this);
        msgReceiveSwitch = findViewById(IdRes2.msg_receive_switch);
        msgReceiveSwitch.setOnClickListener(this);
        msgReceivePb = findViewById(IdRes2.msg_receive_pb);
        msgReceiveFailed = findViewById(IdRes2.msg_receive_failed);
        msgReceiveFailed.setOnClickListener(this);

        //订阅
        subscribeView = findViewById(IdRes2.device_function_subscribe);
        subscribeView.setOnClickListener(this);
        subscribeText = findViewById(IdRes2.device_function_subscribe_text);
        subscribeTips = findViewById(IdRes2.device_function_subscribe_tips);
        subscribeArrow = findViewById(IdRes2.subscribe_arrow);
        subscribeSwitch = findViewById(IdRes2.subscribe_switch);

        audioRecordingView = findViewById(IdRes2.device_function_audio_recording);
        audioRecordingSwitch = findViewById(IdRes2.device_function_audio_recording_switch);
        audioRecordingSwitch.setOnClickListener(this);
        audioRecordingPb = findViewById(IdRes2.audio_recording_pb);
        audioRecordingFailed = findViewById(IdRes2.audio_recording_failed);
        audioRecordingFailed.setOnClickListener(this);
        // Its tap sends setOptionF with the inverse of the switch's selected state. setActive and
        // setEnabledFlag are what change that state.
        subscribeSwitch.setOnClickListener(this);

        //铃声设置
        bellSettingView = findViewById(IdRes2.device_function_bell_setting);
        bellSettingView.setOnClickListener(this);
        bellRightName = findViewById(IdRes2.bel_right_name);
        bellSettingPb = findViewById(IdRes2.bell_setting_pb);
        bellSettingFailedText = findViewById(IdRes2.bell_setting_failed);
        bellSettingFailedText.setOnClickListener(this);

        //快速回复
        quickResponseView = findViewById(IdRes2.device_function_quick_response);
        quickResponseView.setOnClickListener(this);
        //关于铃声
        aboutRingView = findViewById(IdRes2.device_function_about_ring);
        aboutRingView.setOnClickListener(this);
        //关于vto
        aboutVtoView = findViewById(IdRes2.device_function_about_vto);
        aboutVtoView.setOnClickListener(this);
        //关于电话铃声
        aboutRingtoneView = findViewById(IdRes2.device_function_about_ringtone);
        aboutRingtoneView.setOnClickListener(this);

        //PGM设置
        pgmSettingView = findViewById(IdRes2.device_function_pgm_setting);
        pgmSettingView.setOnClickListener(this);
        //联动视频
        linkageVideoView = findViewById(IdRes2.device_function_linkage_video);
        linkageVideoView.setOnClickListener(this);
        //报警设置
        cloudPirView = findViewById(IdRes2.device_function_cloud_pir);
        cloudPirView.setOnClickListener(this);
        //布防区域
        areaSettingView = findViewById(IdRes2.device_function_area_setting);
        areaSettingView.setOnClickListener(this);
        sensitivityValue = findViewById(IdRes2.sensivity_right_name);
        sensitivityPb = findViewById(IdRes2.sensivity_pb);
        sensitivityFailed = findViewById(IdRes2.sensivity_failed);
        sensitivityFailed.setOnClickListener(this);

        //爆闪补光
        searchlightSetting = findViewById(IdRes2.device_function_searchlight_setting);
        searchlightSetting.setOnClickListener(this);

        //白光灯补光
        whiteLightSetting = findViewById(IdRes2.device_function_whitelight_setting);
        whiteLightSetting.setOnClickListener(this);

        //唤醒设置
        awakeSetting = findViewById(IdRes2.device_function_awake_setting);
        awakeSetting.setOnClickListener(this);

        //铃声音量设置
        volumeItem = findViewById(IdRes2.device_function_volume);
        volumeItem.setOnClickListener(this);
        //报警控制器声音设置
        alarmboxSoundView = findViewById(IdRes2.device_function_alarmbox_sound_set);
        alarmboxSoundView.setOnClickListener(this);

        //xvr本地防护
        xvrProtectView = findViewById(IdRes2.device_function_xvr_protect);
        xvrProtectSwitch = findViewById(IdRes2.xvr_protect_switch);
        xvrProtectPb = findViewById(IdRes2.pb_protected_progressbar);
        xvrProtectSwitch.setOnClickListener(this);
        xvrProtectFailed = findViewById(IdRes2.xvr_protect_failed);
        xvrProtectFailed.setOnClickListener(this);

        //报警控制器时间设置
        alarmboxTimeView = findViewById(IdRes2.device_function_alarmbox_time_set);
        alarmboxTimeView.setOnClickListener(this);

        //开锁记录
        openDoorRecordView = findViewById(IdRes2.device_function_open_door_record);
        openDoorRecordView.setOnClickListener(this);
        //云网关状态
        cloudGateStateView = findViewById(IdRes2.device_function_cloud_gate_state);
        cloudGateStateView.setOnClickListener(this);
        //云网关设置
        cloudGateSettingView = findViewById(IdRes2.device_function_cloud_gate_setting);
        cloudGateSettingView.setOnClickListener(this);
        //云网关网络设置
        cloudGateNetworkView = findViewById(IdRes2.device_function_cloud_gate_network_setting);
        cloudGateNetworkView.setOnClickListener(this);
        //编码参数
        streamConfig = findViewById(IdRes2.device_function_stream_config);
        streamConfig.setOnClickListener(this);

        //补光灯的设置
        fillLightConfig = findViewById(IdRes2.device_function_fill_light_config);
        fillLightConfig.setOnClickListener(this);
        //时区设置
        cloudTimeZoneView = findViewById(IdRes2.device_function_cloud_time_zone);
        cloudTimeZoneView.setOnClickListener(this);
        //网络设置
        wifiSettingView = findViewById(IdRes2.device_function_wifi_setting);
        wifiSettingView.setOnClickListener(this);
        wifiSettingValue = findViewById(IdRes2.device_function_wifi_setting_value);
        wifiSettingPb = findViewById(IdRes2.wifi_setting_pb);
        wifiSettingFailed = findViewById(IdRes2.wifi_setting_failed);
        wifiSettingFailed.setOnClickListener(this);
        //帧率设置
        frameRateView = findViewById(IdRes2.device_function_frame_rate);
        frameRateView.setOnClickListener(this);
        frameRateValue = findViewById(IdRes2.device_function_frame_rate_value);
        frameRatePb = findViewById(IdRes2.frame_rate_pb);
        frameRateFailed = findViewById(IdRes2.frame_rate_failed);
        frameRateFailed.setOnClickListener(this);
        //视频加密
        videoEncryptionView = findViewById(IdRes2.device_custom_video_encryption);
        videoEncryptionView.setOnClickListener(this);
        videoEncryptionValue = findViewById(IdRes2.custom_video_encryption_right_name);
        videoEncryptionPb = findViewById(IdRes2.custom_video_encryption_pb);
        //分享
        shareView = findViewById(IdRes2.device_function_share);
        shareView.setOnClickListener(this);
        shareValue = findViewById(IdRes2.device_function_share_value);
        sharePb = findViewById(IdRes2.share_pb);
        shareFailed = findViewById(IdRes2.share_failed);
        shareFailed.setOnClickListener(this);
        //存入
        depositView = findViewById(IdRes2.device_function_deposit);
        depositView.setOnClickListener(this);
        depositValue = findViewById(IdRes2.device_function_deposit_value);
        depositPb = findViewById(IdRes2.deposit_pb);
        depositFailed = findViewById(IdRes2.deposit_failed);
        depositFailed.setOnClickListener(this);
        //云升级
        cloudUpgradeView = findViewById(IdRes2.device_function_cloud_upgrade);
        cloudUpgradeView.setOnClickListener(this);
        cloudUpgradeValue = findViewById(IdRes2.device_function_cloud_upgrade_value);
        cloudUpgradePb = findViewById(IdRes2.cloud_upgrade_pb);
        cloudUpgradeFailed = findViewById(IdRes2.cloud_upgrade_failed);
        cloudUpgradeFailed.setOnClickListener(this);
        //云远程配置
        cloudRemoteConfigView = findViewById(IdRes2.device_function_cloud_remote_config);
        cloudRemoteConfigView.setOnClickListener(this);
        //设备存储
        specialStorageView = findViewById(IdRes2.rl_special_device_storage);
        specialStorageView.setOnClickListener(this);
        //报警输出
        cloudAlarmOutView = findViewById(IdRes2.device_function_cloud_alarm_out);
        cloudAlarmOutView.setOnClickListener(this);
        //其他参数
        otherParamsView = findViewById(IdRes2.device_function_other_parameters);
        otherParamsView.setOnClickListener(this);
        startText = findViewById(IdRes2.device_function_start_text);
        //开始预览
        startPreviewView = findViewById(IdRes2.device_function_start_preview);
        startPreviewView.setOnClickListener(this);
        //报警配置
        alarmConfigView = findViewById(IdRes2.device_function_alarm_config);
        alarmConfigView.setOnClickListener(this);
        //删除
        deleteView = findViewById(IdRes2.device_function_delete);
        deleteView.setOnClickListener(this);
        //重启
        restartView = findViewById(IdRes2.device_function_restart);
        restartView.setOnClickListener(this);
        //led指示燈
        ledIndicatorItem = findViewById(IdRes2.led_indicator);
        // The switch sends setOptionC with the inverse of isChecked. The shown state of the item
        // is changed through setLinkedOptions, and a retry re-sends cancelSetting.
        ledIndicatorItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                ledIndicatorItem.showLoading(true);
                mPresenter.cancelSetting();
            }

            @Override
            public void onSwitchClick(boolean isChecked) {
                DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_led_indicator.toString());
                mPresenter.setOptionC(!isChecked);
            }
        });

        //分组标题
        //alarm play devSet about normal other
        alarmTitle = findViewById(IdRes2.function_alarm_title);
        playTitle = findViewById(IdRes2.function_play_title);
        deviceSetTitle = findViewById(IdRes2.function_device_set_title);
        aboutDeviceTitle = findViewById(IdRes2.function_about_device_title);
        normalTitle = findViewById(IdRes2.function_normal_title);
        otherTitle = findViewById(IdRes2.function_other_title);

        //本地设备提示
        localDeviceTips = findViewById(IdRes2.local_device_tips);
        channelNumLayout = findViewById(IdRes2.device_channel_num_ll);
        canAccessChannelNum = findViewById(IdRes2.can_access_channel_num_tv);
        accessChannelNum = findViewById(IdRes2.access_channel_num_tv);

        //cloud logcat
        cloudLogcatView = findViewById(IdRes2.device_function_cloud_logcat);
        cloudLogcatView.setOnClickListener(this);

        //网关用户手册
        gatewayUserManual = findViewById(IdRes2.gateway_user_manual);
        gatewayUserManual.setOnClickListener(this);

        // Follows the same pattern as the LED item: setOptionG on a switch tap, checkCloud on
        // retry, and setMutualOptions to show the result.
        wideDynamicItem = findViewById(IdRes2.device_function_wide_dynamic);
        //        支持宽动态
        wideDynamicItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                wideDynamicItem.showLoading(true);
                mPresenter.checkCloud();
            }

            @Override
            public void onSwitchClick(boolean isChecked) {
                mPresenter.setOptionG(!isChecked);
            }
        });

//        自动追踪
        autoTrackingItem = findViewById(IdRes2.device_function_auto_tracking);
        // Auto tracking uses setOptionI on a switch tap and leaveSetting on retry. setToggles
        // shows the result.
        autoTrackingItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                autoTrackingItem.showLoading(true);
                mPresenter.leaveSetting();
            }

            @Override
            public void onSwitchClick(boolean isChecked) {
                mPresenter.setOptionI(!isChecked);
            }
        });

        workingMode = findViewById(IdRes2.device_function_working_mode);
        workingMode.setOnClickListener(this);
        // The working-mode item has a plain click, which queries with a wait dialog and passes
        // true. Its error retry queries with false and shows only the item's own loading state.
        workingMode.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                workingMode.showLoading(true);
                mPresenter.setOptionB(false);
            }
        });

        //upnp
        upnpItem = findViewById(IdRes2.item_view_upnp);
        upnpItem.setOnClickListener(this);
        // A switch tap only records isChecked in upnpSwitchOn. The plain click opens
        // UPnPConfigActivity, and the title icon opens a help document in the app's viewer.
        upnpItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                upnpItem.showLoading(true);
                upnpViewModel.getUPnPStatus(mPresenter.getDevice());
            }

            @Override
            public void onSwitchClick(boolean isChecked) {
                upnpSwitchOn = isChecked;
            }

            @Override
            public void onTitleRightIconClick() {
                AppContext.getUiActionProvider().sendRankRequest(DeviceFunctionCombineActivity.this, "https://webview.example/test/UPnP%E8%AF%B4%E6%98%8E.pdf"
                        , getString(StringRes.remote_net_setting_upnp));
            }
        });

        //ddns
        ddnsItem = findViewById(IdRes2.item_view_ddns);
        ddnsItem.setOnClickListener(this);
        // The retry repeats the DDNS fetch from refreshDeviceStates step for step: a null list
        // shows the error view, and any other result reloads the alias from the database.
        ddnsItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                ddnsItem.showLoading(true);
                ddnsViewModel.getDDNSConfig(mPresenter.getDevice(), new Function1<ArrayList<DDNSConfig>, Unit>() {
                    @Override
                    public Unit invoke(ArrayList<DDNSConfig> ddnsConfigs) {
                        if (null == ddnsConfigs) {
                            ddnsItem.showErrorView(true);
                        } else {
                            //查询本地的数据库
                            ddnsViewModel.queryDDNSConfigFromDB(mPresenter.getDevice());
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onTitleRightIconClick() {
                AppContext.getUiActionProvider().sendRankRequest(DeviceFunctionCombineActivity.this, "https://webview.example/test/DDNS%E8%AF%B4%E6%98%8E.pdf"
                        , getString(StringRes.remote_net_setting_third_ddns));
            }
        });

        {
            //PIR 报警
            pirAlarmItem = findViewById(IdRes2.device_function_pir_alarm);
            // PIR uses setOptionA on a switch tap and onSettingStart2 on retry. setDualOptions
            // shows the switch or the error view.
            pirAlarmItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
                @Override
                public void onErrorClick() {
                    pirAlarmItem.showLoading(true);
                    mPresenter.onSettingStart2();
                }

                @Override
                public void onSwitchClick(boolean isChecked) {
                    mPresenter.setOptionA(!isChecked);
                }
            });
        }

        //消防报警
        fireAlarmItem = findViewById(IdRes2.device_function_fire_alarm);
        fireAlarmItem.setOnClickListener(this);
        // The fire row has only a retry here. Its plain click opens FireAlarmActivity, and
        // setPairOptions shows its state as open or close text rather than as a switch.
        fireAlarmItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                fireAlarmItem.showLoading(true);
                mPresenter.refreshSettings();
            }
        });
    }

    /**
     * Does nothing while fillLightConfig is unbound. Showing the row also re-evaluates the
     * device-settings header, whose list includes fillLightConfig.
     */
    public void showFillLightItem() {
        if (fillLightConfig != null) {
            fillLightConfig.setVisibility(View.VISIBLE);
            refreshGroupTitles();
        }
    }

    /**
     * Maps a fill-light mode code to its label: 5 intelligent, 2 white light, 4 infrared. Any
     * other code gives an empty string, which showFillLightConfig treats as nothing to show.
     */
    private String getModeText(int currentSelectMode) {
        switch (currentSelectMode) {
            case 5:
                return getString(StringRes.intelligent_mode);
            case 2:
                return getString(StringRes.white_light_mode);
            case 4:
                return getString(StringRes.infrared_mode);
            default:
                return "";
        }
    }

    /**
     * Maps an operation code to its label: 4 auto, 1 open, 5 close, others empty. For example,
     * mode 4 with operation 1 makes showFillLightConfig show "infrared-open".
     */
    private String getOperationText(int operation) {
        switch (operation) {
            case 4:
                return getString(StringRes.fun_alarm_trigger_auto);
            case 1:
                return getString(StringRes.common_button_open);
            case 5:
                return getString(StringRes.common_button_close);
            default:
                return "";
        }
    }

    /**
     * Builds a two-wheel picker. The left wheel lists only the modes whose option list in
     * fillLightModel is non-empty, in the fixed order intelligent, white light, infrared. The
     * right wheel lists the operations the presenter derives for the selected mode. Starting
     * positions come from the model's current mode and operation. Changing the left wheel rebuilds
     * the right list, and confirm maps both labels back to codes for the presenter.
     */
    private void showFillLightPicker() {
        ArrayList<String> leftValueList = new ArrayList<>();
        ArrayList<String> rightValueList = new ArrayList<>();

        final String[] currentTypesStrs = new String[]{getString(StringRes.intelligent_mode),
                getString(StringRes.white_light_mode),
                getString(StringRes.infrared_mode)};

        final String[] currentOperationStrs = new String[]{getString(StringRes.fun_alarm_trigger_auto),
                getString(StringRes.common_button_open),
                getString(StringRes.common_button_close),};

        // For example, if only the white-light and infrared lists are filled, the left wheel is
        // white light, infrared, and a current mode of 4 starts at index 1.
        if (fillLightModel.getAIMixLightModeList() != null && fillLightModel.getAIMixLightModeList().size() > 0) {
            leftValueList.add(currentTypesStrs[0]);
        }
        if (fillLightModel.getWhiteLightModeList() != null && fillLightModel.getWhiteLightModeList().size() > 0) {
            leftValueList.add(currentTypesStrs[1]);
        }
        if (fillLightModel.getInfraredLightModeList() != null && fillLightModel.getInfraredLightModeList().size() > 0) {
            leftValueList.add(currentTypesStrs[2]);
        }

        // Both start at 0. A current mode other than 5, 2 or 4 leaves them at 0 and the right list
        // empty.
        int currentColumnLeft = 0;
        int currentColumnRight = 0;


        //根据之前请求好的参数找到对应索引，进行初始化展示
        switch (fillLightModel.getCurrentSelectMode()) {
            case 5:
                // indexOf gives -1 when this mode's list was empty and its label was left out of
                // the left wheel above.
                currentColumnLeft = leftValueList.indexOf(currentTypesStrs[0]);

                // The list passed to applyPermissions is the one later handed to the dialog as the
                // right wheel. checkFillLightPermission supplies that wheel's starting position.
                mPresenter.applyPermissions(rightValueList, fillLightModel.getAIMixLightModeList(), currentOperationStrs);
                currentColumnRight = mPresenter.checkFillLightPermission(fillLightModel, rightValueList, currentOperationStrs);
                break;
            case 2:
                currentColumnLeft = leftValueList.indexOf(currentTypesStrs[1]);

                mPresenter.applyPermissions(rightValueList, fillLightModel.getWhiteLightModeList(), currentOperationStrs);
                currentColumnRight = mPresenter.checkFillLightPermission(fillLightModel, rightValueList, currentOperationStrs);

                break;
            case 4:
                currentColumnLeft = leftValueList.indexOf(currentTypesStrs[2]);

                mPresenter.applyPermissions(rightValueList, fillLightModel.getInfraredLightModeList(), currentOperationStrs);
                currentColumnRight = mPresenter.checkFillLightPermission(fillLightModel, rightValueList, currentOperationStrs);
                break;
        }

        wheelPickerDialog = DoubleWheelPickerDialog.getInstance(getString(StringRes.device_module_fill_light_config), "",
                leftValueList, rightValueList, currentColumnLeft, currentColumnRight);
        wheelPickerDialog.setOnWheel1PickerChangeListener(new DoubleWheelPickerDialog.OnWheel1PickerChangeListener() {
            @Override
            public void onWheel1PickerChange(String item, int position) {
                //分成三类，根据第一个picker进行返回对应的
                int index = mPresenter.checkCameraPermission(item, currentTypesStrs);
                // A new list on each change, so the right wheel never keeps entries from the
                // previous mode.
                ArrayList<String> rightValueList = new ArrayList<>();
                // checkCameraPermission turns the left label back into a mode code. That code is
                // matched against the same 5, 2 and 4 that getModeText uses, and any other result
                // leaves the right wheel empty.
                switch (index) {
                    case 5:
                        mPresenter.applyPermissions(rightValueList, fillLightModel.getAIMixLightModeList(), currentOperationStrs);
                        break;
                    case 2:
                        mPresenter.applyPermissions(rightValueList, fillLightModel.getWhiteLightModeList(), currentOperationStrs);
                        break;
                    case 4:
                        mPresenter.applyPermissions(rightValueList, fillLightModel.getInfraredLightModeList(), currentOperationStrs);
                        break;
                }
                wheelPickerDialog.getVerticalWheel2().setDataList(rightValueList);
                // The right wheel goes back to its first entry after each mode change, whatever
                // was selected before.
                wheelPickerDialog.getVerticalWheel2().setCurrentPosition(0, false);
            }
        });
        wheelPickerDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, but its selected values are still read from it
                // afterwards, both here and later in setRangeValues.
                wheelPickerDialog.dismiss();
                int mode = mPresenter.checkCameraPermission(wheelPickerDialog.getCurrentSelectedValue1(), currentTypesStrs);
                // checkWifiPermission maps the right label back to an operation code against the
                // auto, open and close labels.
                int operation = mPresenter.checkWifiPermission(wheelPickerDialog.getCurrentSelectedValue2(), currentOperationStrs);
                mPresenter.startActivityForResult(DeviceFunctionCombineActivity.this, mode, operation);
            }
        });
        wheelPickerDialog.show(getSupportFragmentManager(), "DoubleWheelPickerDialog");
    }


    /**
     * Skips navigation while the activity is finishing. The presenter supplies both the Intent and
     * the target class, and only the class is set here.
     */
    @Override
    public void startPage(Intent it, Class temp) {
        if (!DeviceFunctionCombineActivity.this.isFinishing()) {
            it.setClass(DeviceFunctionCombineActivity.this, temp);
            goToActivity(it);
        }
    }

    /**
     * Greys out and disables most setting rows at once: plain views get alpha 0.5 and
     * setEnabled(false), and CommonItemView rows get showViewEnable(false). Nothing in this method
     * re-enables them; the restore branch of setTripleOptions brings many of them back to alpha 1.
     * The restart, LED, UPnP, DDNS, PIR, fire and deposit rows are left untouched.
     */
    @Override
    public void refreshPage() {

        //置灰的状态卡片
        editView.setEnabled(false);
        editView.setAlpha(0.5f);

        editBtn.setEnabled(false);
        editBtn.setAlpha(0.5f);

        streamConfig.showViewEnable(false);

        cloudGateStateView.setEnabled(false);
        cloudGateStateView.setAlpha(0.5f);


        cloudGateNetworkView.setEnabled(false);
        cloudGateNetworkView.setAlpha(0.5f);

        //网络配置
        wifiSettingView.setEnabled(false);
        wifiSettingView.setAlpha(0.5f);

        specialStorageView.setEnabled(false);
        specialStorageView.setAlpha(0.5f);

        aboutRingView.setEnabled(false);
        aboutRingView.setAlpha(0.5f);

        cloudTimeZoneView.setEnabled(false);
        cloudTimeZoneView.setAlpha(0.5f);

        videoEncryptionView.setEnabled(false);
        videoEncryptionView.setAlpha(0.5f);

        audioRecordingView.setEnabled(false);
        audioRecordingView.setAlpha(0.5f);
        // The audio switch and its failed text are made unclickable on their own, because
        // disabling a parent view does not disable its children's listeners.
        audioRecordingSwitch.setClickable(false);
        audioRecordingFailed.setClickable(false);

        streamConfig.showViewEnable(false);
        fillLightConfig.showViewEnable(false);
        frameRateView.setEnabled(false);
        frameRateView.setAlpha(0.5f);

        wideDynamicItem.showViewEnable(false);

        //自动追踪
        autoTrackingItem.showViewEnable(false);

        workingMode.showViewEnable(false);

        cloudUpgradeView.setEnabled(false);
        cloudUpgradeView.setAlpha(0.5f);

        cloudPirView.setEnabled(false);
        cloudPirView.setAlpha(0.5f);

        xvrProtectView.setEnabled(false);
        xvrProtectView.setAlpha(0.5f);
        // The XVR switch is disabled and dimmed by itself for the same reason: greying its row
        // does not stop its own listener.
        xvrProtectSwitch.setEnabled(false);
        xvrProtectSwitch.setAlpha(0.5f);

        areaSettingView.setEnabled(false);
        areaSettingView.setAlpha(0.5f);

        searchlightSetting.showViewEnable(false);

        bellSettingView.setEnabled(false);
        bellSettingView.setAlpha(0.5f);

        quickResponseView.setEnabled(false);
        quickResponseView.setAlpha(0.5f);

        whiteLightSetting.showViewEnable(false);

        volumeItem.showViewEnable(false);

        aboutVtoView.setEnabled(false);
        aboutVtoView.setAlpha(0.5f);

        aboutRingtoneView.setEnabled(false);
        aboutRingtoneView.setAlpha(0.5f);

        //分享
        shareView.setEnabled(false);
        shareView.setAlpha(0.5f);

        //右上角的分享
        titleRightImage.setEnabled(false);
        // The title share icon is greyed together with the share row, since both open the same
        // share branch in onClick.
        titleRightImage.setAlpha(0.5f);

        //消息通知
        msgReceiveView.setEnabled(false);
        msgReceiveView.setAlpha(0.5f);
        msgReceiveFailed.setClickable(false);
        msgReceiveSwitch.setClickable(false);

        cloudRemoteConfigView.setEnabled(false);
        cloudRemoteConfigView.setAlpha(0.5f);

        cloudAlarmOutView.setEnabled(false);
        cloudAlarmOutView.setAlpha(0.5f);

        cloudGateSettingView.setEnabled(false);
        cloudGateSettingView.setAlpha(0.5f);

        subscribeView.setEnabled(false);
        subscribeView.setAlpha(0.5f);
        subscribeSwitch.setEnabled(false);
    }

    /**
     * A failure or a null info shows the error view and leaves solarWorkMode unchanged. The mode
     * strings map "6" to normal, "7" to awake and "8" to energy conservation; any other string
     * blanks the label but is still stored. isNeedGo true then opens DeviceWorkingModeActivity
     * with the device and the stored mode. The work_mode event passes false, so only the label
     * changes.
     */
    @Override
    public void setSolarMode(boolean isNeedGo, boolean isSuccess, SolarWorkMode info) {
        if (!isSuccess || info == null) {
            workingMode.showErrorView(true);
            return;
        }
        solarWorkMode = info;
        //界面上显示
        String words;
        if ("6".equals(info.mode)) {
            words = getResources().getString(StringRes.device_working_mode_normal);
        } else if ("7".equals(info.mode)) {
            words = getResources().getString(StringRes.device_working_mode_awake);
        } else if ("8".equals(info.mode)) {
            words = getResources().getString(StringRes.device_working_mode_energy_conservation);
        } else {
            words = "";
        }
        workingMode.showRightContent(words);
        if(isNeedGo){
            Intent intent =  new Intent(this, DeviceWorkingModeActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            intent.putExtra("solar_work_mode",solarWorkMode);
            goToActivity(intent);
        }
    }

    /**
     * Each section header hides only when every row listed for it is GONE; an INVISIBLE row keeps
     * its header shown. For example, with streamConfig GONE and videoEncryptionView VISIBLE,
     * playTitle stays visible, and it hides once encryption is GONE too. Rows absent from every
     * list, such as wide dynamic, auto tracking, working mode, PIR and fire alarm, never affect a
     * header. Callers that change visibility call this afterwards, as showFillLightItem and
     * setDuration do.
     */
    @Override
    public void refreshGroupTitles() {
        //报警分组是否为空
        if (msgReceiveView.getVisibility() == View.GONE
                && subscribeView.getVisibility() == View.GONE
                && xvrProtectView.getVisibility() == View.GONE
                && bellSettingView.getVisibility() == View.GONE
                && cloudPirView.getVisibility() == View.GONE
                && areaSettingView.getVisibility() == View.GONE
                && openDoorRecordView.getVisibility() == View.GONE) {
            alarmTitle.setVisibility(View.GONE);
        } else {
            alarmTitle.setVisibility(View.VISIBLE);
        }
        //播放配置是否为空
        if (streamConfig.getVisibility() == View.GONE
                && videoEncryptionView.getVisibility() == View.GONE) {
            playTitle.setVisibility(View.GONE);
        } else {
            playTitle.setVisibility(View.VISIBLE);
        }
        //设备属性设置是否为空
        if (audioRecordingView.getVisibility() == View.GONE
                && quickResponseView.getVisibility() == View.GONE
                && fillLightConfig.getVisibility() == View.GONE
                && whiteLightSetting.getVisibility() == View.GONE
                && searchlightSetting.getVisibility() == View.GONE
                && ledIndicatorItem.getVisibility() == View.GONE
                && volumeItem.getVisibility() == View.GONE
                && cloudGateStateView.getVisibility() == View.GONE
                && cloudGateSettingView.getVisibility() == View.GONE
                && pgmSettingView.getVisibility() == View.GONE
                && linkageVideoView.getVisibility() == View.GONE
                && alarmboxSoundView.getVisibility() == View.GONE
                && alarmboxTimeView.getVisibility() == View.GONE) {
            deviceSetTitle.setVisibility(View.GONE);
        } else {
            deviceSetTitle.setVisibility(View.VISIBLE);
        }
        //关于设备是否为空
        if (aboutRingView.getVisibility() == View.GONE
                && aboutVtoView.getVisibility() == View.GONE
                && aboutRingtoneView.getVisibility() == View.GONE) {
            aboutDeviceTitle.setVisibility(View.GONE);
        } else {
            aboutDeviceTitle.setVisibility(View.VISIBLE);
        }
        //普通设置是否为空
        if (cloudGateNetworkView.getVisibility() == View.GONE
                && wifiSettingView.getVisibility() == View.GONE
                && cloudTimeZoneView.getVisibility() == View.GONE
                && frameRateView.getVisibility() == View.GONE
                && shareView.getVisibility() == View.GONE
                && cloudUpgradeView.getVisibility() == View.GONE
                && upnpItem.getVisibility() == View.GONE
                && ddnsItem.getVisibility() == View.GONE) {
            normalTitle.setVisibility(View.GONE);
        } else {
            normalTitle.setVisibility(View.VISIBLE);
        }
        //其他选项是否为空
        if (cloudRemoteConfigView.getVisibility() == View.GONE
                && cloudAlarmOutView.getVisibility() == View.GONE
                && specialStorageView.getVisibility() == View.GONE
                && otherParamsView.getVisibility() == View.GONE) {
            otherTitle.setVisibility(View.GONE);
        } else {
            otherTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Goes on only when at least one output kind is present and reports result 0; otherwise it
     * shows the config-failure toast. Switch-mode channels take precedence over three-mode
     * channels, since only one of the two is copied. Alarm-box and alarm-light outputs are added
     * on top of either. Channel states are written into AlarmChannelManager for the device and
     * read back from it for the Intent.
     */
    @Override
    public void showAlarmOut(final AllAlarmOutInfo allAlarmOut) {
        // The wait dialog closes first, so both the toast paths and the navigation path leave no
        // dialog behind.
        hideProgressDialog();

        if ((allAlarmOut.isHasAlarmLightMode() && allAlarmOut.getAlarmLightModeResult() == 0)
                || (allAlarmOut.isHasAlarmboxMode() && allAlarmOut.getAlarmboxModeResult() == 0)
                || (allAlarmOut.isHasSwithMode() && allAlarmOut.getSwithModeResult() == 0)
                || (allAlarmOut.isHasThreeMode() && allAlarmOut.getThreeModeResult() == 0)) {
            boolean isValid = false;
            Intent intent = new Intent();
            // For example, two switch channels become two AlarmChannel entries holding their index
            // and state, with alarmstate set to "alarmstate". Three-mode entries store their mode
            // in the state field and set "alarmmode" instead.
            if (allAlarmOut.isHasSwithMode() && allAlarmOut.getAlarmCtrol().length > 0) {
                isValid = true;
                List<AlarmChannel> stateList = new ArrayList<AlarmChannel>();
                for (int cou = 0; cou < allAlarmOut.getAlarmCtrol().length; cou++) {
                    AlarmChannel alarmChannel = new AlarmChannel();
                    alarmChannel.setNum(allAlarmOut.getAlarmCtrol()[cou].index);
                    alarmChannel.setState(allAlarmOut.getAlarmCtrol()[cou].state);
                    stateList.add(alarmChannel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(),
                        stateList, getString(StringRes.remote_alarm_out));
                intent.putExtra("alarmout_channel",
                        (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(mPresenter.getDevice().getId()));
                intent.putExtra("alarmstate", "alarmstate");
            } else if (allAlarmOut.isHasThreeMode() && allAlarmOut.getAlarmTriggerMode().length > 0) {
                isValid = true;
                List<AlarmChannel> modeList = new ArrayList<AlarmChannel>();
                for (int cou = 0; cou < allAlarmOut.getAlarmTriggerMode().length; cou++) {
                    AlarmChannel alarmChannel = new AlarmChannel();
                    alarmChannel.setNum(allAlarmOut.getAlarmTriggerMode()[cou].index);
                    alarmChannel.setState(allAlarmOut.getAlarmTriggerMode()[cou].mode);
                    modeList.add(alarmChannel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(mPresenter.getDevice().getId(),
                        modeList, getString(StringRes.remote_alarm_out));
                intent.putExtra("alarmout_channel",
                        (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(mPresenter.getDevice().getId()));
                intent.putExtra("alarmstate", "alarmmode");
            }

            //报警输出是否有效
            if (allAlarmOut.isHasAlarmboxMode()) {
                if (allAlarmOut.getExAlarmOutputStates().size() > 0) {
                    isValid = true;
                    intent.putExtra("alarmboxalarmout_channel", allAlarmOut.getExAlarmOutputStates());
                    intent.putExtra("alarmstate_and", "alarmboxmode");
                }
            }

            if (allAlarmOut.isHasAlarmLightMode()) {
                if (allAlarmOut.getAlarmLightOutStates().size() > 0) {
                    isValid = true;
                    intent.putExtra("alarmlightout_channel", allAlarmOut.getAlarmLightOutStates());
                    intent.putExtra("alarmstate_light", "alarmlightmode");
                }
            }

            //报警输出未设置
            if (!isValid) {
                showToastInfo(getString(StringRes.remote_no_alarm_out));
                return;
            }
            intent.putExtra("deviceId", mPresenter.getDevice().getId());
            intent.putExtra("device", mPresenter.getDevice());
            intent.setClass(this, AlarmOutActivity.class);
            // Request 101 has no branch in onActivityResult, so its return only reaches the
            // superclass.
            goToActivityForResult(intent, 101);
        } else {
            showToastInfo(StringRes.common_msg_get_cfg_failed);
        }
    }

    /**
     * Like startPage, it does nothing while finishing. The presenter chooses the request code, and
     * the result comes back through onActivityResult.
     */
    @Override
    public void startPageForResult(Intent it, final int requestCode, Class temp) {
        if (!DeviceFunctionCombineActivity.this.isFinishing()) {
            it.setClass(this, temp);
            goToActivityForResult(it, requestCode);
        }
    }

    /**
     * Writes the name both to the channel-name row and to the screen title. showHostName later
     * puts the fixed title back.
     */
    @Override
    public void showMessage(String name) {
        this.channelNameValue.setText(name);
        this.titleCenterText.setText(name);
    }

    /**
     * true enables the share row and the title share icon at full alpha; false greys both. These
     * are the same two views that refreshPage greys.
     */
    @Override
    public void setSwitch(boolean showLoading) {
        if (showLoading) {
            shareView.setAlpha(1f);
            shareView.setEnabled(true);
            titleRightImage.setAlpha(1f);
            titleRightImage.setEnabled(true);
        } else {
            shareView.setAlpha(0.5f);
            shareView.setEnabled(false);
            titleRightImage.setAlpha(0.5f);
            titleRightImage.setEnabled(false);
        }
    }

    /**
     * The match ignores case. Any other string leaves frameRateType at its previous value, which
     * may still be 0.
     */
    @Override
    public void setVideoStandard(String title) {
        if ("PAL".equalsIgnoreCase(title)) {
            frameRateType = 1;
        } else if ("NTSC".equalsIgnoreCase(title)) {
            frameRateType = 2;
        }
    }

    /**
     * isShow false shows the wide-dynamic error view, whose retry calls checkCloud again; the
     * result value is ignored in that case.
     */
    @Override
    public void setMutualOptions(boolean isShow, boolean result) {
        if (isShow) {
            wideDynamicItem.showSwitch(isShow, result);
        } else {
            wideDynamicItem.showErrorView(true);
        }
    }

    @Override
    public int getSelectedIndex() {
        return frameRateType;
    }

    /**
     * Shows the sleeping text when the cloud device's status equals SLEEPING_MODE_STR, ignoring
     * case, and the online text otherwise. showAddResult sets or clears that status before calling
     * this, and setTripleOptions uses it when not everything is offline.
     */
    private void refreshOnlineStatus() {
        if (mPresenter.getDevice() != null
                && SolarWorkMode.SLEEPING_MODE_STR.equalsIgnoreCase(mPresenter.getDevice().getCloudDevice().getDeviceStatus())) {
            onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_control_smart_video_bg));
            onlineStateText.setText(getResources().getString(StringRes.device_module_awake_device_sleeping));
        } else {
            onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            onlineStateText.setText(getResources().getString(StringRes.device_detail_online_status_online));
        }
    }

    /**
     * Shows the local-device hint when isShow is true and removes it from the layout otherwise.
     */
    @Override
    public void setRecordOption(boolean isShow) {
        int visible = View.GONE;
        if (isShow) {
            visible = View.VISIBLE;
        }
        localDeviceTips.setVisibility(visible);
    }

    /**
     * The loading bar is hidden in both cases. On failure, the failed text replaces the switch;
     * tapping it re-sends onDestroySetting and shows the bar again.
     */
    @Override
    public void setFlagPair(boolean isVisible, boolean result) {
        //消息通知
        msgReceivePb.setVisibility(View.GONE);
        if (isVisible) {
            msgReceiveSwitch.setVisibility(View.VISIBLE);
            msgReceiveSwitch.setSelected(result);
            msgReceiveFailed.setVisibility(View.GONE);
        } else {
            msgReceiveSwitch.setVisibility(View.GONE);
            msgReceiveFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the subscribe switch's selected state; setEnabledFlag does exactly the same.
     */
    @Override
    public void setActive(boolean result) {
        subscribeSwitch.setSelected(result);
    }

    @Override
    public void hideFillLightItem() {
        if (fillLightConfig != null) {
            fillLightConfig.setVisibility(View.GONE);
            refreshGroupTitles();
        }
    }

    /**
     * A null or rejected model hides the row and returns early, leaving the stored fillLightModel
     * unchanged. A valid model shows the row and is stored before its labels are built, so the
     * picker can open even when the label step stops.
     */
    @Override
    public void showFillLightConfig(FillLightLightConfigModel fillLightModel) {
        if (fillLightModel == null || !mPresenter.isFillLightValid(fillLightModel)) {
            hideFillLightItem();
            return;
        }
        showFillLightItem();

        this.fillLightModel = fillLightModel;
        String modeString = getModeText(fillLightModel.getCurrentSelectMode());
        String operationString = getOperationText(fillLightModel.getCurrentSelectOperation());
        // Unknown mode or operation codes keep the row shown with its previous right-side text.
        // For example, mode 2 with operation 5 gives "white light-close".
        if (!StringUtils.notNullNorEmpty(modeString) || !StringUtils.notNullNorEmpty(operationString)) {
            return;
        }

        String value = modeString + "-" + operationString;
        fillLightConfig.showRightContent(value.trim());
    }

    @Override
    public void setEnabledFlag(boolean result) {
        subscribeSwitch.setSelected(result);
    }

    /**
     * Hides the bell loading bar in both cases. On failure, the old ring name stays and the failed
     * text appears, which retries when tapped. The device_modify_alarm_ring event reuses this
     * method with isShow true.
     */
    @Override
    public void setTextOption(boolean isShow, String name) {
        bellSettingPb.setVisibility(View.GONE);
        if (isShow) {
            bellRightName.setText(name);
            bellSettingFailedText.setVisibility(View.GONE);
        } else {
            bellSettingFailedText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShow false shows the auto-tracking error view, whose retry calls leaveSetting.
     */
    @Override
    public void setToggles(boolean isShow, boolean value) {
        if (isShow) {
            autoTrackingItem.showSwitch(isShow, value);
        } else {
            autoTrackingItem.showErrorView(true);
        }
    }

    /**
     * Replaces the online status with any text in the secondary colour. visible false makes the
     * text INVISIBLE, so it keeps its space instead of collapsing.
     */
    @Override
    public void setNamedOption(String text, boolean visible) {
        onlineStatePb.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        if (visible) {
            onlineStateText.setVisibility(View.VISIBLE);
        } else {
            onlineStateText.setVisibility(View.INVISIBLE);
        }
        onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
        onlineStateText.setText(text);
    }

    /**
     * Sets the online status text and, for an offline-style state, greys or restores rows. When
     * not everything is offline, the text comes from refreshOnlineStatus. Greying happens only
     * when isOnline is false and everything is offline or auto-aborted. Rows are fully greyed when
     * settings are not saved or everything is offline. They are restored only when settings are
     * saved and the state is auto-aborted without everything being offline.
     */
    @Override
    public void setTripleOptions(boolean isAllOutline, boolean isAllAutoAborted, boolean isOnline) {
        onlineStatePb.setVisibility(View.GONE);
        onlineStateText.setVisibility(View.VISIBLE);
        // When isOnline is true, only the status text changes; no row is enabled or disabled in
        // this branch.
        if (isOnline) {
            if (isAllOutline) {
                //离线
                onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
                onlineStateText.setText(getResources().getString(StringRes.device_detail_online_status_outline));
            } else {
                //在线
                onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_default_main_bg));
                onlineStateText.setText(getResources().getString(StringRes.device_detail_online_status_online));
            }
        } else {
            //离线
            if (isAllOutline) {
                onlineStateText.setTextColor(getResources().getColor(ColorRes.color_common_level2_text));
                onlineStateText.setText(getResources().getString(StringRes.device_detail_online_status_outline));
            } else {
                //在线时根据休眠状态显示
                refreshOnlineStatus();
            }

            // isAllOutline on its own greys stream config, gateway state, subscribe and frame
            // rate. isAllAutoAborted on its own greys gateway network. Both sets apply before the
            // saved-settings check below.
            if (isAllOutline || isAllAutoAborted) {
                if (isAllOutline) {
                    streamConfig.showViewEnable(false);

                    cloudGateStateView.setEnabled(false);
                    cloudGateStateView.setAlpha(0.5f);

                    //订阅报警
                    subscribeView.setEnabled(false);
                    subscribeView.setAlpha(0.5f);
                    subscribeSwitch.setEnabled(false);

                    frameRateView.setEnabled(false);
                    frameRateView.setAlpha(0.5f);
                }

                if (isAllAutoAborted) {
                    cloudGateNetworkView.setEnabled(false);
                    cloudGateNetworkView.setAlpha(0.5f);
                }

                //是否设置过的处理
                if (!mPresenter.isSettingSaved() || isAllOutline) {
                    //置灰状态

                    //基本设置
                    editView.setEnabled(false);
                    editView.setAlpha(0.5f);

                    editBtn.setEnabled(false);
                    editBtn.setAlpha(0.5f);

                    specialStorageView.setEnabled(false);
                    specialStorageView.setAlpha(0.5f);

                    aboutRingView.setEnabled(false);
                    aboutRingView.setAlpha(0.5f);

                    //特定设备类型且在线时时区设置可用，其他置灰
                    if (mPresenter.getDevice() != null
                            && mPresenter.getDevice().getCloudDevice() != null
                            && mPresenter.getDevice().getCloudDevice().getDeviceType() == 17
                            && !isAllOutline) {
                        // Time zone stays usable for cloud device type 17 when not everything is
                        // offline. Inside this branch, that can only be the unsaved-settings case.
                        cloudTimeZoneView.setEnabled(true);
                        cloudTimeZoneView.setAlpha(1f);
                    } else {
                        cloudTimeZoneView.setEnabled(false);
                        cloudTimeZoneView.setAlpha(0.5f);
                    }

                    videoEncryptionView.setEnabled(false);
                    videoEncryptionView.setAlpha(0.5f);

                    audioRecordingView.setEnabled(false);
                    audioRecordingView.setAlpha(0.5f);
                    audioRecordingSwitch.setClickable(false);
                    audioRecordingFailed.setClickable(false);

                    streamConfig.showViewEnable(false);
                    fillLightConfig.showViewEnable(false);
                    frameRateView.setEnabled(false);
                    frameRateView.setAlpha(0.5f);

                    wideDynamicItem.showViewEnable(false);

                    autoTrackingItem.showViewEnable(false);

                    workingMode.showViewEnable(false);
                    volumeItem.showViewEnable(false);
                    cloudUpgradeView.setEnabled(false);
                    cloudUpgradeView.setAlpha(0.5f);
                    cloudPirView.setEnabled(false);
                    cloudPirView.setAlpha(0.5f);
                    xvrProtectView.setEnabled(false);
                    xvrProtectView.setAlpha(0.5f);
                    xvrProtectSwitch.setEnabled(false);
                    xvrProtectSwitch.setAlpha(0.5f);
                    areaSettingView.setEnabled(false);
                    areaSettingView.setAlpha(0.5f);
                    searchlightSetting.showViewEnable(false);
                    bellSettingView.setEnabled(false);
                    bellSettingView.setAlpha(0.5f);
                    quickResponseView.setEnabled(false);
                    quickResponseView.setAlpha(0.5f);
                    whiteLightSetting.showViewEnable(false);
                    restartView.setEnabled(false);
                    restartView.setAlpha(0.5f);
                    ledIndicatorItem.showViewEnable(false);
                    msgReceiveView.setEnabled(false);
                    msgReceiveView.setAlpha(0.5f);
                    msgReceiveFailed.setClickable(false);
                    msgReceiveSwitch.setClickable(false);
                    //订阅报警
                    subscribeView.setEnabled(false);
                    subscribeView.setAlpha(0.5f);
                    subscribeSwitch.setEnabled(false);

                    upnpItem.showViewEnable(false);
                    //ddns
                    ddnsItem.showViewEnable(false);

                    fireAlarmItem.showViewEnable(false);
                    pirAlarmItem.showViewEnable(false);

                } else {
                    //可用状态

                    //基本设置
                    editView.setEnabled(true);
                    editView.setAlpha(1f);

                    editBtn.setEnabled(true);
                    editBtn.setAlpha(1f);

                    specialStorageView.setEnabled(true);
                    specialStorageView.setAlpha(1f);

                    cloudTimeZoneView.setEnabled(true);
                    cloudTimeZoneView.setAlpha(1f);

                    videoEncryptionView.setEnabled(true);
                    videoEncryptionView.setAlpha(1f);

                    audioRecordingView.setEnabled(true);
                    audioRecordingView.setAlpha(1f);
                    audioRecordingSwitch.setEnabled(true);
                    audioRecordingSwitch.setClickable(true);
                    audioRecordingSwitch.setAlpha(1f);
                    audioRecordingFailed.setEnabled(true);
                    audioRecordingFailed.setClickable(true);
                    audioRecordingFailed.setAlpha(1f);

                    cloudUpgradeView.setEnabled(true);
                    cloudUpgradeView.setAlpha(1f);
                    cloudPirView.setEnabled(true);
                    cloudPirView.setAlpha(1f);
                    xvrProtectView.setEnabled(true);
                    xvrProtectView.setAlpha(1f);
                    xvrProtectSwitch.setEnabled(true);
                    xvrProtectSwitch.setAlpha(1f);
                    areaSettingView.setEnabled(true);
                    areaSettingView.setAlpha(1f);
                    searchlightSetting.showViewEnable(true);
                    bellSettingView.setEnabled(true);
                    bellSettingView.setAlpha(1f);
                    quickResponseView.setEnabled(true);
                    quickResponseView.setAlpha(1f);
                    whiteLightSetting.showViewEnable(true);
                    restartView.setEnabled(true);
                    restartView.setAlpha(1f);

                    ledIndicatorItem.showViewEnable(true);
                    msgReceiveView.setEnabled(true);
                    msgReceiveView.setAlpha(1f);
                    msgReceiveFailed.setClickable(true);
                    msgReceiveSwitch.setClickable(true);

                    // Subscribe comes back only while isSettingEnabled is true; otherwise it stays
                    // greyed like in the branch above.
                    if (!mPresenter.isSettingEnabled()) {
                        //订阅报警
                        subscribeView.setEnabled(false);
                        subscribeView.setAlpha(0.5f);
                        subscribeSwitch.setEnabled(false);
                    } else {
                        subscribeView.setEnabled(true);
                        subscribeView.setAlpha(1f);
                        subscribeSwitch.setEnabled(true);
                    }
                }

                //遗留置灰
                aboutRingView.setEnabled(false);
                // These rows are greyed in both branches, even right after the restore above. So
                // the about pages, share, remote config, alarm out and gateway setting stay
                // unavailable whenever this block runs.
                aboutRingView.setAlpha(0.5f);
                aboutVtoView.setEnabled(false);
                aboutVtoView.setAlpha(0.5f);
                aboutRingtoneView.setEnabled(false);
                aboutRingtoneView.setAlpha(0.5f);
                shareView.setEnabled(false); // 分享
                shareView.setAlpha(0.5f);

                titleRightImage.setEnabled(false);
                // The title share icon is hidden while keeping its space, so the title layout does
                // not shift. setItemVisibility with code 405 can still change it later.
                titleRightImage.setVisibility(View.INVISIBLE);//隐藏
                titleRightImage.setAlpha(0.5f);

                cloudRemoteConfigView.setEnabled(false);
                cloudRemoteConfigView.setAlpha(0.5f);

                cloudAlarmOutView.setEnabled(false);
                cloudAlarmOutView.setAlpha(0.5f);

                cloudGateSettingView.setEnabled(false);
                cloudGateSettingView.setAlpha(0.5f);
            }
        }
    }

    /**
     * Removes the sensitivity value, loading bar and failed text from the layout, leaving the
     * defence-area row without any value.
     */
    @Override
    public void hideSensitivityViews() {
        sensitivityPb.setVisibility(View.GONE);
        sensitivityFailed.setVisibility(View.GONE);
        sensitivityValue.setVisibility(View.GONE);
    }

    @Override
    public void showWifiConfigFailed() {
        showToast(StringRes.wifi_config_failed);
    }

    /**
     * Opens the gateway settings page for the current device. The gateway-setting row tap reaches
     * this only through the presenter's showSettingDialog.
     */
    @Override
    public void showSettingDialog() {
        Intent intent = new Intent(this, ArcDeviceSettingActivity.class);
        intent.putExtra("device", mPresenter.getDevice());
        goToActivity(intent);
    }

    /**
     * Shows the complete text of a shortened TextView in a full-width popup just below it. The
     * window is dimmed to 0.5 while the popup is open, and its dismiss listener restores full
     * alpha.
     */
    private void showFullText(TextView view) {
        // 完整文字的弹窗
        View contentView = LayoutInflater.from(this).inflate(LayoutRes.device_module_device_detail_message_pop, null);
        final PopupWindow pop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setContentView(contentView);
        setWindowAlpha(0.5f);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        ((TextView) contentView.findViewById(IdRes2.detail_message_tv)).setText(view.getText().toString());
        int[] loc = getViewLocation(view);
        // The popup is anchored at the view's window position plus its measured height, so its top
        // edge sits under the text.
        pop.showAtLocation(view, Gravity.START | Gravity.TOP, loc[0], loc[1] + view.getMeasuredHeight());
    }

    private int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Sets the whole window's alpha. getActivity returns this activity, so the null check only
     * guards overriding classes.
     */
    public void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // For one manufacturer, detected by two exact spellings of Build.MANUFACTURER,
        // FLAG_DIM_BEHIND is added for any alpha other than 1 and cleared at exactly 1. Other
        // devices rely on the alpha alone.
        String MANUFACTURER = Build.MANUFACTURER;
        //华为机型单独切换 FLAG_DIM_BEHIND
        if ("huawei".equals(MANUFACTURER) || "HUAWEI".equals(MANUFACTURER)) {
            if (alpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Hides the upgrade loading bar in both cases. On failure, the failed text shows, and tapping
     * it re-sends onSettingStop.
     */
    @Override
    public void showUpgradeCheck(boolean isCanBeUpgrade, NET_OUT_CHECK_CLOUD_UPGRADER info) {
        cloudUpgradePb.setVisibility(View.GONE);
        if (isCanBeUpgrade) {
            cloudUpgradeFailed.setVisibility(View.GONE);
            int emState = info.emState;
            // emState values other than 0 and 1 are shown as a new version available; 0 and 1 both
            // show no new version.
            if (emState != 0 && emState != 1) {
                //有新版本
                cloudUpgradeValue.setText(StringRes.device_function_upgrade_has_new);
            } else {
                cloudUpgradeValue.setText(StringRes.device_function_upgrade_no_new);
            }
        } else {
            cloudUpgradeFailed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showVersionInfo(boolean isCanBeUpgraded, String upgraderNameForList, String upgraderNameForDownload, DeviceVersion deviceVersion) {
        if (DeviceFunctionCombineActivity.this.isFinishing()) {
            return;
        }
        cloudUpgradePb.setVisibility(View.GONE);
        if (isCanBeUpgraded) {
            // The flag is stored before the activity's finishing check is passed, so the
            // gateway-state page gets the latest answer. On failure the flag keeps its previous
            // value.
            cloudUpgradeFlag = deviceVersion.isCanBeUpgrade();
            cloudUpgradeFailed.setVisibility(View.GONE);
            if (deviceVersion.isCanBeUpgrade()) {
                cloudUpgradeValue.setText(StringRes.device_function_upgrade_has_new);
            } else {
                cloudUpgradeValue.setText(StringRes.device_function_upgrade_no_new);
            }
        } else {
            cloudUpgradeFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the edit value and the large device name. It also resets the title to the fixed
     * device-detail string, undoing any channel name that showMessage put there.
     */
    @Override
    public void showHostName(String name) {
        editValue.setText(name);
        titleCenterText.setText(StringRes.device_detail);
        deviceName.setText(name);
    }

    /**
     * The value can also be replaced by request 203 in onActivityResult, which reads the encrypt
     * mode from the cloud device.
     */
    @Override
    public void showVideoEncryption(String value) {
        videoEncryptionPb.setVisibility(View.GONE);
        videoEncryptionValue.setText(value);
    }

    @Override
    public void setSubscribeText(String text) {
        subscribeText.setText(text);
    }

    @Override
    public void setSubscribeTips(String tips) {
        subscribeTips.setText(tips);
    }

    /**
     * Also called from onActivityResult with the SSID from the network page. On failure, the old
     * value stays and the failed text offers a retry through enterSetting.
     */
    @Override
    public void setTextFlag(boolean isShow, String name) {
        wifiSettingPb.setVisibility(View.GONE);
        if (isShow) {
            wifiSettingValue.setText(name);
            wifiSettingFailed.setVisibility(View.GONE);
        } else {
            wifiSettingFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true hands this activity to openContext, false to showTip. Nothing changes on the screen
     * here.
     */
    @Override
    public void setChecked(boolean isOpen) {
        if (isOpen) {
            mPresenter.openContext(this);
        } else {
            mPresenter.showTip(this);
        }
    }

    /**
     * The row's visibility follows isShow. hasDeposits false clears the value to an empty string
     * rather than hiding it.
     */
    @Override
    public void setPairFlags(boolean isShow, boolean hasDeposits) {
        depositView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        depositPb.setVisibility(View.GONE);
        depositValue.setText(hasDeposits ? getResources().getString(StringRes.deposit_has_deposit) : "");
    }

    /**
     * The second text lands in the SN line and the icon is a drawable resource id.
     */
    @Override
    public void showDeviceInfo(String name, String times, int icon) {
        deviceTypeName.setText(name);
        deviceSnName.setText(times);
        deviceTypeImg.setImageResource(icon);
    }

    /**
     * Runs through runOnUiThread, so it can be called from any thread. It closes the wait dialog.
     * Page 0 also flips the XVR switch's selected state; any other value leaves the switch alone.
     */
    @Override
    public void setSelectedPage(int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (page == 0) {
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });

    }

    /**
     * On failure, the value is hidden and the failed text appears; tapping it re-sends
     * checkFillLight.
     */
    @Override
    public void setLabeledOption(boolean isShow, String name) {
        sharePb.setVisibility(View.GONE);
        if (isShow) {
            shareValue.setVisibility(View.VISIBLE);
            shareFailed.setVisibility(View.GONE);
            shareValue.setText(name);
        } else {
            shareValue.setVisibility(View.GONE);
            shareFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isShow false shows the LED error view, whose retry re-sends cancelSetting.
     */
    @Override
    public void setLinkedOptions(boolean isShow, boolean result) {
        if (isShow) {
            ledIndicatorItem.showSwitch(true, result);
        } else {
            ledIndicatorItem.showErrorView(true);
        }
    }

    /**
     * Expects at least two entries: index 0 is total space and index 1 used space. Fewer entries,
     * a null list or no device end with the no-storage toast.
     */
    @Override
    public void showIdList(List<Long> idList) {
        if (this.isFinishing()) {
            showToastInfo(StringRes.text_no_storage, 0);
            return;
        }

        if (idList == null || idList.size() < 2 || mPresenter.getDevice() == null) {
            LogHelper.d("blue", "presenter get device is null", null);
            showToastInfo(StringRes.text_no_storage, 0);
            return;
        }
        SingleChannelDisk singleChannelDisk = new SingleChannelDisk();
        singleChannelDisk.setTotalSpace(idList.get(0));
        singleChannelDisk.setUsedSpace(idList.get(1));
        // Free space is total minus used. For example, 500 and 120 give 380.
        singleChannelDisk.setFreeSpace(singleChannelDisk.getTotalSpace() - singleChannelDisk.getUsedSpace());
        Intent intent = new Intent();
        intent.putExtra("deviceId", mPresenter.getDevice().getId());
        intent.putExtra("pass_single_channel_disk", singleChannelDisk);
        intent.setClass(this, DiskStateActivity.class);
        // Uses startActivityForResult directly with 104, as showDiskState does; onActivityResult
        // has no branch for 104.
        startActivityForResult(intent, 104);
    }

    /**
     * Result 0 with at least one disk opens the disk page, and 0 disks shows the no-storage toast.
     * One specific negative code shows the app's own tip for that code. Every other code shows the
     * tip for 60004.
     */
    @Override
    public void showDiskState(int result, SDK_HARDDISK_STATE state) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        if (result == 0) {
            if (state.dwDiskNum <= 0) {
                showToastInfo(StringRes.text_no_storage, 0);
            } else if (mPresenter.getDevice() != null) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", mPresenter.getDevice().getId());
                intent.putExtra("disk_info", state);
                intent.setClass(this, DiskStateActivity.class);
                startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (result == -2147483623) {
            showToastInfo(AppContext.getAppProvider().getErrorTip(this, result, ""), 0);
        } else {
            showToastInfo(AppContext.getAppProvider().getErrorTip(this, 60004, ""), 0);
        }
    }

    /**
     * Runs on the UI thread. Type 0 with any result except -1 shows the switch, selected when the
     * result is non-zero. Anything else shows the failed text, which retries through
     * closeWifiList.
     */
    @Override
    public void setRange(final int type, final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                xvrProtectPb.setVisibility(View.GONE);
                if (type == 0 && result != -1) {
                    xvrProtectSwitch.setVisibility(View.VISIBLE);
                    xvrProtectFailed.setVisibility(View.GONE);
                    // For example, result 0 shows the switch off and result 1 shows it on.
                    xvrProtectSwitch.setSelected(result == 0 ? false : true);
                } else {
                    xvrProtectSwitch.setVisibility(View.GONE);
                    xvrProtectFailed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void setSelectedIndexed(boolean isShow, int result) {
        sensitivityPb.setVisibility(View.GONE);
        if (isShow) {
            sensitivityValue.setText(getString(StringRes.sensitivity) + ":" + result);
            sensitivityFailed.setVisibility(View.GONE);
        } else {
            sensitivityFailed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a success toast, then builds the label from the picker's two current values, so the
     * picker from showFillLightPicker has to exist. The codes are stored in fillLightModel only if
     * it is set.
     */
    @Override
    public void setRangeValues(int mode, int value) {
        showToast(StringRes.wifi_config_succeed);
        String name = wheelPickerDialog.getCurrentSelectedValue1() + "-" + wheelPickerDialog.getCurrentSelectedValue2();
        fillLightConfig.showRightContent(name.trim());
        if (fillLightModel != null) {
            fillLightModel.setCurrentSelectMode(mode);
            fillLightModel.setCurrentSelectOperation(value);
        }
    }

    /**
     * Only value 0 does anything. It shows the XVR row, queries its state with closeWifiList, the
     * same call the row's retry uses, and refreshes the headers, since the row belongs to the
     * alarm group.
     */
    @Override
    public void setDuration(final int value) {
        if (value == 0) {
            //支持xvr本地防护
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    xvrProtectView.setVisibility(View.VISIBLE);
                    mPresenter.closeWifiList();
                    refreshGroupTitles();
                }
            });
        }
    }


    /**
     * Stores the state that FireAlarmActivity receives and shows it as open or close text. On
     * failure, fireAlarmState keeps its last value.
     */
    @Override
    public void setPairOptions(boolean isShow, boolean result) {
        if (isShow) {
            this.fireAlarmState = result;
            String res = getString(result ? StringRes.common_button_open : StringRes.common_button_close);
            fireAlarmItem.showRightContent(res);
        } else {
            fireAlarmItem.showErrorView(true);
        }
    }

    /**
     * isShow false shows the PIR error view, whose retry re-sends onSettingStart2.
     */
    @Override
    public void setDualOptions(boolean isShow, boolean result) {
        if (isShow) {
            pirAlarmItem.showSwitch(isShow, result);
        } else {
            pirAlarmItem.showErrorView(true);
        }
    }

    /**
     * Sets the subscribe arrow's visibility from a View constant, separately from the switch that
     * setMode controls.
     */
    @Override
    public void setLevel(int visible) {
        subscribeArrow.setVisibility(visible);
    }

    /**
     * The counts are written even when the layout is hidden. The access count is also updated by
     * request 200 with result 403 and by the access_channel_num event.
     */
    @Override
    public void setTimedOption(boolean isShow, int canAccessNum, int accessNum) {
        channelNumLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        canAccessChannelNum.setText(String.valueOf(canAccessNum));
        accessChannelNum.setText(String.valueOf(accessNum));
    }

    /**
     * Visibility constant for the restart row, whose tap goes through checkPermission.
     */
    @Override
    public void setIndexA(int result) {
        restartView.setVisibility(result);
    }

    /**
     * 0 stays silent. Any other code shows the app's error tip for that code.
     */
    @Override
    public void setIndexB(int result) {
        if (result != 0) {
            showToastInfo(AppContext.getAppProvider().getErrorTip(DeviceFunctionCombineActivity.this, result, ""), 0);
        }
    }

    /**
     * Acts only on success, for a device whose cloud device reports the Dormant ability. It marks
     * the device as sleeping or awake from the reported status, then refreshes the online text.
     */
    @Override
    public void showAddResult(boolean isSuccess, DeviceAddInfo devMsg) {
        if (isSuccess
                && devMsg != null
                && mPresenter.getDevice() != null
                && mPresenter.getDevice().getCloudDevice() != null
                && mPresenter.getDevice().getCloudDevice().hasAbility("Dormant")) {

            // An offline device, with isOnline equal to "false" in any case, returns before any
            // status change and skips refreshOnlineStatus.
            if ("false".equalsIgnoreCase(mPresenter.getDevice().getCloudDevice().getIsOnline())) {
                return;
            }

            //设备处于休眠
            if (devMsg.getStatus().equals("4")) {
                // Status "4" counts as sleeping: it is recorded, showLoadingSetting runs, and a
                // dialog without a title asks the user to wake the device and closes the page when
                // confirmed.
                mPresenter.getDevice().getCloudDevice().setDeviceStatus(SolarWorkMode.SLEEPING_MODE_STR);
                mPresenter.showLoadingSetting();

                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.showTitle(false);
                builder.setMessage(StringRes.device_function_awake_up_tip)
                        .setPositiveButton(StringRes.device_module_i_know, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                getActivity().finish();
                            }
                        }).show();
            } else {
                // Any other status clears the sleeping mark and broadcasts
                // DEVICE_SLEEP_AWAKE_ACTION keyed by the SN, with an empty work mode and an empty
                // alarm part SN.
                mPresenter.getDevice().getCloudDevice().setDeviceStatus("");

                Bundle bundle = new Bundle();
                bundle.putString("deviceId", mPresenter.getDevice().getCloudDevice().getSN());
                bundle.putString("device_work_mode", "");
                bundle.putString("alarmPartSN", "");
                new DMSSCommonEvent(DMSSCommonEvent.DEVICE_SLEEP_AWAKE_ACTION, bundle).notifyEvent();
            }
            // Runs for both statuses, so the text shows sleeping or online to match the mark just
            // set.
            refreshOnlineStatus();
        }
    }

    /**
     * On success, the sleeping mark is cleared when a cloud device exists. Every row query is then
     * re-sent whether or not the call succeeded.
     */
    @Override
    public void handleSelectedLayout(boolean isSuccess) {
        if (isSuccess && mPresenter.getDevice().getCloudDevice() != null) {
            mPresenter.getDevice().getCloudDevice().setDeviceStatus("");
        }
        refreshDeviceStates();
    }

    @Override
    public void finishPage() {
        finish();
    }

    @Override
    public void showNotSupported() {
        showToast(StringRes.livepreview_function_paas_not_support);
    }

    /**
     * Maps the presenter's numeric flags to rows. Four codes drive two views together: 100 both
     * edit entries, 405 the share row and title share icon, 601 the gateway setting and user
     * manual link, and 804 working mode and awake setting. Unknown codes, such as 107, are
     * ignored. Headers are not touched here; refreshGroupTitles recomputes them.
     */
    @Override
    public void setItemVisibility(int flag, int visibility) {
        switch (flag) {
            case 100:
                editView.setVisibility(visibility);
                editNewView.setVisibility(visibility);
                break;
            case 101:
                channelNameView.setVisibility(visibility);
                break;
            case 102:
                msgReceiveView.setVisibility(visibility);
                break;
            case 103:
                subscribeView.setVisibility(visibility);
                break;
            case 104:
                bellSettingView.setVisibility(visibility);
                break;
            case 105:
                audioRecordingView.setVisibility(visibility);
                break;
            case 106:
                ledIndicatorItem.setVisibility(visibility);
                break;
            case 108:
                channelNumLayout.setVisibility(visibility);
                break;
            case 201:
                aboutRingView.setVisibility(visibility);
                break;
            case 202:
                aboutVtoView.setVisibility(visibility);
                break;
            case 203:
                aboutRingtoneView.setVisibility(visibility);
                break;
            case 301:
                pgmSettingView.setVisibility(visibility);
                break;
            case 302:
                cloudPirView.setVisibility(visibility);
                break;
            case 303:
                areaSettingView.setVisibility(visibility);
                break;
            case 304:
                searchlightSetting.setVisibility(visibility);
                break;
            case 305:
                whiteLightSetting.setVisibility(visibility);
                break;
            case 306:
                volumeItem.setVisibility(visibility);
                break;
            case 307:
                alarmboxSoundView.setVisibility(visibility);
                break;
            case 308:
                xvrProtectView.setVisibility(visibility);
                break;
            case 309:
                alarmboxTimeView.setVisibility(visibility);
                break;
            case 310:
                openDoorRecordView.setVisibility(visibility);
                break;
            case 311:
                linkageVideoView.setVisibility(visibility);
                break;
            case 401:
                streamConfig.setVisibility(visibility);
                break;
            case 402:
                cloudTimeZoneView.setVisibility(visibility);
                break;
            case 403:
                wifiSettingView.setVisibility(visibility);
                break;
            case 404:
                videoEncryptionView.setVisibility(visibility);
                break;
            case 405:
                shareView.setVisibility(visibility);
                titleRightImage.setVisibility(visibility);
                break;
            case 406:
                cloudUpgradeView.setVisibility(visibility);
                break;
            case 407:
                frameRateView.setVisibility(visibility);
                break;
            case 501:
                cloudRemoteConfigView.setVisibility(visibility);
                break;
            case 502:
                cloudAlarmOutView.setVisibility(visibility);
                break;
            case 503:
                otherParamsView.setVisibility(visibility);
                break;
            case 504:
                specialStorageView.setVisibility(visibility);
                break;
            case 600:
                cloudGateStateView.setVisibility(visibility);
                break;
            case 601:
                cloudGateSettingView.setVisibility(visibility);
                //网关用户手册
                gatewayUserManual.setVisibility(visibility);
                break;
            case 602:
                cloudGateNetworkView.setVisibility(visibility);
                break;
            case 701:
                quickResponseView.setVisibility(visibility);
                break;
            case 702:
                alarmConfigView.setVisibility(visibility);
                break;
            case 801:
                //调试相关的
                cloudLogcatView.setVisibility(visibility);
                break;
            case 802:
                wideDynamicItem.setVisibility(visibility);
                break;
            case 803:
                autoTrackingItem.setVisibility(visibility);
                break;
            case 804:
                workingMode.setVisibility(visibility);
                //唤醒设置
                awakeSetting.setVisibility(visibility);
                break;
            case 805:
                //upnp
                upnpItem.setVisibility(visibility);
                break;
            case 806:
                //ddns
                ddnsItem.setVisibility(visibility);
                break;
            case 807:
                pirAlarmItem.setVisibility(visibility);
                break;
            case 808:
                fireAlarmItem.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last isChecked from the UPnP item's switch callback in initView; false until the
     * switch is first used.
     */
    private boolean upnpSwitchOn = false;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // The edit pages (request 200) and request 204 announce the possibly changed name, then
        // re-fetch settings unless the device type is 18 or 19 (a device kept on this phone, with
        // no cloud device, is re-read too). This runs for any result code.
        if (requestCode == 200
                || requestCode == 204) {
            //修改设备信息
            if (mPresenter != null) {
                //处理弹窗情况
                mPresenter.dismissDialog();

                //发送自身的名字变化了
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", String.valueOf(mPresenter.getDevice().getId()));
                bundle.putString("devName", mPresenter.getDevice().getDeviceName());
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, bundle);

                //设备类型18、19不重新获取设置
                if (mPresenter.getDevice().getCloudDevice() == null
                        || mPresenter.getDevice().getCloudDevice().getDeviceType() != 18
                        && mPresenter.getDevice().getCloudDevice().getDeviceType() != 19
                ) {
                    mPresenter.retrySetting();
                }
            }
        }

        // Request 200 with result code 403 carries linkChannelNum. -1, the default when the extra
        // is absent, keeps the current access count.
        if (requestCode == 200 && resultCode == 403) {
            int recive = data.getIntExtra("linkChannelNum", -1);
            if (recive != -1) {
                accessChannelNum.setText(String.valueOf(recive));
            }
        }

        // Request 201 updates the share label from CurrentShareNum for any result code. A missing
        // extra reads as 0 and clears the text.
        if (requestCode == 201 && data != null) {
            int number = data.getIntExtra("CurrentShareNum", 0);
            if (number > 0) {
                shareValue.setText(StringRes.device_function_share_has_share);
            } else {
                shareValue.setText("");
            }
        }

        // Request 118 with RESULT_OK takes the first selected index. Only eventId 154 applies it
        // as the channel to configure.
        if (requestCode == 118 && resultCode == RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> indexes = data.getIntegerArrayListExtra("item_selected_ids");
            int position = indexes.get(0);
            if (eventId == 154) {
                //切换当前所需要设置的对应通道
                mPresenter.setChannelIndex(position);
            }
        }

        // Request 208 comes back from both the stream-config page and the other-parameters page.
        // It re-fetches settings with the same device-type rule as 200, but sends no name event.
        if (requestCode == 208) {
            if (mPresenter != null) {
                //处理弹窗情况
                mPresenter.dismissDialog();

                //设备类型18、19不重新获取设置
                if (mPresenter.getDevice().getCloudDevice() == null
                        || mPresenter.getDevice().getCloudDevice().getDeviceType() != 18
                        && mPresenter.getDevice().getCloudDevice().getDeviceType() != 19
                ) {
                    mPresenter.retrySetting();
                }
            }
        }

        // Results 302 and 305 carry new network info and show its SSID. 301 instead re-queries the
        // network row through enterSetting.
        if (requestCode == 304 && (resultCode == 302 || resultCode == 305)) {
            if (data != null) {
                CurWifiInfo info = (CurWifiInfo) data.getSerializableExtra("curWifiInfo");
                if (info != null) {
                    setTextFlag(true, info.getSSID());
                }
            }
        }

        if (requestCode == 304 && resultCode == 301) {
            LogHelper.d("blue", "DEVICE_SETTING_NET_CONFIG_FINISH", null);
            mPresenter.enterSetting();
        }

        // Request 203 relabels encryption from the cloud device's encrypt mode: 1 shows open,
        // anything else shows blank.
        if (requestCode == 203) {
            LogUtil.d("devtag", "requestCode is enter DEVICE_SETTING_VIDEO_ENCRYPTION");
            mPresenter.dismissDialog();
            //修改视频加密的值
            videoEncryptionValue.setText(mPresenter.getDevice().getCloudDevice().getEncryptMode() == 1
                    ? getText(StringRes.common_button_open) : "");
        }

        //获取帧率类型
        if (requestCode == 401 && resultCode == 402
                && data != null
        ) {
            // For example, frameRateTypeSave 1 shows PAL and 2 shows NTSC. 0 resets frameRateType
            // to 0 and leaves the label unchanged.
            frameRateType = data.getIntExtra("frameRateTypeSave", 0);
            if (frameRateType != 0) {
                frameRateValue.setText(frameRateType == 1 ? "PAL" : "NTSC");
            }
        }

        // 5050 is the request code of the DDNS row's navigation in onClick. Reloading from the
        // database updates the alias through the query LiveData.
        if (requestCode == 5050) {
            ddnsViewModel.queryDDNSConfigFromDB(mPresenter.getDevice());
        }


        // The superclass runs after every branch, including for codes such as 101, 104 and 215
        // that have no branch here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches on the tapped view's id. Branches that need data first hand off to the presenter,
     * which answers through the view callbacks above; the rest open a page straight away.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // One Intent serves whichever branch navigates. The time-zone branch fills it later,
        // inside the defence-state callback.
        Intent intent = new Intent();
        if (id == IdRes2.title_left_image) {
            finishPage();
        } else if (id == IdRes2.device_function_edit || id == IdRes2.edit_btn) {
            //编辑
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_edit.toString());
            if (mPresenter.getDevice() != null) {
                // Ids from 1000000 open CloudDeviceEditActivity2 with the defence state name.
                // Otherwise device type 0 or 4 opens DeviceDetailActivity, with 4 marked as door
                // access; type 1 opens DoorDeviceDetailActivity; types 2 and 3 open
                // AlarmBoxDetailActivity. Any other type opens nothing. Every target uses request
                // 200.
                if (mPresenter.getDevice().getId() >= 1000000) {

                    intent.putExtra("defence", ((DevicePresenter) mPresenter).getDefenceState().name());

                    intent.putExtra("device_arc", mPresenter.getDevice());

                    intent.putExtra("device", mPresenter.getDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity2.class);
                    goToActivityForResult(intent, 200);
                } else if(mPresenter.getDevice().getType() == 4 || mPresenter.getDevice().getType() == 0){
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", mPresenter.getDevice().getId());
                    intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                    intent.putExtra("isDoorAccess", mPresenter.getDevice().getType() == 4);
                    intent.setClass(this, DeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if(mPresenter.getDevice().getType() == 1){
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", mPresenter.getDevice().getId());
                    intent.putExtra("ip", mPresenter.getDevice().getIp());
                    intent.putExtra("name", mPresenter.getDevice().getDeviceName());
                    intent.setClass(this, DoorDeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if(mPresenter.getDevice().getType() == 2 || mPresenter.getDevice().getType() == 3){
                    //报警主机编辑
                    intent.setClass(this, AlarmBoxDetailActivity.class);
                    intent.putExtra("name", mPresenter.getDevice().getDeviceName());//设备名称
                    intent.putExtra("sn", mPresenter.getDevice().getIp());//SN
                    intent.putExtra("id", mPresenter.getDevice().getId());//设备id
                    intent.putExtra("type", mPresenter.getDevice().getDeviceType());
                    intent.putExtra("action", 0);
                    // Type 3 alarm hosts also get deviceType 3 and flag true on top of the common
                    // extras.
                    if (mPresenter.getDevice().getType() == 3) {
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("flag", true);
                    }
                    goToActivityForResult(intent, 200);
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == IdRes2.device_function_channel_name) {
            //通道名称
            intent.setClass(this, ModifyChannelNameActivity.class);
            // getSettingMode supplies the channel number. Request 215 has no branch in
            // onActivityResult; the new name arrives through the mofify_channel_name_action event
            // instead.
            intent.putExtra("channelNum", mPresenter.getSettingMode());
            intent.putExtra("device", mPresenter.getDevice());
            goToActivityForResult(intent, 215);

        } else if (id == IdRes2.device_function_msg_receive) {
            //消息通知(推送)
            intent.setClass(this, MsgReceiveActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDevice().getCloudDevice().getSN());

            // Cloud device type 12 always uses channel "0". Others use getSettingMode, with -1
            // also turned into "0".
            if (mPresenter.getDevice().getCloudDevice().getDeviceType() == 12) {
                intent.putExtra("channelNum", "0");
            } else {
                intent.putExtra("channelNum", mPresenter.getSettingMode() != -1 ?
                        String.valueOf(mPresenter.getSettingMode()) : "0");
            }
            goToActivity(intent);
        } else if (id == IdRes2.msg_receive_failed) {
            //重试
            mPresenter.onDestroySetting();
            msgReceivePb.setVisibility(View.VISIBLE);
            msgReceiveFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.msg_receive_switch) {
            //消息推送
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_msg_switch.toString());
            // The request is the inverse of the switch's selected state. The switch itself changes
            // only through setFlagPair.
            mPresenter.setOptionE(!view.isSelected());
        } else if (id == IdRes2.device_function_audio_recording_switch) {
            //音视频录像
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_audio_record.toString());
            mPresenter.setOptionH(!view.isSelected());
        } else if (id == IdRes2.audio_recording_failed) {
            //点击重试
            mPresenter.clearCache();
            audioRecordingPb.setVisibility(View.VISIBLE);
            audioRecordingFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.device_function_subscribe) {
            //订阅报警
            if (subscribeText.getText().toString().equals(getResources().getString(StringRes.function_sub_multi))) {
                // The analytics event depends on which label setSubscribeText set last; any other
                // label logs nothing.
                DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_alarm_multi.toString());
            } else if (subscribeText.getText().toString().equals(getResources().getString(StringRes.alarmbox_alarm_check))) {
                DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_alarm.toString());
            }
            // While setMode shows the switch, a row tap stops here and only the switch acts.
            if (subscribeSwitch.getVisibility() == View.VISIBLE) {
                // 显示开关时不跳转
                return;
            }
            // Without a visible switch, the row hands the tap to syncSettings and opens nothing
            // itself.
            mPresenter.syncSettings();
        } else if (id == IdRes2.subscribe_switch) {
            //订阅报警开关
            mPresenter.setOptionF(!subscribeSwitch.isSelected());
        } else if (id == IdRes2.device_function_bell_setting) {
            //铃声设置
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_bell_setting.toString());
            // A getSettingMode other than -1 opens SirenConfigActivity for that channel.
            if (mPresenter.getSettingMode() != -1) {
                intent.setClass(this, SirenConfigActivity.class);
                intent.putExtra("channelNum", mPresenter.getSettingMode());
                intent.putExtra("device", mPresenter.getDevice());
                goToActivity(intent);
            } else {
                // With -1, a device with more than one channel goes to the channel chooser in
                // showMode 0, and a single-channel device opens SirenConfigActivity without a
                // channel.
                if (mPresenter.getDevice().getChannelCount() > 1) {
                    intent.setClass(this, ChannelCommonSelecteActivity.class);
                    intent.putExtra("showMode", 0);//0表示显示铃声
                    intent.putExtra("device", mPresenter.getDevice());
                    goToActivity(intent);
                } else {
                    intent.setClass(this, SirenConfigActivity.class);
                    intent.putExtra("device", mPresenter.getDevice());
                    goToActivity(intent);
                }

            }
        } else if (id == IdRes2.bell_setting_failed) {
            //重试机制
            mPresenter.onSettingStart();
            bellSettingFailedText.setVisibility(View.GONE);
            bellSettingPb.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.device_function_about_ring) {
            //关于铃声
            intent.setClass(this, AboutDBConfig1x7Activity.class);
            intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_about_vto) {
            //关于室内机
            intent.putExtra("devSN", mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutDoorBellActivity.class);
            goToActivity(intent);
        } else if (id == IdRes2.device_function_about_ringtone) {
            //关于电话铃声
            intent.putExtra("devSN", mPresenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutRingToneActivity.class);
            goToActivity(intent);
        } else if (id == IdRes2.device_function_pgm_setting) {
            //PGM设置
            mPresenter.setSettingType(2);
        } else if (id == IdRes2.device_function_linkage_video) {
            //联动视频
            mPresenter.checkNetwork();
        } else if (id == IdRes2.device_function_cloud_pir) {
            //报警设置
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_protection_setting.toString());
            if (mPresenter.getDevice() != null) {
                intent.setClass(this, PirAlarmConfigActivity.class);
                intent.putExtra("device", mPresenter.getDevice());
                goToActivity(intent);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == IdRes2.device_function_area_setting) {
            //布防区域
            intent.setClass(this, DefenceSettingActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            goToActivity(intent);
        } else if (id == IdRes2.sensivity_failed) {
            //灵敏度
            mPresenter.reloadSettings();
            sensitivityPb.setVisibility(View.VISIBLE);
            sensitivityFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.device_function_searchlight_setting) {
            //爆闪
            intent.setClass(this, SearchlightConfigActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_whitelight_setting) {
            //白光
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_whitelight.toString());
            intent.setClass(this, WhitelightConfigActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_awake_setting) {
            //唤醒设置
            intent.setClass(this, DeviceAwakeSettingActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_working_mode) {
            //工作模式,先进行一次查询
            showProgressDialog(StringRes.common_msg_wait, false);
            // The wait dialog opens before the query. true is the flag that lets setSolarMode open
            // the working-mode page.
            mPresenter.setOptionB(true);
        } else if (id == IdRes2.device_function_volume) {
            //铃声音量设置
            if (mPresenter.getDevice() != null && mPresenter.getDevice().getCloudDevice().getDeviceType() == 21) {
                intent.putExtra("devSN", mPresenter.getDevice().getIp());
                intent.putExtra(AppConstant.DEVICE, mPresenter.getDevice());
                intent.setClass(this, DeviceVolumeSettingActivity.class);
                goToActivity(intent);
            } else {

                intent.putExtra("devSN", mPresenter.getDevice().getIp());
                intent.setClass(this, DeviceRingVolumeConfigActivity.class);
                goToActivity(intent);
            }
        } else if (id == IdRes2.device_function_alarmbox_sound_set) {
            mPresenter.setOptionE2();
        } else if (id == IdRes2.xvr_protect_switch) {
            //xvr本地防护
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_xvr_protect.toString());
            // The request is the inverse of the switch's selected state. The switch is set by
            // setRange and flipped by setSelectedPage(0).
            mPresenter.setOptionD(!view.isSelected());
        } else if (id == IdRes2.xvr_protect_failed) {
            //重试
            mPresenter.closeWifiList();
            xvrProtectPb.setVisibility(View.VISIBLE);
            xvrProtectFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.device_function_alarmbox_time_set) {
            mPresenter.openWifiList();
        } else if (id == IdRes2.device_function_open_door_record) {
            intent.setClass(this, AccessControlOpenRecordActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_cloud_gate_state) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(AppConstant.DEVICE, mPresenter.getDevice().getCloudDevice());
            // cloudUpgradeFlag stays false until showVersionInfo has reported for this device.
            bundle.putSerializable(AppConstant.CLOUD_UPGRADE, cloudUpgradeFlag);
            goToActivity(ArcStatusActivity.class, bundle);
        } else if (id == IdRes2.device_function_cloud_gate_setting) {
            mPresenter.showSettingDialog();
        } else if (id == IdRes2.device_function_cloud_gate_network_setting) {
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_gateway_network.toString());
            //网络设置
            intent.setClass(this, ArcNetWorkSettingActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            goToActivity(intent);
        } else if (id == IdRes2.device_function_stream_config) {
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_stream_config.toString());
            intent.setClass(this, DeviceStreamConfigActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            intent.putExtra("channelNum", mPresenter.getSettingMode());
            // Request 208 makes onActivityResult re-fetch settings when the stream-config page
            // returns.
            goToActivityForResult(intent, 208);
        } else if (id == IdRes2.device_function_fill_light_config) {
            //补光灯的设置
            if (fillLightModel != null) {
                showFillLightPicker();
            }
        } else if (id == IdRes2.device_function_cloud_time_zone) {
            //时区设置
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_time_zone.toString());
            //跳转前先检查设备的布撤防状态
            ((DevicePresenter) mPresenter).queryDefenceState(new ChannelQueryArgs() {
                @Override
                public void onDefenceState(AppConstant.Defence defence) {
                    // The time-zone page opens only when the defence query reports unDefence. An
                    // armed device gets a disarm-first toast, and unKnown gets a generic error.
                    switch (defence) {
                        case defence:
                            showToastInfo(StringRes.defence_is_setting_please_dis, 0);
                            break;
                        case unDefence:
                            if (mPresenter.getDevice() != null) {
                                intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
                                intent.putExtra("type", 1);
                                intent.setClass(DeviceFunctionCombineActivity.this, CloudDeviceTimeZoneActivity.class);
                                goToActivity(intent);
                            } else {
                                LogHelper.d("blue", "presenter get device is null", null);
                            }
                            break;
                        case unKnown:
                            showToastInfo(StringRes.common_msg_unknow_error, 0);
                            break;
                        default:
                            break;
                    }
                }
            });

        } else if (id == IdRes2.device_function_wifi_setting) {
            //WIFI设置
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_network.toString());
            intent.setClass(this, DeviceWifiConfigListActivity.class);
            // Request 304 brings back the chosen network; see the 302, 305 and 301 branches in
            // onActivityResult.
            intent.putExtra("curWifiInfo", mPresenter.getWifiInfo());
            intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
            goToActivityForResult(intent, 304);
        } else if (id == IdRes2.device_function_frame_rate) {
            intent.setClass(this, DeviceVideoFrameRateActivity.class);
            intent.putExtra("frameRateType", frameRateType);
            intent.putExtra("device", mPresenter.getDevice());
            // The current frameRateType goes along, so the page can start from the known standard,
            // or 0 when none is known.
            goToActivityForResult(intent, 401);
        } else if (id == IdRes2.wifi_setting_failed) {
            //网络设置
            mPresenter.enterSetting();
            wifiSettingPb.setVisibility(View.VISIBLE);
            wifiSettingFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.device_custom_video_encryption) {
            // 视频加密
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_encrypt.toString());
            intent.setClass(this, VideoEncryptionActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            // Request 203 makes onActivityResult relabel encryption from the cloud device when
            // this page returns.
            goToActivityForResult(intent, 203);
        } else if (id == IdRes2.device_function_share || id == IdRes2.title_right_image) {
            //分享
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_share.toString());
            // User type 100 goes to the upgrade page when sharing is restricted and the account is
            // not upgraded. Otherwise cloud device type 11 uses the gateway share page and every
            // other device the normal share page. The SN extra comes from getIp.
            if (AppContext.getUserProvider().getUserType() == 100 && AppContext.getPreferenceProvider().isShareRestricted() && !AppContext.getUserProvider().isUpgradedUser()) {
                goToActivity(AppContext.getFragmentProvider().getUpgradePage());
            } else {
                Device device = mPresenter.getDevice();
                if (device != null && device.getCloudDevice() != null &&
                        device.getCloudDevice().getDeviceType() == 11) {           // 分享 设备属性
                    intent.setClass(this, DeviceGateWayAddShareDCloudActivity.class);
                } else {
                    intent.setClass(this, DeviceAddShareActivity.class);   // 分享 设备属性
                }
                intent.putExtra("device", device);
                intent.putExtra("deviceSN", device.getIp());   // deviceSN
                goToActivity(intent);
            }
        } else if (id == IdRes2.device_function_deposit) {
            //存入
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.home_device_host.toString());
            // Uses the same user-type gate as sharing, but without the share-restriction
            // preference.
            if (AppContext.getUserProvider().getUserType() == 100 && !AppContext.getUserProvider().isUpgradedUser()) {
                goToActivity(AppContext.getFragmentProvider().getUpgradePage());
            } else {
                Device root = mPresenter.getDevice();
                intent.setClass(this, DeviceDepositListActivity.class);
                intent.putExtra("shareDevice", root);
                goToActivity(intent);
            }
        } else if (id == IdRes2.share_failed) {
            //重试机制
            mPresenter.checkFillLight();
            sharePb.setVisibility(View.VISIBLE);
            shareFailed.setVisibility(View.GONE);
        } else if (id == IdRes2.device_function_cloud_upgrade) {
            //云升级
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_cloud_upgrade.toString());

            ((DevicePresenter) mPresenter).queryDefenceState(new ChannelQueryArgs() {
                @Override
                public void onDefenceState(AppConstant.Defence defence) {
                    // Upgrade checking through checkDevice starts only once the device is
                    // confirmed disarmed. The other two states end with a toast.
                    switch (defence) {
                        case defence:
                            showToastInfo(StringRes.defence_is_setting_please_dis, 0);
                            break;
                        case unDefence:
                            mPresenter.checkDevice();
                            break;
                        case unKnown:
                            showToastInfo(StringRes.common_msg_unknow_error, 0);
                            break;
                        default:
                            break;
                    }
                }
            });

        } else if (id == IdRes2.cloud_upgrade_failed) {
            //重试机制
            mPresenter.onSettingStop();
            cloudUpgradeFailed.setVisibility(View.GONE);
            cloudUpgradePb.setVisibility(View.VISIBLE);
        } else if (id == IdRes2.device_function_cloud_remote_config) {
            //云远程配置
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_remote_config.toString());
            // A demo device gets a no-permission toast and the presenter is not called.
            if (DeviceManager.instance().isDHDemo(mPresenter.getDevice())) {
                showToastInfo(StringRes.common_msg_no_permission, 0);
                return;
            }
            mPresenter.onResumeSetting();
        } else if (id == IdRes2.rl_special_device_storage) {
            //设备存储
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_storage_manager.toString());

            // The single-channel cloud path needs permission, cloud enabled, platform 2 and
            // exactly one channel.
            if (mPresenter.isPermissionGranted()
                    && AppContext.getPreferenceProvider().isCloudEnabled()
                    && mPresenter.getDevice().getCloudDevice() != null
                    && mPresenter.getDevice().getCloudDevice().getDevPlatform() == 2 //云设备
                    && mPresenter.getDevice().getChannelCount() == 1             // 单通道
            ) {
                if (mPresenter.getDevice().getCloudDevice().getDeviceType() == 18) {
                    intent.setClass(this, SpecialDiskStateActivity.class);
                    intent.putExtra("device", mPresenter.getDevice());
                    goToActivity(intent);
                } else {
                    // Non-type-18 devices query storage by SN; showIdList and showDiskState are
                    // the view callbacks that open DiskStateActivity.
                    mPresenter.loadStorageInfo(mPresenter.getDevice().getCloudDevice().getSN());
                }
            } else if (mPresenter.getDevice().getCloudDevice() != null
                    && (mPresenter.getDevice().getCloudDevice().hasAbility("LocalStorage") || mPresenter.getDevice().getCloudDevice().hasAbility("MultipleLocalStorage"))) {
                // Devices outside the cloud path that report LocalStorage or MultipleLocalStorage
                // go through hideLoadingSetting. Any other device gets no response to the tap.
                mPresenter.hideLoadingSetting();
            }
        } else if (id == IdRes2.device_function_cloud_alarm_out) {
            //报警输出
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_alarm_out.toString());

            mPresenter.queryWifiState();
        } else if (id == IdRes2.device_function_other_parameters) {
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_parameter.toString());

            // Only device type 0 opens the solar-system page. It reuses request 208, so its return
            // re-fetches settings.
            if (mPresenter.getDevice() != null && mPresenter.getDevice().getType() == 0) {
                intent.putExtra("getsolarsystem", mPresenter.getDevice());
                intent.setClass(this, SolarSystemActivity.class);
                goToActivityForResult(intent, 208);
            }

        } else if (id == IdRes2.device_function_start_preview) {
            //开始预览
            mPresenter.checkNetwork();
        } else if (id == IdRes2.device_function_alarm_config) {
            //报警配置（新）
            Bundle bundle = new Bundle();
            bundle.putString("deviceSN", mPresenter.getDevice().getIp());
            goToActivity(DeviceAlarmSettingActivity2.class, bundle);
        } else if (id == IdRes2.device_function_delete) {
            //删除
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_delete.toString());
            mPresenter.fetchSettings();

        } else if (id == IdRes2.device_function_quick_response) {
            //门铃响应
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_quick_response.toString());
            Bundle bundle = new Bundle();
            bundle.putString("deviceSN", mPresenter.getDevice().getIp());
            bundle.putInt("channelNum", mPresenter.getSettingMode());
            goToActivity(DoorQuickResponseActivity.class, bundle);
        } else if (id == IdRes2.device_function_restart) {
            //重启
            DHPerformanceEngine.uploadEventReport(getApplicationContext(), DHPerformanceEngine.EventID.device_detail_restart.toString());

            mPresenter.checkPermission();
        } else if (id == IdRes2.device_function_cloud_logcat) {
            //logcat
            if (mPresenter.getDevice() != null) {
                intent.putExtra("deviceEntity", mPresenter.getDevice().getCloudDevice());
                intent.putExtra("type", 1);
                intent.setClass(this, CloudDeviceLogcatActivity.class);
                goToActivity(intent);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == IdRes2.gateway_user_manual) {
            //网关用户手册
            AppContext.getUiActionProvider().sendRankRequest(this, "https://webview.example/help/Alarm%20Hub_User's%20Manual_V1.1.0%E2%80%94%E2%80%94%E7%BD%91%E5%85%B3.pdf",
                    getResources().getString(StringRes.text_user_manual));
        } else if (id == IdRes2.device_type_name) {
            // Checks line index 1 for ellipsized characters, so the popup appears only when text
            // was cut on that line.
            if (deviceTypeName.getLayout().getEllipsisCount(1) > 0) {
                showFullText(deviceTypeName);
            }
        } else if (id == IdRes2.item_view_ddns) {
            //云设备
            if (mPresenter.getDevice() != null
                    && mPresenter.getDevice().getId() >= 1000000
            ) {
                // The same 1000000 id threshold as initData chooses between the account and local
                // analytics events.
                DHPerformanceEngine.uploadEventReport(this, DHPerformanceEngine.EventID.account_device_add_ddns.toString());
            } else {
                DHPerformanceEngine.uploadEventReport(this, DHPerformanceEngine.EventID.local_device_add_ddns.toString());
            }
            // The wait dialog shows before the fetch. A null or empty list opens nothing.
            showProgressDialog(StringRes.common_msg_wait, false);

            //已经存在，需要进入列表页面
            ddnsViewModel.getDDNSConfig(mPresenter.getDevice(), new Function1<ArrayList<DDNSConfig>, Unit>() {
                @Override
                public Unit invoke(ArrayList<DDNSConfig> ddnsConfigs) {
                    if (ddnsConfigs != null && ddnsConfigs.size() > 0) {
                        // Navigates with request 5050, so onActivityResult reloads the alias when
                        // the DDNS page returns.
                        RouteNavigator.getInstance().build("/DeviceModule/activity/DDNSConfigActivity")
                                .withSerializable("device", mPresenter.getDevice())
                                .withSerializable("ddns_info", ddnsConfigs)
                                .navigation(DeviceFunctionCombineActivity.this, 5050);
                    }
                    return null;
                }
            });


        } else if (id == IdRes2.item_view_upnp) {
            // UPnP settings open with no request code; the row's switch state is refreshed only
            // through the view model observers.
            RouteNavigator.getInstance().build("/DeviceModule/activity/UPnPConfigActivity")
                    .withSerializable("device", mPresenter.getDevice())
                    .navigation(this);
        } else if (id == IdRes2.device_function_fire_alarm) {
            //消防报警
            intent.setClass(this, FireAlarmActivity.class);
            intent.putExtra("device", mPresenter.getDevice());
            intent.putExtra("channelNum", mPresenter.getSettingMode());
            // fire_alarm_state passes the last state from setPairOptions, which is false before
            // any answer arrives.
            intent.putExtra("fire_alarm_state", fireAlarmState);
            goToActivity(intent);

        }
    }

    /**
     * Handles bus events after the superclass. DMSSCommonEvent covers deletion and the upgrade
     * refresh. DeviceManagerCommonEvent carries values changed on sub-pages. MessageCenterEvent
     * subscription outcomes are handed to handleArgs. Codes are compared as exact strings, except
     * DEVICE_DELETED, which ignores case.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // A deletion event closes the page without checking which device was deleted. The
            // upgrade event below is filtered by id.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                finishPage();
            } else if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equals(code)) {
                //刷新云升级状态
                Device device = mPresenter.getDevice();
                // Only an upgrade for this device id, read as an int from the bundle, re-sends
                // onSettingStop, the same query that cloud_upgrade_failed retries.
                if (((DMSSCommonEvent) event).getBundle() != null
                        && device.getId() == ((DMSSCommonEvent) event).getBundle().getInt("deviceId")) {
                    mPresenter.onSettingStop();
                }
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            // These two flags only record that the capability answers arrived; neither event
            // changes the screen.
            if ("device_manager_get_usb_cap_action".equals(event.getCode())) {
                usbCapGot = true;
            } else if ("device_manager_get_camera_cap_action".equals(event.getCode())) {
                cameraCapGot = true;
            } else if ("mofify_channel_name_action".equals(event.getCode())) {
                String name = ((DeviceManagerCommonEvent) event).getBundle().getString("channelName");
                channelNameValue.setText(name);

                Device device = mPresenter.getDevice();
                // The channel name always goes to the channel row. The title follows it only for
                // cloud device type 19 when isSettingEnabled is false, matching showMessage.
                if (device != null
                        && device.getCloudDevice() != null
                        && device.getCloudDevice().getDeviceType() == 19
                        && !mPresenter.isSettingEnabled()) {
                    titleCenterText.setText(name);
                }
            } else if ("device_modify_deference_sensitivity".equals(event.getCode())) {
                // Reuses the sensitivity callback with isShow true, so the value shows and the
                // failed text hides.
                setSelectedIndexed(true, ((DeviceManagerCommonEvent) event).getBundle().getInt("sensitivity"));
            } else if ("device_modify_alarm_ring".equals(event.getCode())) {
                setTextOption(true, ((DeviceManagerCommonEvent) event).getBundle().getString("alarm_ring"));
            } else if ("device_share_num".equals(event.getCode())) {
                int shareNumber = ((DeviceManagerCommonEvent) event).getBundle().getInt("device_shared_num");
                shareValue.setText(shareNumber > 0 ? getString(StringRes.device_function_share_has_share) : "");
            } else if ("access_channel_num".equals(event.getCode())) {
                int num = ((DeviceManagerCommonEvent) event).getBundle().getInt("accessChannelNum");
                accessChannelNum.setText("" + num);
            } else if ("work_mode".equals(event.getCode())) {
                // Passes false for isNeedGo, so the new mode updates the label without reopening
                // the working-mode page.
                solarWorkMode = (SolarWorkMode) ((DeviceManagerCommonEvent) event).getBundle().getSerializable("workMode");
                setSolarMode(false, true, solarWorkMode);
            } else if ("device_fire_alarm_switch_type".equals(event.getCode())) {
                setPairOptions(true, ((DeviceManagerCommonEvent) event).getBundle().getBoolean("fire_alarm_state"));
            }
        } else if (event instanceof MessageCenterEvent) {
            if ("message_subscribe_success".equals(event.getCode())
                    || "message_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_success".equals(event.getCode())) {
                // Only the four subscribe and cancel outcomes reach handleArgs, with their code
                // and bundle. Other message-center codes are ignored.
                mPresenter.handleArgs(event.getCode(), ((MessageCenterEvent) event).getBundle());
            }
        }
    }

    /**
     * Returns this activity. setWindowAlpha and showAddResult use it for the window and for the
     * dialog that closes the page.
     */
    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
