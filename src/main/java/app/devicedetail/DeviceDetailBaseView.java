/*
 * Builds a device detail settings screen. It binds the rows of an already inflated layout to
 * fields and derives a few integer state codes from the Device. It then shows, dims or hides each
 * row by a code from the state methods. The constructor runs bindViews, initState, hideAllViews
 * and setTitle in that order, so the rows listed in hideAllViews start out hidden. loadData fills
 * the header text and applies one state code per row through setViewsState. For devices with
 * deviceKind 2, refreshView fills the header, attaches click handlers, runs the abstract
 * setupExtraFunctions and then disables controls by shareState and onlineFlag.
 */
package app.devicedetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.contract.DeviceSettingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceStreamConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceVideoFrameRateActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.DHPerformanceEngine;

import app.contract.DeviceSettingView;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.StringRes;

import sdk.AppContext;

/**
 * Abstract base for the detail screen; subclasses supply setupExtraFunctions and can override the
 * empty hooks and isSpecialDevice. The public fields hold both the bound views and the derived
 * codes, so every method here reads shared state instead of taking parameters.
 */
public abstract class DeviceDetailBaseView implements DetailActions, DetailStateProvider {
    /**
     * Derives the integer codes from the device and platform; it needs device to be set first, so
     * the constructor calls it after assigning fields. For deviceKind 1 the shareState and
     * onlineFlag fields are never assigned here and keep Java's default of 0.
     */
    private void initState() {
        // accountType is 2 when the platform type equals 100 and 1 for any other platform type.
        accountType = (AppContext.getAppProvider().getPlatformType() == 100)?2:1;
        // Ids of 1000000 and above give deviceKind 2, whose details are read through
        // getCloudDevice(); lower ids give 1. For example, id 999999 gives 1 and id 1000000 gives
        // 2.
        deviceKind = device.getId()>=1000000?2:1;
        if(deviceKind==2)
        {
            // Three-way share code: shared with share enabled is 2, shared with shareEnable 0 is
            // 3, and anything else is 1. For example, isShared=1 and shareEnable=5 gives 2, while
            // isShared=0 gives 1 whatever shareEnable holds.
            shareState = (device.getCloudDevice().getIsShared()==1 && device.getCloudDevice().getShareEnable()!=0)?2:(device.getCloudDevice().getIsShared()==1 && device.getCloudDevice().getShareEnable()==0)?3:1;
            // The channel function lookup runs only for shared devices, so for unshared devices
            // channelFunctionFlag keeps its previous value, which starts at 0.
            if(shareState==2 || shareState==3)
            {
                checkChannelFunctions();
            }
            // Calling equalsIgnoreCase on the literal means a null online value falls to 2 instead
            // of throwing; "TRUE" or "true" gives 1.
            onlineFlag = ("true".equalsIgnoreCase(device.getCloudDevice().getIsOnline())?1:2);
        }
    }

    /**
     * Collapses the listed rows so that nothing shows before loadData assigns each row a state;
     * frameRateView is not in this list, so its visibility is set only by loadData.
     */
    private void hideAllViews() {
        channelNumLayout.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        editNewView.setVisibility(View.GONE);
        channelNameView.setVisibility(View.GONE);
        alarmTitle.setVisibility(View.GONE);
        msgReceiveView.setVisibility(View.GONE);
        subscribeView.setVisibility(View.GONE);
        localDeviceTips.setVisibility(View.GONE);
        xvrProtectView.setVisibility(View.GONE);
        bellSettingView.setVisibility(View.GONE);
        cloudPirView.setVisibility(View.GONE);
        areaSettingView.setVisibility(View.GONE);
        alarmConfig.setVisibility(View.GONE);
        openDoorRecordView.setVisibility(View.GONE);
        playTitle.setVisibility(View.GONE);
        streamConfigView.setVisibility(View.GONE);
        customVideoEncryptionView.setVisibility(View.GONE);
        deviceSetTitle.setVisibility(View.GONE);
        audioRecordingView.setVisibility(View.GONE);
        quickResponseView.setVisibility(View.GONE);
        fillLightConfig.setVisibility(View.GONE);
        whiteLightSetting.setVisibility(View.GONE);
        searchLightSetting.setVisibility(View.GONE);
        ledIndicatorView.setVisibility(View.GONE);
        cloudGateState.setVisibility(View.GONE);
        cloudGateSetting.setVisibility(View.GONE);
        volumeView.setVisibility(View.GONE);
        pgmSetting.setVisibility(View.GONE);
        linkageVideo.setVisibility(View.GONE);
        awakeSetting.setVisibility(View.GONE);
        workingMode.setVisibility(View.GONE);
        alarmBoxSoundSet.setVisibility(View.GONE);
        alarmBoxTimeSet.setVisibility(View.GONE);
        doorAccessPasswordView.setVisibility(View.GONE);
        aboutDeviceTitle.setVisibility(View.GONE);
        aboutRing.setVisibility(View.GONE);
        aboutVto.setVisibility(View.GONE);
        aboutRingtone.setVisibility(View.GONE);
        normalTitle.setVisibility(View.GONE);
        cloudGateNetworkSetting.setVisibility(View.GONE);
        wifiSettingView.setVisibility(View.GONE);
        cloudTimeZoneView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
        depositView.setVisibility(View.GONE);
        cloudUpgradeView.setVisibility(View.GONE);
        otherTitle.setVisibility(View.GONE);
        cloudRemoteConfig.setVisibility(View.GONE);
        cloudAlarmOut.setVisibility(View.GONE);
        specialDeviceStorage.setVisibility(View.GONE);
        otherParameters.setVisibility(View.GONE);
        cloudLogcatView.setVisibility(View.GONE);
        startPreview.setVisibility(View.GONE);
        restartView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
    }


    /**
     * Bit 1 is set when channel 0 offers a configure function; checkChannelFunctions otherwise
     * clears the whole value to 0.
     */
    public int channelFunctionFlag;
    /**
     * 1 when the device reports online and 2 otherwise; it stays 0 for devices with deviceKind 1,
     * since initState assigns it only for deviceKind 2.
     */
    public int onlineFlag;
    /**
     * 设备编辑信息
     */
    public View editView;
    /**
     * The header row that showCloudDeviceInfo and showLocalDeviceInfo make visible; editView stays
     * hidden after hideAllViews.
     */
    public View editNewView;

    /**
     * Title bar views, bound in bindViews; only titleCenter's text is set afterwards, by setTitle.
     */
    ImageView titleLeftImage;
    ImageView titleRightImage;
    TextView titleCenter;

    /**
     * 标题
     */
    public TextView alarmTitle;

    public TextView playTitle;

    public TextView deviceSetTitle;
    public TextView aboutDeviceTitle;

    public TextView normalTitle;

    public TextView otherTitle;

    public View editButton;
    /**
     * Online status text and its progress and failure views; they are bound here, but no method
     * below changes them.
     */
    public TextView onlineState;
    public ProgressBar onlineStateProgress;
    public TextView onlineMsgReceiveFailed;
    public ImageView deviceTypeImage;
    public TextView deviceNameView;
    public TextView deviceTypeName;
    public TextView deviceSnName;
    public View channelNameView;
    public TextView channelNameValue;
    public TextView editValue;

    /**
     * 消息接受
     */
    public View msgReceiveView;
    public ImageView msgReceiveSwitch;
    public ProgressBar msgReceiveProgress;
    public TextView msgReceiveFailed;

    /**
     * 订阅
     */
    public View subscribeView;
    public TextView subscribeText;
    public TextView subscribeTips;
    public ImageView subscribeArrow;
    public ImageView subscribeSwitch;

    /**
     * 音频录制
     */
    public View audioRecordingView;
    public ImageView audioRecordingSwitch;
    public ProgressBar audioRecordingProgress;
    public TextView audioRecordingFailed;

    /**
     * 门铃设置
     */
    public View bellSettingView;
    public TextView bellRightName;
    public ProgressBar bellSettingProgress;
    public TextView bellSettingFailed;

    /**
     * 快捷回复
     */
    public View quickResponseView;

    public View aboutRing;

    /**
     * VTO
     */
    public View aboutVto;

    /**
     * 门铃铃声
     */
    public View aboutRingtone;

    /**
     * PGM设置
     */
    public View pgmSetting;

    /**
     * 事件联动录像
     */
    public View linkageVideo;

    /**
     * 唤醒设置
     */
    public View awakeSetting;

    /**
     * 工作模式
     */
    public View workingMode;

    /**
     * PIR设置
     */
    public View cloudPirView;

    /**
     * 布防区域设置
     */
    public View areaSettingView;
    public TextView sensivityRightName;
    public ProgressBar sensivityProgress;
    public TextView sensivityFailed;

    /**
     * 警灯设置
     */
    public View searchLightSetting;

    /**
     * 白灯设置
     */
    public View whiteLightSetting;

    /**
     * 音量设置
     */
    public View volumeView;

    /**
     * 声音设置
     */
    public View alarmBoxSoundSet;

    /**
     * 看家开关
     */
    public View xvrProtectView;
    public ImageView xvrProtectSwitch;
    public ProgressBar protectedProgressBar;
    public TextView xvrProtectFailed;

    /**
     * 时间设置
     */
    public View alarmBoxTimeSet;

    /**
     * 门禁记录
     */
    public View openDoorRecordView;

    public View cloudGateState;

    public View cloudGateSetting;

    public View cloudGateNetworkSetting;

    /**
     * 码流配置
     */
    public View streamConfigView;

    /**
     * 补光灯配置
     */
    public View fillLightConfig;

    /**
     * 云时区
     */
    public View cloudTimeZoneView;
    public ImageView timeZoneRightArea;

    /**
     * WIFI设置
     */
    public View wifiSettingView;
    public TextView wifiSettingValue;
    public ProgressBar wifiSettingProgress;
    public TextView wifiSettingFailed;

    /**
     * 视频帧率
     */
    public View frameRateView;

    /**
     * 自定义视频加密
     */
    public View customVideoEncryptionView;
    public TextView customVideoEncryptionRightName;

    public TextView startText;

    /**
     * 开启预览
     */
    public View startPreview;

    /**
     * 报警配置
     */
    public View alarmConfig;

    /**
     * 门禁临时密码
     */
    public View doorAccessPasswordView;

    /**
     * 分享资源
     */
    public View shareView;
    public TextView shareValue;
    public ProgressBar shareProgress;
    public TextView shareFailed;

    /**
     * 存证管理
     */
    public View depositView;
    public ProgressBar depositProgress;
    public TextView depositValue;
    public TextView depositFailed;

    /**
     * 升级
     */
    public View cloudUpgradeView;
    public ProgressBar cloudUpgradeProgress;
    public TextView cloudUpgradeFailed;
    public TextView cloudUpgradeValue;

    public View cloudRemoteConfig, cloudAlarmOut,cloudLogcatView;

    public View specialDeviceStorage;

    public View otherParameters;

    /**
     * LED指示灯
     */
    public View ledIndicatorView;
    /**
     * Delete
     */
    View deleteView;
    /**
     * restart
     */
    View restartView;

    /**
     * Channel count row, hidden by hideAllViews and not shown again by any method in this class.
     */
    public LinearLayout channelNumLayout;
    public TextView canAccessChannelNum;
    public TextView accessChannelNum;

    /**
     * 外置设备多通道选择tips
     */
    public LinearLayout localDeviceTips;

    /**
     * Supplies the device, setting mode and saved or enabled flags that the click handlers,
     * updateChannelSettings and loadData branch on.
     */
    DeviceSettingPresenter presenter;
    /**
     * 2 for ids of 1000000 or more, otherwise 1; it picks the cloud or local branch in
     * refreshView, loadData and showCloudDeviceInfo.
     */
    public int deviceKind;
    public int accountType;
    /**
     * 1 is unshared, 2 is shared with sharing enabled and 3 is shared with sharing disabled; it is
     * left at 0 when deviceKind is 1.
     */
    public int shareState;
    public Device device;
    Context context;
    BaseActivity activity;
    /**
     * Host screen callback; it supplies the activity and list index and receives item visibility
     * and option updates.
     */
    DeviceSettingView view;

    /**
     * Fields must be assigned before bindViews and initState, because both read them; hideAllViews
     * and setTitle then dereference the views that bindViews has just found.
     */
    public DeviceDetailBaseView(Context context,View view2,Device device,DeviceSettingPresenter presenter,DeviceSettingView view){
        this.context = context;
        this.device = device;
        this.presenter = presenter;
        this.view = view;
        // The activity comes from the host view, and the click handlers later use it to start
        // other screens, with and without a result.
        activity = view.getActivity();
        bindViews(view2);
        //获取deviceKind和accountType
        initState();
        // Runs after binding so that each listed row starts collapsed until loadData decides its
        // state.
        hideAllViews();
        setTitle();
    }

    /**
     * Looks up each row and its child views by id in the given root; any id missing from the
     * layout leaves a null field, which later setVisibility calls would dereference.
     */
    private void bindViews(View view2){

        titleLeftImage = (ImageView) view2.findViewById(IdRes2.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes2.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
		titleCenter = (TextView) view2.findViewById(IdRes2.title_center);
        titleRightImage = (ImageView) view2.findViewById(IdRes2.title_right_image);
        // The background is cleared first and then replaced with the share icon resource.
        titleRightImage.setBackground(null);
        titleRightImage.setBackgroundResource(DrawableRes2.common_nav_share_n);
        editView = view2.findViewById(IdRes2.device_function_edit);
        editNewView = view2.findViewById(IdRes2.device_function_edit_new);
        editButton = view2.findViewById(IdRes2.edit_btn);
        onlineState = (TextView)view2.findViewById(IdRes2.online_state);
        onlineStateProgress = (ProgressBar) view2.findViewById(IdRes2.online_state_pb);
        onlineMsgReceiveFailed = (TextView)view2.findViewById(IdRes2.online_msg_receive_failed);
        deviceTypeImage = (ImageView) view2.findViewById(IdRes2.device_type_img);
        deviceNameView = (TextView) view2.findViewById(IdRes2.device_name);
        deviceTypeName = (TextView) view2.findViewById(IdRes2.device_type_name);
        deviceSnName = (TextView) view2.findViewById(IdRes2.device_sn_name);

        channelNameView = view2.findViewById(IdRes2.device_function_channel_name);
        channelNameValue = (TextView) view2.findViewById(IdRes2.device_function_channel_name_value);
        editValue = (TextView) view2.findViewById(IdRes2.device_function_edit_value);

        msgReceiveView = view2.findViewById(IdRes2.device_function_msg_receive);
        msgReceiveSwitch  =(ImageView)view2.findViewById(IdRes2.msg_receive_switch);
        msgReceiveProgress = (ProgressBar)view2.findViewById(IdRes2.msg_receive_pb);
        msgReceiveFailed = (TextView)view2.findViewById(IdRes2.msg_receive_failed);

        subscribeView = view2.findViewById(IdRes2.device_function_subscribe);
        subscribeText = (TextView) view2.findViewById(IdRes2.device_function_subscribe_text);
        subscribeTips = (TextView) view2.findViewById(IdRes2.device_function_subscribe_tips);
        subscribeArrow = (ImageView) view2.findViewById(IdRes2.subscribe_arrow);
        subscribeSwitch = (ImageView) view2.findViewById(IdRes2.subscribe_switch);

        audioRecordingView = view2.findViewById(IdRes2.device_function_audio_recording);
        audioRecordingSwitch = (ImageView)view2.findViewById(IdRes2.device_function_audio_recording_switch);
        audioRecordingProgress = (ProgressBar)view2.findViewById(IdRes2.audio_recording_pb);
        audioRecordingFailed = (TextView)view2.findViewById(IdRes2.audio_recording_failed);

        bellSettingView = view2.findViewById(IdRes2.device_function_bell_setting);
        bellRightName = (TextView)view2.findViewById(IdRes2.bel_right_name);
        bellSettingProgress = (ProgressBar)view2.findViewById(IdRes2.bell_setting_pb);
        bellSettingFailed = (TextView)view2.findViewById(IdRes2.bell_setting_failed);

        quickResponseView = view2.findViewById(IdRes2.device_function_quick_response);
        aboutRing = view2.findViewById(IdRes2.device_function_about_ring);
        aboutVto = view2.findViewById(IdRes2.device_function_about_vto);
        aboutRingtone = view2.findViewById(IdRes2.device_function_about_ringtone);
        pgmSetting = view2.findViewById(IdRes2.device_function_pgm_setting);
        linkageVideo = view2.findViewById(IdRes2.device_function_linkage_video);

        awakeSetting = view2.findViewById(IdRes2.device_function_awake_setting);
        workingMode = view2.findViewById(IdRes2.device_function_working_mode);

        cloudPirView = view2.findViewById(IdRes2.device_function_cloud_pir);
        areaSettingView = view2.findViewById(IdRes2.device_function_area_setting);
        sensivityRightName = (TextView)view2.findViewById(IdRes2.sensivity_right_name);
        sensivityProgress = (ProgressBar)view2.findViewById(IdRes2.sensivity_pb);
        sensivityFailed = (TextView)view2.findViewById(IdRes2.sensivity_failed);
        searchLightSetting = view2.findViewById(IdRes2.device_function_searchlight_setting);
        whiteLightSetting = view2.findViewById(IdRes2.device_function_whitelight_setting);
        volumeView = view2.findViewById(IdRes2.device_function_volume);
        alarmBoxSoundSet = view2.findViewById(IdRes2.device_function_alarmbox_sound_set);
        xvrProtectView = view2.findViewById(IdRes2.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView)view2.findViewById(IdRes2.xvr_protect_switch);
        protectedProgressBar = (ProgressBar)view2.findViewById(IdRes2.pb_protected_progressbar);
        xvrProtectFailed = (TextView)view2.findViewById(IdRes2.xvr_protect_failed);
        alarmBoxTimeSet = view2.findViewById(IdRes2.device_function_alarmbox_time_set);

        openDoorRecordView = view2.findViewById(IdRes2.device_function_open_door_record);
        cloudGateState = view2.findViewById(IdRes2.device_function_cloud_gate_state);
        cloudGateSetting = view2.findViewById(IdRes2.device_function_cloud_gate_setting);
        cloudGateNetworkSetting = view2.findViewById(IdRes2.device_function_cloud_gate_network_setting);

        streamConfigView = view2.findViewById(IdRes2.device_function_stream_config);
        fillLightConfig = view2.findViewById(IdRes2.device_function_fill_light_config);

        cloudTimeZoneView = view2.findViewById(IdRes2.device_function_cloud_time_zone);
        timeZoneRightArea = (ImageView) view2.findViewById(IdRes2.time_zone_right_area);
        wifiSettingView = view2.findViewById(IdRes2.device_function_wifi_setting);
        wifiSettingValue = (TextView)view2.findViewById(IdRes2.device_function_wifi_setting_value);
        wifiSettingProgress = (ProgressBar)view2.findViewById(IdRes2.wifi_setting_pb);
        wifiSettingFailed = (TextView)view2.findViewById(IdRes2.wifi_setting_failed);

        frameRateView = view2.findViewById(IdRes2.device_function_frame_rate);

        customVideoEncryptionView = view2.findViewById(IdRes2.device_custom_video_encryption);
        customVideoEncryptionRightName  = (TextView) view2.findViewById(IdRes2.custom_video_encryption_right_name);
        shareView = view2.findViewById(IdRes2.device_function_share);
        shareValue = (TextView)view2.findViewById(IdRes2.device_function_share_value);
        shareProgress = (ProgressBar)view2.findViewById(IdRes2.share_pb);
        shareFailed = (TextView)view2.findViewById(IdRes2.share_failed);

        depositView = view2.findViewById(IdRes2.device_function_deposit);
        depositValue = (TextView)view2.findViewById(IdRes2.device_function_deposit_value);
        depositProgress = (ProgressBar)view2.findViewById(IdRes2.deposit_pb);
        depositFailed = (TextView)view2.findViewById(IdRes2.deposit_failed);

        cloudUpgradeView = view2.findViewById(IdRes2.device_function_cloud_upgrade);
        cloudUpgradeValue = (TextView)view2.findViewById(IdRes2.device_function_cloud_upgrade_value);
        cloudUpgradeProgress = (ProgressBar)view2.findViewById(IdRes2.cloud_upgrade_pb);
        cloudUpgradeFailed = (TextView)view2.findViewById(IdRes2.cloud_upgrade_failed);

        cloudRemoteConfig = view2.findViewById(IdRes2.device_function_cloud_remote_config);
        specialDeviceStorage = view2.findViewById(IdRes2.rl_special_device_storage);
        cloudAlarmOut = view2.findViewById(IdRes2.device_function_cloud_alarm_out);
        otherParameters = view2.findViewById(IdRes2.device_function_other_parameters);

        startText = (TextView)view2.findViewById(IdRes2.device_function_start_text);
        startPreview = view2.findViewById(IdRes2.device_function_start_preview);
        alarmConfig = view2.findViewById(IdRes2.device_function_alarm_config);
        doorAccessPasswordView = view2.findViewById(IdRes2.device_function_cloud_door_access_temporary_psw);
        deleteView = view2.findViewById(IdRes2.device_function_delete);
        restartView = view2.findViewById(IdRes2.device_function_restart);

        ledIndicatorView = view2.findViewById(IdRes2.led_indicator);

        alarmTitle = (TextView)view2.findViewById(IdRes2.function_alarm_title);
        playTitle = (TextView)view2.findViewById(IdRes2.function_play_title);
        deviceSetTitle = (TextView)view2.findViewById(IdRes2.function_device_set_title);
        aboutDeviceTitle = (TextView)view2.findViewById(IdRes2.function_about_device_title);
        normalTitle = (TextView)view2.findViewById(IdRes2.function_normal_title);
        otherTitle = (TextView)view2.findViewById(IdRes2.function_other_title);

        //外置设备多通道选择tips
        localDeviceTips = (LinearLayout) view2.findViewById(IdRes2.local_device_tips);

        channelNumLayout = (LinearLayout) view2.findViewById(IdRes2.device_channel_num_ll);
        canAccessChannelNum = (TextView) view2.findViewById(IdRes2.can_access_channel_num_tv);
        accessChannelNum = (TextView) view2.findViewById(IdRes2.access_channel_num_tv);

        cloudLogcatView = view2.findViewById(IdRes2.device_function_cloud_logcat);

    }

    // 1 显示可用，2 显示置灰，0 隐藏
    private void setViewsState(int flag, View[] views) {
        // Each view in the array gets the same treatment, so a row and its inner switch or
        // progress bar change together.
        for(View view:views) {
            // Code 1 restores full opacity and input, which undoes an earlier dimmed state on the
            // same view.
            if (flag == 1) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
                view.setEnabled(true);
                view.setClickable(true);
            } else if (flag == 2) {
                // Code 2 keeps the row on screen at half opacity and blocks both enabled state and
                // clicks.
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0.5f);
                view.setEnabled(false);
                view.setClickable(false);
            } else if (flag == 0) {
                // Code 0 only collapses the view and leaves alpha and enabled as they were; any
                // other code leaves the view untouched.
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads channel 0 of this device by serial number from the per-account channel store and
     * checks its function list.
     */
    private void checkChannelFunctions() {
        // The store instance is keyed by the app context and the account user name returned for
        // argument 3.
        ChannelDao mChannel = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        ChannelEntity mFChannel = mChannel.getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
        // A missing channel 0 counts as having no configure function, so the flag is cleared
        // instead of a null dereference.
        boolean isConfigure = mFChannel !=null && (mFChannel.hasFunction("seniorConfigure") || mFChannel.hasFunction("configure"));
        if(isConfigure){

            // The OR sets bit 1 and leaves any other bits already in the field.
            channelFunctionFlag|=1;
        }
        else
        {

            // An AND with 0 always yields 0, so every bit is cleared and not just bit 1.
            channelFunctionFlag&=0;
        }
    }

    /**
     * Attaches click handlers to the stream config, share and frame rate rows; setOnClickListener
     * replaces any earlier listener, so calling this again on each refreshView does not stack
     * handlers.
     */
    private void bindClickListeners() {
        streamConfigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHPerformanceEngine.uploadEventReport(context.getApplicationContext(),
                        DHPerformanceEngine.EventID.device_detail_stream_config.toString());
                Intent intent = new Intent(activity, DeviceStreamConfigActivity.class);
                // The device and setting mode come from the presenter at click time, not from the
                // device field, so later presenter changes are picked up.
                intent.putExtra("device", presenter.getDevice());
                intent.putExtra("channelNum", presenter.getSettingMode());
                // Request code 208 is what the host must match in its result handling to react to
                // the stream config screen.
                activity.goToActivityForResult(intent, 208);
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DHPerformanceEngine.uploadEventReport(context.getApplicationContext(),
                        DHPerformanceEngine.EventID.device_detail_share.toString());
                // Platform 100 sub-accounts without share permission go to the navigation
                // provider's share screen; every other account opens the add-share screen
                // directly.
                if (AppContext.getAppProvider().getPlatformType() == 100 && AppContext.getUserProvider().isSubAccount() && !AppContext.getAppProvider().hasSharePermission()) {
                    activity.goToActivity(AppContext.getNavigationProvider().getShareIntent());
                } else {
                    // This local variable shadows the device field, so the extras below describe
                    // the presenter's current device.
                    Device device = presenter.getDevice();
                    Intent intent = new Intent(activity, DeviceAddShareActivity.class);
                    intent.putExtra("device", device);
                    // The deviceSN extra is filled from getIp(), the same value that
                    // showLocalDeviceInfo shows after its serial or address label.
                    intent.putExtra("deviceSN", device.getIp());
                    activity.goToActivity(intent);
                }
            }
        });
        frameRateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(activity, DeviceVideoFrameRateActivity.class);
                // The currently selected index from the host view is passed in, so the frame rate
                // screen opens on the current choice.
                mIntent.putExtra("frameRateType", view.getSelectedIndex());
                mIntent.putExtra("device", presenter.getDevice());
                // Request code 401 marks the frame rate result for the host's result handling.
                activity.goToActivityForResult(mIntent, 401);
            }
        });
    }

    /**
     * Used by loadData when neither the presenter's setting switch nor isSpecialDevice applies; it
     * adjusts host items and shows the channel name for devices with ids of 1000000 or more.
     */
    private void updateChannelSettings() {

        // Item ids 100 and 108 get the value 8 and item 101 gets 0; updateAlarmOutState passes the
        // same two values for item 405.
        view.setItemVisibility(100,8);
        view.setItemVisibility(108,8);
        view.setItemVisibility(101,0);

        // This is the same id test that sets deviceKind to 2, done again on the device rather than
        // on the field.
        if(device.getId()>= 1000000){
            //更新ipc channel的名字
            ChannelDao dao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
            // The channel is looked up by the device's getIp() value and the presenter's setting
            // mode, not by channel 0 as in checkChannelFunctions.
            ChannelEntity entity = dao.getChannelBySNAndNum(device.getIp(), presenter.getSettingMode());
            // A missing channel record shows nothing, and no message is sent to the view.
            if (entity != null) {
                view.showMessage(entity.getName());
            }
        }

        // For shared, share-enabled devices the channel name row is usable only once the presenter
        // reports the setting saved, and it is dimmed to half opacity otherwise.
        if (shareState == 2) {
            channelNameView.setEnabled(presenter.isSettingSaved());
            channelNameView.setAlpha(presenter.isSettingSaved() ? 1.0f : 0.5f);
        }
    }

    /**
     * Mirrors the share row's state onto host item 405: code 1 gives 0, and any other code,
     * including 2, gives 8.
     */
    private void updateAlarmOutState(){
        if(shareViewState()==1){
            view.setItemVisibility(405,0);
        }else{
            view.setItemVisibility(405,8);
        }
    }

    /**
     * The full refresh applies only to deviceKind 2; the hooks run around showCodeMessage and
     * showCloudDeviceInfo, and then setupUi attaches handlers and runs subclass setup.
     */
    @Override
    public void refreshView(){
        if (deviceKind == 2) {
            onBeforeLoad();
            showCodeMessage();
            showCloudDeviceInfo();
            onAfterLoad();
            setupUi();
            // Both share states 2 and 3 disable operation buttons, so only unshared devices keep
            // them.
            if(shareState != 1) {
                disableOperationButtons();
            }
            // Offline devices, with onlineFlag 2, have their cloud controls disabled after the
            // subclass setup has run, so that setup cannot re-enable them.
            if(onlineFlag == 2) {
                disableCloudControls();
            }
        }
        else
        {
            // Devices with deviceKind 1 only reach this hook, which is empty here.
            showNonCloudState();
        }

    }

    /**
     * Called once from the constructor and sets only the centre title text.
     */
    public void setTitle(){
        titleCenter.setText(StringRes.device_detail);
    }



    /**
     * Click handlers are bound before the subclass hook, so a subclass can replace them in
     * setupExtraFunctions.
     */
    public void setupUi(){
        bindClickListeners();
        setupExtraFunctions();
    }

    /**
     * Subclass hook for device-specific rows, run at the end of setupUi during each refreshView of
     * a device with deviceKind 2.
     */
    protected abstract void setupExtraFunctions();

    /**
     * Fills the header from the device's cloud data and passes three flags to the host: offline,
     * shared with sharing enabled, and deviceKind 1.
     */
    public void showCloudDeviceInfo(){

        editNewView.setVisibility(View.VISIBLE);
        String deviceName = "";
        String deviceTypeNameString = "";
        String deviceSnNameString = "";
        deviceName = device.getCloudDevice().getDeviceName();
        // The model label is trimmed before the model is appended, so trailing spaces in the
        // resource do not show; the SN line uses a colon separator instead.
        deviceTypeNameString = context.getString(StringRes.dev_model).trim() + device.getCloudDevice().getDeviceModel();
        deviceSnNameString = context.getString(StringRes.device_sn) + ":" + device.getCloudDevice().getSN();
        deviceTypeName.setText(deviceTypeNameString);
        deviceSnName.setText(deviceSnNameString);

        deviceNameView.setText(deviceName);
        view.setTripleOptions(onlineFlag==2,shareState==2,deviceKind==1);
        // Runs last so that item 405 follows the share row's state code each time the header is
        // filled.
        updateAlarmOutState();
    }

    /**
     * Empty hook that refreshView calls for devices with deviceKind 1.
     */
    public void showNonCloudState(){

    }

    /**
     * Header for devices with deviceKind 1: the name comes from the device itself and the model
     * always shows the unknown-type text.
     */
    public void showLocalDeviceInfo(){
        editNewView.setVisibility(View.VISIBLE);
        String deviceName = "";
        String deviceTypeNameString = "";
        String deviceSnNameString = "";
        deviceName = device.getDeviceName();
        deviceTypeNameString = context.getString(StringRes.dev_model).trim() + context.getString(StringRes.push_device_type_unknown);
        // Device type 3 labels the getIp() value as an IP or domain; every other type labels the
        // same value as a serial number.
        if (device.getDeviceType() == 3) {
            deviceSnNameString = context.getString(StringRes.ip_domian) + ":" + device.getIp();
        } else {
            deviceSnNameString = context.getString(StringRes.device_sn) + ":" + device.getIp();
        }
        deviceTypeName.setText(deviceTypeNameString);
        deviceSnName.setText(deviceSnNameString);
        deviceNameView.setText(deviceName);

    }

    /**
     * Empty hooks run before and after the header is filled in refreshView, for subclasses to
     * override.
     */
    public void onBeforeLoad(){

    }

    public void onAfterLoad(){


    }

    /**
     * Fills the header or channel settings and then applies a state code to each row; codes other
     * than 0, 1 and 2 leave a row as it was.
     */
    @Override
    public void loadData(){
        // Either the presenter's setting switch or a special device selects the device header
        // path; otherwise only the channel settings are adjusted.
        if (presenter.isSettingEnabled()||isSpecialDevice()) {
            if (deviceKind == 2) {
                showCloudDeviceInfo();
            }
            else
            {
                showLocalDeviceInfo();
            }
        }
        else
        {
            updateChannelSettings();
        }


        // Each call below pairs one row with its own state code; a code of 0 collapses the row,
        // even if it was shown before.
        setViewsState(alarmTitleState(), new View[]{alarmTitle
        });

        // 某些设备没有消息推送设置
        setViewsState(msgReceiveState(), new View[]{msgReceiveView, msgReceiveProgress

        });
        // 主动订阅消息
        setViewsState(subscribeState(), new View[]{subscribeView, subscribeSwitch

        });

        // The external device tips block also follows its own state code, although hideAllViews
        // collapsed it at construction.
        setViewsState(localDeviceTipsState(), new View[]{localDeviceTips

        });

        // With code 1 the switch becomes visible along with the row; the failure text stays hidden.
        setViewsState(xvrProtectState(),new View[]{xvrProtectView,xvrProtectSwitch,xvrProtectFailed});
        // Runs after setViewsState, which would otherwise make the failure text visible whenever
        // the protect code is 1 or 2.
        xvrProtectFailed.setVisibility(View.GONE);

        setViewsState(bellSettingState(),new View[]{
                bellSettingView
        });

        setViewsState(cloudPirState(), new View[]{
                cloudPirView
        });


        setViewsState(areaSettingState(), new View[]{
                areaSettingView
        });

        setViewsState(alarmConfigState(), new View[]{
                alarmConfig
        });

        setViewsState(openDoorRecordState(), new View[]{
                openDoorRecordView
        });

        setViewsState(playTitleState(), new View[]{
                playTitle
        });
        setViewsState(streamConfigState(), new View[]{
                streamConfigView
        });

        setViewsState(customVideoEncryptionState(), new View[]{
                customVideoEncryptionView
        });

        setViewsState(deviceSetTitleState(), new View[]{
                deviceSetTitle
        });

        // 音频持续录制开关
        setViewsState(audioRecordingState(), new View[]{
                audioRecordingView, audioRecordingProgress
        });


        setViewsState(quickResponseState(), new View[]{quickResponseView});
        setViewsState(fillLightState(), new View[]{fillLightConfig});

        setViewsState(whiteLightState(), new View[]{whiteLightSetting});

        setViewsState(searchLightState(), new View[]{searchLightSetting});

        setViewsState(ledIndicatorState(), new View[]{ledIndicatorView});
        setViewsState(cloudGateStateState(), new View[]{cloudGateState});
        setViewsState(cloudGateSettingState(), new View[]{cloudGateSetting});
        setViewsState(volumeState(), new View[]{volumeView});
        setViewsState(pgmSettingState(), new View[]{pgmSetting});
        setViewsState(linkageVideoState(), new View[]{linkageVideo});
        setViewsState(awakeSettingState(), new View[]{awakeSetting});
        setViewsState(workingModeState(), new View[]{workingMode});
        setViewsState(alarmBoxSoundState(), new View[]{alarmBoxSoundSet});
        setViewsState(alarmBoxTimeState(), new View[]{alarmBoxTimeSet});
        setViewsState(doorAccessState(), new View[]{doorAccessPasswordView});
        setViewsState(aboutDeviceTitleState(), new View[]{aboutDeviceTitle});
        setViewsState(aboutRingState(), new View[]{aboutRing});
        setViewsState(aboutVtoState(), new View[]{aboutVto});
        setViewsState(aboutRingtoneState(), new View[]{aboutRingtone});
        setViewsState(normalTitleState(), new View[]{normalTitle});
        setViewsState(cloudGateNetworkState(), new View[]{cloudGateNetworkSetting});
        // With code 1 the wifi row is shown; the failure text stays hidden.
        setViewsState(wifiSettingState(), new View[]{wifiSettingView,wifiSettingFailed});
        // Runs after setViewsState for the same reason, so the wifi failure text stays hidden for
        // any code.
        wifiSettingFailed.setVisibility(View.GONE);
        setViewsState(cloudTimeZoneState(), new View[]{cloudTimeZoneView});
        setViewsState(shareViewState(), new View[]{shareView});
        setViewsState(depositState(), new View[]{depositView});
        setViewsState(cloudUpgradeState(), new View[]{cloudUpgradeView});
        // This is the only place that sets the frame rate row's visibility, since hideAllViews
        // does not include it.
        setViewsState(frameRateState(), new View[]{frameRateView});
        setViewsState(otherTitleState(), new View[]{otherTitle});
        setViewsState(cloudRemoteConfigState(), new View[]{cloudRemoteConfig});
        setViewsState(cloudAlarmOutState(), new View[]{cloudAlarmOut});
        setViewsState(specialDeviceStorageState(), new View[]{specialDeviceStorage});
        setViewsState(otherParametersState(), new View[]{otherParameters});
        setViewsState(cloudLogcatState(), new View[]{cloudLogcatView});
        setViewsState(startPreviewState(), new View[]{startPreview});
        setViewsState(restartState(), new View[]{restartView});
        // Delete and restart rows are handled last, but their order does not matter, since each
        // call touches only its own views.
        setViewsState(deleteState(), new View[]{deleteView});


    }

    /**
     * Returns false here; a subclass that returns true takes the device header path in loadData
     * even when the presenter's setting switch is off.
     */
    public boolean isSpecialDevice(){
        return false;
    }
}
