/*
 * Shows and edits a device's motion-detection settings: a motion alarm switch, a detection-area
 * entry, a sensitivity (stall) value and four detection switches driven by a presenter. initData
 * reads the Device from the intent extra "device". It then loads the alarm state from channel 0 in
 * the local database plus a background task, fetches the sensitivity on a worker thread whose
 * result comes back through one of two main-looper Handlers, and shows or hides items by the
 * device's ability strings. The activity is also the ChannelView of AbilitySwitchPresenter, which
 * calls back into it to draw the human, person, car and animal items. The fields device, channel
 * and sensitivity are shared by all these paths, and the loaders expect the item views that
 * initView assigns.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.GetSingeDeviceAlarmConfigsWithBackTask;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AbilitySwitchPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.CommonItemView;

import app.contract.ChannelView;
import app.contract.SwitchPresenter;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

import router.RouteNavigator;

import sdk.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * The presenter is created as AbilitySwitchPresenter and cast to T in initPresenter. View clicks
 * go to onClick, and each item's switch or error taps go to its own listener set in initView.
 */
public class DefenceSettingActivity<T extends SwitchPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, ChannelView {

    /**
     * Set once in initData. Its getIp() value is the serial key for every ChannelDao and DeviceDao
     * lookup here.
     */
    private Device                 device;
    /**
     * The last shown sensitivity level. It is sent to DetectionSensitivityActivity and replaced by
     * that screen's result in onActivityResult.
     */
    private int                    sensitivity;
    private CommonItemView         motionSwitchItem;
    /**
     * The channel 0 entity cached by loadAlarmConfig and returned to the presenter by getChannel.
     * It stays null while no database row exists.
     */
    private ChannelEntity          channel;
    private CommonItemView         humanDetectItem;
    private CommonItemView         personDetectItem;
    private CommonItemView         carDetectItem;
    private CommonItemView         animalDetectItem;
    private CommonItemView         motionAreaItem;
    private CommonItemView         stallValueItem;

    /**
     * Receives the result of the non-COMSEN path in loadStallValue. Code 1 carries a
     * MotionRegionInfo; any other code marks the stall item as failed.
     */
    private Handler                motionInfoHandler = new Handler(Looper
        .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MotionRegionInfo motionRegionInfo = (MotionRegionInfo) msg.obj;
                if (motionRegionInfo == null) {
                    return;
                }
                // The device's own stall value is used by default. It is replaced below only when
                // neither the device nor channel 0 lists the MobileDetect ability.
                sensitivity = motionRegionInfo.getStall();
                ChannelDao channelDao = ChannelDao.getInstance(DefenceSettingActivity.this, AppContext.getAccountProvider().getUsername(3));
                if (channelDao == null) {
                    return;
                }
                ChannelEntity channel = channelDao.getChannelBySNAndNum(device.getIp(), 0);
                if (channel==null){
                    return;
                }
                // Example: without MobileDetect, sensitive 75 and threshold 2 miss the level-5
                // test but pass the level-4 test, so 4 is shown instead of the raw stall.
                if ((device.getCloudDevice().getAbility() == null || !device.getCloudDevice().getAbility().contains("MobileDetect")) &&
                    (channel.getAbility() == null || !channel.getAbility().contains("MobileDetect"))) {
                    sensitivity = calculateSensitivity(motionRegionInfo.getSensitive(), motionRegionInfo.getThreshold());
                }
                stallValueItem.setEnabled(true);
                stallValueItem.showRightContent(String.valueOf(sensitivity));
            } else {
                stallValueItem.setEnabled(false);
                stallValueItem.showErrorView(true);
            }
        }
    };

    /**
     * Receives the result of the COMSEN path in loadStallValue. Code 1 carries the Integer
     * returned by getDetectSensitivity; code 2 means the device row was missing.
     */
    private Handler                sensitivityHandler = new Handler(Looper
        .getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                sensitivity = (int) msg.obj;
                // A level can still end up as an error view here, depending on the platform type
                // checked in refreshSensitivityItem.
                refreshSensitivityItem();
            } else {
                stallValueItem.setEnabled(false);
                stallValueItem.showErrorView(true);
            }
        }
    };

    /**
     * Maps a detection sensitivity and a threshold to a level from 1 to 5. The first branch that
     * matches wins, so the starting value of 3 is always overwritten. Example: sensitive 65 with
     * threshold 5 fails the 80/1 and 70/3 tests and passes 60/8, giving 3. Sensitive 90 with
     * threshold 10 exceeds every threshold limit and falls to 1.
     */
    private int calculateSensitivity(int sensitive, int threshold){
        int level = 3;
        if (sensitive >= 80 && threshold <= 1) {  //根据探测灵敏度和阀值计算出阀值等级
            level = 5;
        } else if (sensitive >= 70 && threshold <= 3) {
            level = 4;
        } else if (sensitive >= 60 && threshold <= 8) {
            level = 3;
        } else if (sensitive >= 40 && threshold <= 8) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    /**
     * Asks the server to turn one alarm ability on or off for channel 0, then copies the server's
     * answer into the channel and device rows and the motion switch. The request map is keyed by
     * channel index 0, with the ability name mapped to the wanted state.
     */
    private void setAbilityStatus(final String channelAbility, final boolean set) {
        showProgressDialog(StringRes.common_msg_wait, false);
        RxThread thread = new RxThread();
        Observable.OnSubscribe onSubscribe = new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                HashMap<Integer, HashMap<String, Boolean>> abilities = new HashMap();
                HashMap<String, Boolean> ability = new HashMap<>();
                ability.put(channelAbility, set);
                abilities.put(0, ability);
                DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {
                    @Override
                    public void setChannelAbilityStatusResult(int resultCode, String msg, HashMap<Integer, HashMap<String, Boolean>> statusMap) {
                        // The progress dialog opened above is closed first, whatever the result
                        // code.
                        hideProgressDialog();
                        // Only result code 20000 counts as success; any other code shows a toast
                        // and leaves the switch and the database as they were.
                        if (resultCode == 20000) {
                            // The list holds the ability only when the server reports it enabled,
                            // so an empty list stores channel 0 as having no alarm ability.
                            List<String> abilities = new ArrayList<>();
                            if (statusMap.get(0).get(channelAbility)) {
                                abilities.add(channelAbility);
                            }
                            ChannelDao.getInstance(DefenceSettingActivity.this, AppContext.getAccountProvider().getUsername(3)).updateChannelAlarm(device.getIp(), 0, abilities);
                            DeviceDao deviceDao = DeviceDao.getInstance(DefenceSettingActivity.this, AppContext.getAccountProvider().getUsername(3));
                            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                            // The device's subscription flag becomes "1" when any ability is
                            // enabled and "0" otherwise. The switch below is drawn from this flag.
                            deviceEntity.setAlarmSunscription(abilities.isEmpty() ? "0" : "1");
                            deviceDao.updateDevice(deviceEntity);
                            if ("1".equals(deviceEntity.getAlarmSunscription())) {
                                motionSwitchItem.showSwitch(true, true);
                                // Device type 21 skips the presenter refresh here, as it does in
                                // loadAlarmConfig.
                                if (device.getCloudDevice().getDeviceType() != 21) {
                                    mPresenter.onConfirm();
                                }
                            } else {
                                motionSwitchItem.showSwitch(true, false);
                                // When motion alarms end up off, the human-detect item is hidden
                                // through the same setChannel callback the presenter uses.
                                setChannel(View.GONE);
                            }
                        } else {
                            showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                        }
                    }
                }, device.getIp(), abilities);
            }
        };
        thread.createThread(onSubscribe);
    }

    /**
     * Picks one of two sources by the COMSEN ability. With COMSEN, the level is read from the
     * device service using the stored SN, user name and password. Without it, the motion region
     * info is read and turned into a level by motionInfoHandler. Both handlers run on the main
     * looper, so the item views are touched on the UI thread.
     */
    private void loadStallValue() {
        stallValueItem.showLoading(true);
        if (device.getCloudDevice().hasAbility("COMSEN")) {
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(sensitivityHandler) {
                @Override
                public void doTask() throws BusinessException {
                    DeviceDao deviceDao = DeviceDao.getInstance(DefenceSettingActivity.this, AppContext.getAccountProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                    // A missing device row sends code 2, which shows the error view so the user
                    // can tap to retry.
                    if (deviceEntity != null) {
                        String sn = deviceEntity.getSN();
                        String userName = deviceEntity.getUserName();
                        String pwd = deviceEntity.getRealPwd();
                        int result = AppContext.getDeviceService().getDetectSensitivity(sn, userName, pwd, 15000);
                        sensitivityHandler.obtainMessage(1, result).sendToTarget();
                    } else {
                        sensitivityHandler.obtainMessage(2).sendToTarget();
                    }
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(baseRxOnSubscribe);
        } else {
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(motionInfoHandler) {
                @Override
                public void doTask() throws BusinessException {
                    MotionRegionInfo motionRegionInfo = AppContext.getDeviceService().getMotionRegionInfo(device.getIp(), "0", 15000);
                    Handler handler = getHander();
                    // When no region info comes back, nothing is posted from here and the loading
                    // state set above stays.
                    if (handler != null) {
                        if (motionRegionInfo != null) {
                            handler.obtainMessage(1, motionRegionInfo).sendToTarget();
                        }
                    }
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Reads channel 0 from the database first. Without a row, the switch shows its error view, and
     * tapping it calls this method again. Otherwise the config task runs and its callback sets the
     * switch by device type.
     */
    private void loadAlarmConfig() {
        channel = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3))
            .getChannelBySNAndNum(device.getIp(), 0);
        if (channel == null) {
            motionSwitchItem.showErrorView(true);
            return;
        }
        motionSwitchItem.showLoading(true);
        GetSingeDeviceAlarmConfigsWithBackTask task = new GetSingeDeviceAlarmConfigsWithBackTask(
            this, AppContext.getAccountProvider().getUsername(3), device.getIp(), new GetSingeDeviceAlarmConfigsWithBackTask.Callback() {
            @Override
            public void result(boolean succeed) {
                if (succeed) {
                    // Re-read after the task succeeds, so the switch is decided from the row as
                    // the database holds it at that moment.
                    channel = ChannelDao.getInstance(DefenceSettingActivity.this,
                        AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), 0);
                    // Types 9 and 21 test the alarm type string for "motionDetect", type 5 tests
                    // for "mobileDetect", and type 8 tests "mobileDetect" only when the device has
                    // MobileDetect, hiding the switch otherwise.
                    if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21) {
                        if (TextUtils.isEmpty(channel.getAlarmTypeString()) || !channel.getAlarmTypeString()
                            .contains("motionDetect")) {
                            motionSwitchItem.showSwitch(true, false);
                        } else {
                            motionSwitchItem.showSwitch(true, true);
                        }
                    } else if (device.getCloudDevice().getDeviceType() == 8) {
                        if (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) {  //如果有MobileDetect能力集
                            if (TextUtils.isEmpty(channel.getAlarmTypeString()) || !channel.getAlarmTypeString()
                                .contains("mobileDetect")) {   //如果该通道报警参数中不含有移动侦测，开关为关闭态
                                motionSwitchItem.showSwitch(true, false);
                            } else {
                                motionSwitchItem.showSwitch(true, true); //否则为打开态
                            }
                        } else {  //如果没有MobileDetect能力集，隐藏移动侦测view
                            motionSwitchItem.setVisibility(View.GONE);
                        }
                    } else if (device.getCloudDevice().getDeviceType() == 5) {
                        if (TextUtils.isEmpty(channel.getAlarmTypeString()) || !channel.getAlarmTypeString()
                            .contains("mobileDetect")) {   //只判断alarmTypeString中，是否含有“mobileDetect”则可判断是否开启
                            motionSwitchItem.showSwitch(true, false);
                        } else {
                            motionSwitchItem.showSwitch(true, true);
                        }
                    } else {
                        // Other types need a matching ability and alarm type pair. Example:
                        // ability "AlarmMD" with alarm types containing "motionDetect" turns the
                        // switch on. "MobileDetect" with only "motionDetect" leaves it off unless
                        // AlarmMD is also present.
                        boolean alarmSubscribe = false;
                        if (!TextUtils.isEmpty(channel.getAlarmTypeString()) && device.getCloudDevice().getAbility() != null) {
                            if (device.getCloudDevice().getAbility().contains("MobileDetect") && channel.getAlarmTypeString().contains("mobileDetect")) {
                                alarmSubscribe = true;
                            }
                            if (device.getCloudDevice().getAbility().contains("AlarmMD") && channel.getAlarmTypeString().contains("motionDetect")) {
                                alarmSubscribe = true;
                            }
                        }
                        motionSwitchItem.showSwitch(true, alarmSubscribe);
                    }
                    // Loads the human-detect item through the presenter. Type 21 is skipped here;
                    // initData loads the person, car and animal items for it instead.
                    if (device.getCloudDevice().getDeviceType() != 21) {
                        mPresenter.onConfirm();
                    }
                } else {
                    motionSwitchItem.showErrorView(true);
                }
            }
        });
        // Each call runs the task on a newly created cached thread pool.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Opens the area screen for the device's first channel. When ChannelManager returns no
     * channels, the tap does nothing. The "motionDetect" extra is passed as null.
     */
    private void openDetectArea() {
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
        if (channels != null && channels.size() > 0) {
            RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                    .withInt("channel_id", channels.get(0).getId())
                    .withBoolean("is_from_new_area_detect", true)
                    .withSerializable("motionDetect", null).navigate(this);
        }
    }

    /**
     * The area item is shown when the device has MDW or AHR. The stall item is shown when it has
     * COMSEN or MDS.
     */
    private void updateVisibility() {
        if (!device.getCloudDevice().hasAbility("MDW") && !device.getCloudDevice().hasAbility("AHR")) { //没有支持MDW能力集 也没有支持AHR能力集，就隐藏移动侦测区域
            motionAreaItem.setVisibility(View.GONE);
        } else {
            motionAreaItem.setVisibility(View.VISIBLE);
        }
        if (!device.getCloudDevice().hasAbility("COMSEN") && !device.getCloudDevice().hasAbility("MDS")) { //没有COMSEN能力集 没有MDS能力集 就隐藏档位值
            stallValueItem.setVisibility(View.GONE);
        } else {
            stallValueItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 138 is the request code used when opening DetectionSensitivityActivity from the stall
        // item.
        if (requestCode == 138) {
            if (resultCode == RESULT_OK) {
                // -1 marks a missing value; only a real value updates the field and the item, and
                // posts the "device_modify_deference_sensitivity" event with the new level under
                // "sensitivity".
                int value = data.getIntExtra("value", -1);
                if (value != -1) {
                    sensitivity = value;
                    stallValueItem.showRightContent(String.valueOf(value));
                    Bundle bundle = new Bundle();
                    bundle.putInt("sensitivity", value);
                    EventBus.getDefault().post(new DeviceManagerCommonEvent("device_modify_deference_sensitivity", bundle));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.device_function_motion_area) {
            // On platform type 101 the target depends on device type and abilities. Type 21 opens
            // the area screen. MDW with AHR opens MotionAreaActivity, MDW alone opens the area
            // screen, and AHR alone opens the person area route. A device with neither ability
            // gets no screen. Other platforms open the area screen directly.
            if (AppContext.getAppProvider().getPlatformType() == 101) {
                if (device.getCloudDevice().getDeviceType() == 21) {
                    openDetectArea();
                } else if (device.getCloudDevice().hasAbility("MDW") && device.getCloudDevice().hasAbility("AHR")) {  //如果同时能力集
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstant.DEVICE, device);
                    goToActivity(MotionAreaActivity.class, bundle);
                } else if (device.getCloudDevice().hasAbility("MDW") && !device.getCloudDevice().hasAbility("AHR")) { //只是MDW能力集
                    openDetectArea();
                } else if (!device.getCloudDevice().hasAbility("MDW") && device.getCloudDevice().hasAbility("AHR")) {  //只是AHR能力集
                    List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
                    if (channels != null && channels.size() > 0) {
                        RouteNavigator.getInstance().build("/DMSSPlayModule/activity/ PersonMotionAreaActivity")
                                .withInt("channel_id", channels.get(0).getId())
                                .withSerializable(AppConstant.DEVICE, device)
                                .withBoolean("is_from_new_area_detect", true)
                                .withSerializable("motionDetect", null).navigate(this);
                    }
                }
            } else {
                openDetectArea();
            }
        } else if (id == IdRes2.device_function_stall_value) {
            // The stall screen opens only when ChannelDao and the channel 0 row both exist;
            // otherwise the click is ignored.
            ChannelDao channelDao = ChannelDao.getInstance(this, AppContext.getAccountProvider().getUsername(3));
            if (channelDao == null) {
                return;
            }
            ChannelEntity channel = channelDao.getChannelBySNAndNum(
                    device.getIp(), 0);
            if (channel == null) {
                return;
            }
            Intent intent = new Intent(this, DetectionSensitivityActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("sensitivity", sensitivity);
            // True when the device or channel 0 lists MobileDetect. This is the same test
            // motionInfoHandler uses to keep the raw stall value instead of the derived level.
            intent.putExtra("ability", (device.getCloudDevice().getAbility() != null &&
                    device.getCloudDevice().getAbility().contains("MobileDetect")) ||
                    (channel.getAbility() != null && channel.getAbility().contains("MobileDetect")));
            // startActivityForResult pairs with onActivityResult through request code 138.
            intent.putExtra("abilityCOMSEN", device.getCloudDevice().hasAbility("COMSEN"));
            startActivityForResult(intent, 138);
        }
    }

    /**
     * ChannelView callbacks from the presenter. setLive, setChannel, setStreamType, setMode and
     * setCount all drive the human-detect item.
     */
    @Override
    public void setLive(boolean live) {
        humanDetectItem.showSwitch(true, live);
    }

    @Override
    public int getChannelIndex() {
        // The presenter reads the motion switch state through this: 1 when open, -1 when closed.
        return motionSwitchItem.getSwitchOpen() ? 1 : -1;
    }

    @Override
    public void setChannel(int count) {
        // Receives a View visibility constant, such as View.GONE from setAbilityStatus.
        humanDetectItem.setVisibility(count);
    }

    @Override
    public void setStreamType(int type) {
        // A type of 0 shows the item's loading state.
        humanDetectItem.showLoading(type == 0);
    }

    @Override
    public void setMode(int mode) {
        // A mode of 0 shows the item's error view.
        humanDetectItem.showErrorView(mode == 0);
    }

    @Override
    public ChannelEntity getChannel() {
        return channel;
    }

    @Override
    public DeviceEntity getDevice() {
        return device.getCloudDevice();
    }

    @Override
    public void setCount(int count) {
        // Keeps the current switch state and only changes the first flag, which is true when count
        // is 0.
        humanDetectItem.showSwitch(count == 0, humanDetectItem.getSwitchOpen());
    }

    /**
     * Drives the person item. on=false hides it. Otherwise error takes priority over loading, and
     * the switch is redrawn only when status is true, so status false with no error or loading
     * leaves the item as it was.
     */
    @Override
    public void setPersonDetect(boolean on, boolean error, boolean loading,boolean status,boolean showchanged) {
        if (on) {
            personDetectItem.setVisibility(View.VISIBLE);
            if (error){
                personDetectItem.showErrorView(true);
            }else{
                if (loading){
                personDetectItem.showLoading(true);
                }else{
                    if (status){
                    personDetectItem.showSwitch(status,showchanged);
                    }
                }
            }
        } else {
            personDetectItem.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the animal item with the same priority rules as setPersonDetect.
     */
    @Override
    public void setPlayPermissions(boolean on,boolean error, boolean loading,boolean status,boolean enable) {
        if (on) {
            animalDetectItem.setVisibility(View.VISIBLE);
            if (error){
                animalDetectItem.showErrorView(true);
            }else{
                if (loading){
                    animalDetectItem.showLoading(true);
                }else{
                    if (status){
                        animalDetectItem.showSwitch(status,enable);
                    }
                }
            }
        } else {
            animalDetectItem.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the car item with the same priority rules as setPersonDetect.
     */
    @Override
    public void setRecordPermissions(boolean on,boolean error, boolean loading,boolean status,boolean enable) {
        if (on) {
            carDetectItem.setVisibility(View.VISIBLE);
            if (error){
                carDetectItem.showErrorView(true);
            }else{
                if (loading){
                    carDetectItem.showLoading(true);
                }else{
                    if (status){
                        carDetectItem.showSwitch(status,enable);
                    }
                }
            }
        } else {
            carDetectItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Without a device extra, nothing is loaded and the items keep the state set in initView.
        device = (Device) getIntent().getSerializableExtra("device");
        if (device == null) {
            return;
        }
        // The alarm config and stall value loads start before the visibility update; both report
        // back later through callbacks.
        loadAlarmConfig();
        loadStallValue();
        updateVisibility();
        if (device.getCloudDevice().getDeviceType() == 21) {
            stallValueItem.showTitle(getString(StringRes.remote_motion_sensitivity));  //设置item标题
            // For type 21 the presenter loads the person, car and animal items. These are the same
            // three calls their error-click handlers in initView use for retrying.
            mPresenter.onReset();
            mPresenter.onEnable();
            mPresenter.onDisable();
        } else {
            stallValueItem.showTitle(getString(StringRes.device_function_stall_value));  //设置item标题
        }

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_area_config);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast ties the presenter to T; the activity passes itself both as context
        // and as the ChannelView.
        mPresenter = (T) new AbilitySwitchPresenter(this, this);
    }

    @Override
    protected void initView() {
        TextView textView = (TextView) findViewById(IdRes2.title_center);
        textView.setText(getResources().getString(StringRes.fix_device_function_motion_setting));

        ImageView imageView = (ImageView) findViewById(IdRes2.title_left_image);
        imageView.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        imageView.setOnClickListener(this);

        ImageView rightbtn = (ImageView) findViewById(IdRes2.title_right_image);
        rightbtn.setVisibility(View.INVISIBLE);

        // The switch listener receives the switch state before the tap, so the inverse is sent to
        // the server. The switch is redrawn only after the server answers.
        motionSwitchItem = (CommonItemView) findViewById(IdRes2.device_function_motion_layout);
        motionSwitchItem.setOnCommonItemClickListener(new CommonItemView
            .OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                loadAlarmConfig();
            }

            @Override
            public void onSwitchClick(boolean open) {
                // "motionDetect" is used when the device lists AlarmMD, and "mobileDetect"
                // otherwise. Type 9 is forced to "motionDetect", matching the string
                // loadAlarmConfig tests for that type.
                String ability = device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("AlarmMD")?"motionDetect":"mobileDetect";

                if (device.getCloudDevice().getDeviceType() == 9) {
                    ability = "motionDetect";
                }
                setAbilityStatus(ability, !open);
            }
        });
        motionAreaItem = (CommonItemView) findViewById(IdRes2.device_function_motion_area);
        motionAreaItem.setOnClickListener(this);
        stallValueItem = (CommonItemView) findViewById(IdRes2.device_function_stall_value);
        stallValueItem.setOnClickListener(this);
        // Disabled until a sensitivity value arrives. An error tap reruns loadStallValue.
        stallValueItem.setEnabled(false);
        stallValueItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                loadStallValue();
            }
        });

        humanDetectItem = (CommonItemView) findViewById(IdRes2.device_function_human_detect_layout);
        // An error tap retries through onConfirm, the same call used after loading the alarm
        // config. The switch sends the inverse of its current state to setAlarm.
        humanDetectItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                humanDetectItem.showLoading(true);
                mPresenter.onConfirm();
            }

            @Override
            public void onSwitchClick(boolean open) {
                mPresenter.setAlarm(!open);
            }
        });

        // Error taps retry with onReset; switch taps send the inverse state to setRecording.
        personDetectItem = (CommonItemView) findViewById(IdRes2.device_function_intellect_person_layout);
        personDetectItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                personDetectItem.showLoading(true);
                mPresenter.onReset();
            }

            @Override
            public void onSwitchClick(boolean open) {
                mPresenter.setRecording(!open);
            }
        });

        // Error taps retry with onEnable; switch taps send the inverse state to setMute.
        carDetectItem = (CommonItemView) findViewById(IdRes2.device_function_intellect_car_layout);
        carDetectItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                carDetectItem.showLoading(true);
                mPresenter.onEnable();
            }

            @Override
            public void onSwitchClick(boolean open) {
                mPresenter.setMute(!open);
            }
        });
        // Error taps retry with onDisable; switch taps send the inverse state to setAudio.
        animalDetectItem = (CommonItemView) findViewById(IdRes2.device_function_intellect_animal_layout);
        animalDetectItem.setOnCommonItemClickListener(new CommonItemView.OnCommonItemClickListener() {
            @Override
            public void onErrorClick() {
                animalDetectItem.showLoading(true);
                mPresenter.onDisable();
            }

            @Override
            public void onSwitchClick(boolean open) {
                mPresenter.setAudio(!open);
            }
        });
    }

    /**
     * On platform type 100 the item stays disabled, shows its error view and hides its arrow even
     * though a value was read. Other platforms enable it and show the level.
     */
    private void refreshSensitivityItem() {
        if (AppContext.getAppProvider().getPlatformType() == 100) {
            stallValueItem.setEnabled(false);
            stallValueItem.showErrorView(true);
            stallValueItem.showRightArrow(false);
        } else {
            stallValueItem.setEnabled(true);
            stallValueItem.showRightContent(String.valueOf(sensitivity));
        }
    }
}
