/*
 * Backs a device settings screen with presenter logic: most public methods run a device-service or
 * local-database call inside a BaseRxOnSubscribe on an RxThread worker, and the task posts its
 * result with what 1 to a handler that updates the view reached through the weak reference
 * viewRef. Per-channel calls take their channel from devicePresenter.getSettingMode(), with -1
 * becoming channel 0. The cloud-upgrade state is shared between requestUpgradeState, the
 * onUpgradeStateResult callback and openUpgradePage through a pending flag, a latch and cached
 * version fields, so the request must come before the page is opened. The last Wi-Fi reading is
 * cached for getCurWifiInfo.
 */
package app.devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.DeviceSettingView;

import devicetask.DeviceNameTask;
import app.device.task.DeviceShareManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cloudupgrade.CloudUpgradeHelper;
import cloudupgrade.CloudUpgradeManager;

import res.StringRes;

import alarm.AlarmManager;

import sdk.AppContext;

/**
 * des: 设备设置界面 Presenter
 */
public class DeviceSettingsPresenter<T extends DeviceSettingView> implements CloudUpgradeManager.UpgradeStateListener {
    /**
     * 上级view的弱引用对象
     */
    protected WeakReference<T> viewRef;
    /**
     * Issues the share-status query in checkShareStatus; its answer comes back on the
     * LCBusinessHandler passed to it.
     */
    private DeviceShareManager cloudRequester;
    /**
     * Worker runner reused by most methods; loadSubscribeConfig, startSubscribeFlow,
     * openSubscribeWithFaceDb, checkAreaDefence, loadWifiInfo and the two audio-encode methods
     * build a fresh RxThread instead.
     */
    private RxThread rxThread;
    DHBaseHandler baseHandler;
    private DevicePresenter devicePresenter;
    private Handler handler;
    /**
     * True from requestUpgradeState until onUpgradeStateResult runs; openUpgradePage reads it to
     * decide whether to wait for the answer before choosing a page.
     */
    private boolean upgradeQueryPending = false;
    /**
     * Replaced with a fresh count-1 latch on each upgrade query; the waiting thread in
     * openUpgradePage blocks on it until the result callback counts it down.
     */
    private CountDownLatch upgradeStateLatch = new CountDownLatch(1);
    /**
     * Status and percent strings from the last upgrade answer, passed unchanged to
     * CloudUpgradeActivity as extras.
     */
    private String upgradeStatus, upgradePercent;
    /**
     * Version data from the last upgrade answer; while it is null, whether because no answer came
     * yet or the answer failed, openUpgradePage opens no page.
     */
    private DeviceVersion deviceVersion;
    /**
     * Last Wi-Fi reading delivered to loadWifiInfo's handler, stored even when its link is not
     * enabled; getCurWifiInfo returns it, and it is null before any reading.
     */
    private CurWifiInfo curWifiInfo;

    /**
     * The view is held only through a weak reference, so the presenter does not keep the screen
     * reachable; the DevicePresenter supplies the device and setting mode that the per-channel
     * methods consult.
     */
    public DeviceSettingsPresenter(T view, DevicePresenter devicePresenter, Handler handler) {
        baseHandler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        viewRef.get().showToastInfo(StringRes.device_restart_success, AppDefine.TOAST_COMPLETE_CODE);
                        viewRef.get().hideSensitivityViews();
                    } else {
                        viewRef.get().showToastInfo(StringRes.mobile_common_bec_operate_fail, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get()
                            .showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, viewRef.get()
                                    .getContextInfo()), 0);
                }
            }
        };

        this.viewRef = new WeakReference<>(view);
        this.devicePresenter = devicePresenter;
        this.handler = handler;

        cloudRequester = new DeviceShareManager();
        rxThread = new RxThread();
    }

    /**
     * Fills the labelled share option in one of three ways: a device shared by someone else with
     * sharing enabled shows the be-shared label at once; otherwise a device with id at least
     * 1000000 and device type other than 6 asks the cloud for its share list; any other device
     * leaves the option untouched.
     */
    public void checkShareStatus(Device device) {
        if (viewRef == null) {
            return;
        }
        //判断当前设备是否是他人共享的设备
        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1 && device
                .getCloudDevice().getShareEnable() != 0) {
            viewRef.get().setLabeledOption(true, viewRef.get().getContextInfo().getString(StringRes
                    .device_function_share_be_shared));
        } else {
            //判断该设备是否共享(true:已共享；false：未共享)
            if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() != 6) {
                // Built with the view's context; what 1000 carries the DeviceShareInfo, and any
                // other what disables the option with an empty label.
                LCBusinessHandler businessHandler = new LCBusinessHandler(viewRef.get().getContextInfo()) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (msg.what == 1000) {
                            // The answer arrives later on the handler, so the view may already be
                            // gone; then nothing is shown.
                            if (viewRef == null || viewRef.get() == null) {
                                return;
                            }
                            DeviceShareInfo deviceShareInfo = (DeviceShareInfo) msg.obj;
                            List<ShareFriendInfo> infolist = deviceShareInfo.getShareFriendInfolist();
                            // An entry whose share type is not "1" counts as a real share: types
                            // ["1", "1"] give an empty label, while ["1", "2"] stop the loop at
                            // the second entry and show the has-share label. An empty or null list
                            // also gives an empty label, with the option still enabled.
                            if (infolist != null && infolist.size() > 0) {
                                boolean flag = false;
                                for (ShareFriendInfo shareFriendInfo : infolist) {
                                    if ("1".equals(shareFriendInfo.getShareType())) {
                                        continue;
                                    } else {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (flag) {
                                    viewRef.get().setLabeledOption(true, viewRef.get().getContextInfo().getString
                                            (StringRes.device_function_share_has_share));
                                } else {
                                    viewRef.get().setLabeledOption(true, "");
                                }
                            } else {
                                viewRef.get().setLabeledOption(true, "");
                            }

                        } else {
                            viewRef.get().setLabeledOption(false, "");
                        }
                    }
                };
                // The lookup key passed here is device.getIp(), not the id checked above; the
                // result goes to businessHandler.
                cloudRequester.queryDepositInfo(businessHandler, device.getIp());
            }
        }
    }

    /**
     * Shows the name of the ringtone the device currently uses: the text option is enabled with
     * the name on success and disabled with empty text on failure.
     */
    public void loadRingtoneName(final String devSn, final int channelNum) {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    String name = (String) msg.obj;
                    // Success enables the option even when the name is empty because the ring
                    // index was out of range.
                    viewRef.get().setTextOption(true, name);
                } else {
                    viewRef.get().setTextOption(false, "");
                }
            }
        };
        // doTask runs on the RxThread worker and only posts its result; the handler then applies
        // it to the view.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String channelId = "";
                // A channel id is sent only for a device with more than one channel;
                // single-channel devices query with an empty id and channelNum is ignored.
                if (devicePresenter.getDevice() != null && devicePresenter.getDevice().getCloudDevice() != null && devicePresenter.getDevice().getCloudDevice().getChannelCount
                        () > 1) {
                    channelId = String.valueOf(channelNum);
                }
                RingstoneConfig ringstoneConfig = AppContext.getDeviceService().getRingtoneConfig(devSn, channelId,
                        "device", 15000);
                List<RingstoneConfig.RingBean> ringBeanList = ringstoneConfig.getList();
                int ringIndex = ringstoneConfig.getRingIndex();
                String name = "";
                // The index is range-checked against the list, so with three ringtones an index of
                // 3 or -1 yields an empty name rather than an exception, while index 1 yields the
                // second name.
                if (ringBeanList != null && ringBeanList.size() > ringIndex && ringIndex >= 0) {
                    name = ringBeanList.get(ringIndex).getName();
                }
                businessHandler.obtainMessage(1, name).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Loads the alarm-subscription configuration for one channel and, on success, hands it to
     * startSubscribeFlow, which leads to the subscription page. The progress dialog shown here is
     * hidden by the handler before the next step shows its own.
     */
    public void loadSubscribeConfig(final int channelNum, final DeviceEntity device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler businessHandler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                // A successful task with a null bean and a failed task end in the same
                // get-config-failed toast.
                if (msg.what == 1) {
                    final SubscribeFullBean fullBean = (SubscribeFullBean) msg.obj;
                    if (null != fullBean) {
                        startSubscribeFlow(channelNum, device, fullBean);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = AppContext.getUserProvider().getUserInfo();
                String shareType = "";
                // Share type is chosen in order: "02" when AlarmManager reports no share support,
                // else "03" for a device shared to this user, else empty.
                if (!AlarmManager.getInstance().isShareSupported()) {
                    shareType = "02";
                } else if (device != null && device.getIsShared() == 1) {
                    shareType = "03";
                }
                SubscribeFullBean orderFullBean = AppContext.getDeviceService().getSubscribeFullBean(String.valueOf
                        (uniUserInfo.getUserId()), device.getSN(), String.valueOf(channelNum), shareType, 15000);
                // Each event's channel list is trimmed to the channels stored locally for this
                // serial number, so the page shows only channels the account has stored.
                if (null != orderFullBean) {
                    //获取设备下的通道列表值
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    List<ChannelEntity> channelList = channelDao.getChannelListBySN(device.getSN());
                    List<Integer> localChannelList = new ArrayList<>();
                    // Only channel numbers are kept from the stored entities, for the comparison
                    // below.
                    for (ChannelEntity channelEntity : channelList) {
                        localChannelList.add(channelEntity.getNum());
                    }
                    LogHelper.d("blue", "channelList = " + localChannelList.toString(), null);
                    List<SubscribeBean> subscribeBeanList = orderFullBean.getEvents();

                    for (SubscribeBean subscribeBean : subscribeBeanList) {
                        List<Integer> alarmChannelList = subscribeBean.getNums();
                        if (alarmChannelList != null) {
                            LogHelper.d("blue", "alarmId = " + subscribeBean.getAlarmId() + ", subscribeBean.getNums()" +
                                    " = " + subscribeBean.getNums().toString(), null);
                            // Events with these alarm ids keep the server's channel list
                            // untouched.
                            if (subscribeBean.getAlarmId() == 14 || subscribeBean.getAlarmId() == 15 || subscribeBean
                                    .getAlarmId() == 16 || subscribeBean.getAlarmId() == 25 || subscribeBean.getAlarmId()
                                    == 44 || subscribeBean.getAlarmId() == 22) {
                                LogHelper.d("blue", "device alarm , no change", null);
                                continue;
                            } else {
                                List<Integer> finalSubscribeChannelList = new ArrayList<>();
                                // The nested loop keeps local order and one entry per match: local
                                // [0, 1] against server [1, 2, 1] gives [1, 1], and channel 2 is
                                // dropped because it is not stored locally.
                                for (Integer localChannel : localChannelList) {
                                    for (Integer alarmChannel : alarmChannelList) {
                                        if (alarmChannel.equals(localChannel)) {
                                            finalSubscribeChannelList.add(localChannel);
                                        }
                                    }
                                }
                                LogHelper.d("blue", "finalNums = " + finalSubscribeChannelList.toString(), null);
                                // The trimmed list replaces the bean's own, so the bean posted to
                                // the handler is already filtered.
                                subscribeBean.setNums(finalSubscribeChannelList);
                            }
                        }
                    }
                }
                // A null bean is posted with what 1 as well; the handler turns it into the failure
                // toast.
                businessHandler.obtainMessage(1, orderFullBean).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);

    }

    /**
     * Second step of the subscription flow: reads the device's alarm-input count, then either
     * opens SubscribeActivity directly in device-level mode or, when
     * devicePresenter.isSettingEnabled() is false, fetches face-database info first.
     */
    private void startSubscribeFlow(final int channelNum, final DeviceEntity device, final SubscribeFullBean
            fullBean) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                int inputs = 0;
                // A failed count read leaves inputs at 0 instead of stopping the flow, so the page
                // still opens.
                if (msg.what == 1) {
                    inputs = (int) msg.obj;
                }
                if (devicePresenter.isSettingEnabled()) {//是否为设备级模式，包括IPC单通道和多通道设备
                    Intent intent = new Intent();
                    intent.putExtra("fullBean", fullBean);
                    intent.putExtra("channelNum", channelNum);
                    intent.putExtra("deviceEntity", device);
                    intent.putExtra("alarmInputs", inputs);
                    viewRef.get().startPage(intent, SubscribeActivity.class);
                } else {
                    openSubscribeWithFaceDb(channelNum, device, fullBean, inputs);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String realPwd = device.getRealPwd();
                // Uses the entity's own serial, user name and real password, which is why the
                // DeviceEntity is carried through from loadSubscribeConfig.
                int alarmInputs = AppContext.getDeviceService().getAlarmInputCount(sn, userName, realPwd, 15000);
                businessHandler.obtainMessage(1, alarmInputs).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Last step for the non-device-level case: fetches the face-database cloud info for the
     * channel and opens SubscribeActivity with the same extras as the direct path.
     */
    private void openSubscribeWithFaceDb(final int channelNum, final DeviceEntity device, final SubscribeFullBean
            configBean, final int alarmInputs) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler businessHandler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                Intent intent = new Intent();
                intent.putExtra("fullBean", configBean);
                intent.putExtra("channelNum", channelNum);
                intent.putExtra("deviceEntity", device);
                intent.putExtra("alarmInputs", alarmInputs);
                // On failure the page still opens, only without the faceDBInfos extra.
                if (msg.what == 1) {
                    intent.putExtra("faceDBInfos", (FaceDBCloudInfo) msg.obj);
                }
                viewRef.get().startPage(intent, SubscribeActivity.class);
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String realPwd = device.getRealPwd();
                FaceDBCloudInfo faceDBCloudInfo = AppContext.getDeviceService().getFaceDbCloudInfo(String.valueOf
                        (channelNum), sn, userName, realPwd, 15000);
                businessHandler.obtainMessage(1, faceDBCloudInfo).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * 查询设备的云升级状态
     */
    public void requestUpgradeState(Device device) {
        // Devices with id below 1000000 return here without touching the view, the pending flag or
        // the cached version.
        if (device.getId() < 1000000) {
            return;
        }
        String capacity = device.getCloudDevice().getCapacity();
        // 判断当前设备是否可以升级
        if (device.getCloudDevice().getDevPlatform() != 2 && (capacity == null || !capacity.contains("CloudUpdate"))) {
            LogHelper.d("blue", "device not contains upgrade condition", null);
            viewRef.get().showVersionInfo(false, "", "", null);
            return;
        }
        LogHelper.d("blue", "device go get upgrade state", null);
        // The latch is replaced before the flag is raised and the query started, so a waiter that
        // sees the flag set finds the latch of this query; this presenter is the listener and
        // receives onUpgradeStateResult.
        upgradeStateLatch = new CountDownLatch(1);
        upgradeQueryPending = true;
        CloudUpgradeHelper.getInstance().queryUpgradeState(device.getCloudDevice(), this);
    }

    /**
     * Delegates the query to DeviceNameTask with a StringResultHandler, so the string result lands
     * in the view's setVideoStandard.
     */
    public void queryDeviceName(Device device) {
        StringResultHandler<T> nameHandler = new StringResultHandler<>(viewRef);
        (new DeviceNameTask()).queryName(device, nameHandler);
    }

    /**
     * Static, so the handler holds no reference to the presenter. The view is reachable only
     * through the weak reference. Failure passes null, which leaves the video standard as it was.
     */
    static class StringResultHandler<T extends DeviceSettingView> extends DHBaseHandler<T> {
        WeakReference<T> viewRef;

        StringResultHandler(WeakReference<T> viewRef) {
            super(viewRef);
            this.viewRef = viewRef;
        }

        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                String name = (String) msg.obj;
                viewRef.get().setVideoStandard(name);
            } else {
                viewRef.get().setVideoStandard(null);
            }
        }
    }

    /**
     * Any failure reports false.
     */
    static class BooleanResultHandler<T extends DeviceSettingView> extends DHBaseHandler<T> {
        WeakReference<T> viewRef;

        BooleanResultHandler(WeakReference<T> viewRef) {
            super(viewRef);
            this.viewRef = viewRef;
        }

        @Override
        protected void handleBusiness(Message msg) {
            if (msg.what == 1) {
                // The result is unboxed from msg.obj, so the task must post a Boolean, as
                // checkDeviceStatus does.
                boolean result = (boolean) msg.obj;
                viewRef.get().handleSelectedLayout(result);
            } else {
                viewRef.get().handleSelectedLayout(false);
            }
        }
    }

    /**
     * Reads the wide-dynamic switch for the current channel and reports it through
     * setMutualOptions; a successful read without the key reports available but off, a failed read
     * unavailable and off.
     */
    public void loadWideDynamic(final Device device) {
        final int channelNum;
        // Setting mode -1 is mapped to channel 0, so device-level mode still asks for channel 0;
        // the same mapping recurs in the other per-channel methods.
        if (devicePresenter.getSettingMode() == -1) {
            channelNum = 0;
        } else {
            channelNum = devicePresenter.getSettingMode();
        }
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    isEnable = isSwitchOn("wideDynamic", channelNum, info);
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setMutualOptions(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                itemList.add("wideDynamic");
                // The item is listed both on its own and under the channel key, and both shapes
                // are passed to getAbilityStatus.
                HashMap<String, List<String>> items = new HashMap<>();
                items.put(String.valueOf(channelNum), itemList);
                AbilityStatusInfo statusInfo = AppContext.getDeviceService().getAbilityStatus(device
                        .getCloudDevice().getSN(), itemList, items, 15000);
                businessHandler.obtainMessage(1, statusInfo).sendToTarget();

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads the solar work mode and hands it to setSolarMode together with the caller's enable
     * flag, which passes through untouched; on failure the mode is null and the availability flag
     * false. It hides a progress dialog but does not show one itself.
     */
    public void loadSolarWorkMode(final boolean enable, final Device device) {

        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                SolarWorkMode solaWorkMode = null;
                if (msg.what == 1) {
                    isAble = true;
                    solaWorkMode = (SolarWorkMode) msg.obj;
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().hideProgressDialog();
                    viewRef.get().setSolarMode(enable, isAble, solaWorkMode);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                SolarWorkMode solaWorkMode = AppContext.getDeviceService().getSolarWorkMode(device, 30000);
                businessHandler.obtainMessage(1, solaWorkMode).sendToTarget();

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Turns alarm, face-recognition and device-message subscription on or off together for one
     * channel, while the real-device switch is always sent as on and the holiday-date and
     * face-database maps go empty.
     */
    public void setSubscribeSwitch(final boolean enable, final String devSn, final String channelId) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(viewRef.get().getContextInfo(), Looper
                .myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what != 1) {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef
                                    .get()
                                    .getContextInfo()), 0);
                } else {
                    // The view is set to the requested state directly, without reading the
                    // configuration back.
                    viewRef.get().setFlagPair(true, enable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess;
                HashMap<String, List<Integer>> holidayDates = new HashMap<>();
                HashMap<Integer, List<FaceDBInfo>> faceDBCloudInfos = new HashMap<>();
                UniUserInfo uniUserInfo = AppContext.getUserProvider().getUserInfo();
                String alarmSwitch = enable ? "on" : "off";
                String faceRecognitionSwitch = enable ? "on" : "off";
                String deviceMessageSwitch = enable ? "on" : "off";
                String realDevSwitch = "on";
                String finalChannelId = channelId;
                // Channel "-1" is sent as "-7"; any other id passes unchanged.
                if (channelId.equals("-1")) {
                    finalChannelId = "-7";
                }
                String shareType = "";
                // Share type is "01" for a device shared to this user, and empty otherwise or when
                // the presenter has no cloud device.
                if (devicePresenter.getDevice() != null && devicePresenter.getDevice().getCloudDevice() != null) {
                    shareType = devicePresenter.getDevice().getCloudDevice().getIsShared() == 1 ? "01" : "";
                }
                isSuccess = AppContext.getDeviceService().setSubscribeConfig(String.valueOf(uniUserInfo.getUserId()),
                        devSn, alarmSwitch, deviceMessageSwitch, realDevSwitch, faceRecognitionSwitch,
                        finalChannelId, holidayDates, faceDBCloudInfos,
                        2,
                        shareType, 15000);
                lcBusinessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads the subscription config and reports only its device-message switch: available and on
     * when it equals "on", available and off for any other value or a null bean, unavailable on
     * failure.
     */
    public void loadSubscribeSwitch(final String devSn, final String channelNum) {
        LCBusinessHandler businessHandler = new LCBusinessHandler(viewRef.get().getContextInfo(), Looper
                .myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    SubscribeFullBean subscribeFullBean = (SubscribeFullBean) msg.obj;
                    if (null != subscribeFullBean) {
                        isEnable = "on".equals(subscribeFullBean.getDeviceMessageSwitch());
                    }
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setFlagPair(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = AppContext.getUserProvider().getUserInfo();
                String shareType;
                // Share type "03" needs device-level mode and a shared cloud device; every other
                // case sends "01", unlike loadSubscribeConfig, which can send "02" or empty.
                if (devicePresenter.isSettingEnabled() && devicePresenter.getDevice() != null &&
                        devicePresenter.getDevice().getCloudDevice() != null &&
                        devicePresenter.getDevice().getCloudDevice().getIsShared() == 1) {
                    shareType = "03";
                } else {
                    shareType = "01";
                }
                SubscribeFullBean fullBean = AppContext.getDeviceService().getSubscribeFullBean(String.valueOf
                        (uniUserInfo.getUserId()), devSn, String.valueOf(channelNum), shareType, 15000);
                businessHandler.obtainMessage(1, fullBean).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Listener callback for the query started in requestUpgradeState: it caches status, percent
     * and version for openUpgradePage, releases any waiter, then shows the version row when a
     * version came back and hides it otherwise.
     */
    @Override
    public void onUpgradeStateResult(int result, String status, String percent, DeviceVersion deviceVersion) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        LogHelper.d("blue", "get cloud upgrade state result = " + result, null);
        // The flag is cleared before the latch is released, so a later openUpgradePage takes the
        // direct path with the stored fields.
        upgradeQueryPending = false;
        upgradeStatus = status;
        upgradePercent = percent;
        this.deviceVersion = deviceVersion;
        // A latch with a count of 1 is created for each query. After its result, every later await
        // returns at once until the next query, and further countDown calls have no effect.
        upgradeStateLatch.countDown();
        if (viewRef == null || viewRef.get() == null) {
            return;
        }
        if (deviceVersion != null) {
            viewRef.get().showVersionInfo(true, status, percent, deviceVersion);
        } else {
            LogHelper.d("blue", "cloud upgrade state get failed", null);
            viewRef.get().showVersionInfo(false, "", "", null);
        }
    }

    /**
     * Opens CloudUpgradeActivity when the cached version can be upgraded,
     * CloudUpgradeLatestActivity when it has a non-empty software version but no upgrade, and no
     * page when no version is cached.
     */
    public void openUpgradePage(final Device device) {

        // While a query is still pending, a separate thread waits on the latch so the caller is
        // not blocked, then applies the same choice as the direct branch to the freshly stored
        // fields.
        if (upgradeQueryPending) {//正在请求
            viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt ends the wait early; the choice below then runs on whatever
                        // fields are stored at that moment.
                        upgradeStateLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                    viewRef.get().hideProgressDialog();
                    // Being upgradable takes priority over showing the current version.
                    if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                        Intent intent = new Intent();
                        intent.putExtra("devSN", device.getCloudDevice().getSN());
                        intent.putExtra("upgradeStatus", upgradeStatus);
                        intent.putExtra("upgradePercent", upgradePercent);
                        intent.putExtra("deviecVersion", deviceVersion);
                        intent.putExtra("deviceId", device.getId());
                        viewRef.get().startPage(intent, CloudUpgradeActivity.class);
                    } else if (deviceVersion != null && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
                        Intent intent = new Intent();
                        intent.putExtra("currentVersion", deviceVersion.getSWVersion());
                        intent.putExtra("device", device);
                        viewRef.get().startPage(intent, CloudUpgradeLatestActivity.class);
                    }
                }
            });
            thread.start();
        } else {
            if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                Intent intent = new Intent();
                intent.putExtra("devSN", device.getCloudDevice().getSN());
                intent.putExtra("upgradeStatus", upgradeStatus);
                intent.putExtra("upgradePercent", upgradePercent);
                intent.putExtra("deviecVersion", deviceVersion);
                intent.putExtra("deviceId", device.getId());
                viewRef.get().startPage(intent, CloudUpgradeActivity.class);
            } else if (deviceVersion != null && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
                Intent intent = new Intent();
                intent.putExtra("currentVersion", deviceVersion.getSWVersion());
                intent.putExtra("device", device);
                viewRef.get().startPage(intent, CloudUpgradeLatestActivity.class);
            }
        }
    }

    /**
     * Asks for confirmation and restarts the device with the given serial only on the positive
     * button; the cancel button just dismisses the dialog.
     */
    public void showRestartDialog(final String sn) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(viewRef.get().getContextInfo());
        builder.setMessage(StringRes.confirm_restart_check);
        builder.setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
                DHBaseHandler businessHandler = new DHBaseHandler(viewRef) {
                    @Override
                    protected void handleBusiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if (msg.what == 1) {
                            // A false result from restartDevice shows the operation-failed toast;
                            // a true one shows the success toast and hides the sensitivity views.
                            if ((Boolean) msg.obj) {
                                viewRef.get().showToastInfo(StringRes.device_restart_success, AppDefine.TOAST_COMPLETE_CODE);
                                viewRef.get().hideSensitivityViews();
                            } else {
                                viewRef.get().showToastInfo(StringRes.mobile_common_bec_operate_fail, Toast.LENGTH_SHORT);
                            }
                        } else {
                            viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg
                                    .obj, viewRef.get().getContextInfo()), 0);
                        }
                    }
                };
                BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {

                    @Override
                    public void doTask() throws BusinessException {
                        boolean isSuccess = AppContext.getDeviceService().restartDevice(sn, 15000);
                        businessHandler.obtainMessage(1, isSuccess).sendToTarget();
                    }
                };
                rxThread.createThread(baseRxOnSubscribe);
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 检测区域布防
     */
    public void checkAreaDefence(final Device device, ArrayList<AreaRoomBean> arrayList) {
        // Decides whether the setting dialog may open, refusing while any room is armed. A caller
        // that already holds the room list passes it in; null makes the method fetch the rooms
        // from the device.
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler businessHandler = new DHBaseHandler(viewRef) {
            @Override
            protected void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (1 == msg.what) {
                    List<AreaRoomBean> arrayList = (List<AreaRoomBean>) msg.obj;
                    if (null != arrayList && arrayList.size() > 0) {
                        List<AreaRoomBean> roomList = new ArrayList<>();
                        for (AreaRoomBean areaRoomBean : arrayList) {
                            // A room counts as armed only when enabled and in mode "p1" or "T",
                            // compared without case; a disabled room in mode "T" does not block.
                            if (areaRoomBean.isEnable()) {
                                if ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase
                                        (areaRoomBean.getMode())) {//p1和T：有布防
                                    roomList.add(areaRoomBean);
                                }
                            }
                        }
                        // One armed room is enough for the disarm-first toast, and none opens the
                        // setting dialog; an empty or null list is treated as a failed read.
                        if (roomList.size() > 0) {
                            viewRef.get().showToastInfo(StringRes.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                        } else {
                            viewRef.get().showSettingDialog();
                        }
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        if (null == arrayList) { //为null说明是从云设备获取的room
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {

                @Override
                public void doTask() throws BusinessException {
                    ArrayList<AreaRoomBean> areaRoomBeanList = AppContext.getDeviceService().getAreaRooms(device
                            .getCloudDevice().getSN(), device.getUserName(), device.getPassWord(), 30000);
                    businessHandler.obtainMessage(1, areaRoomBeanList).sendToTarget();

                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(baseRxOnSubscribe);
        } else {
            // The given list is posted through the same handler rather than handled inline, so
            // both paths share one decision.
            businessHandler.obtainMessage(1, arrayList).sendToTarget();
        }
    }

    /**
     * Runs the device-status check on the worker and forwards the boolean to BooleanResultHandler,
     * which calls handleSelectedLayout.
     */
    public void checkDeviceStatus(final Device device) {
        BooleanResultHandler<T> statusHandler = new BooleanResultHandler<>(viewRef);
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(statusHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = AppContext.getDeviceService().checkDeviceStatus(device, 60000);
                statusHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Writes the tracking switch to the device and, on success, mirrors it into the local device
     * and channel tables and broadcasts a DEVICE_TRACK_FOLLOW_STATUS event; the view is set to the
     * requested state only after the save reports true.
     */
    public void setTrackFollow(final boolean enable, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSave = (boolean) msg.obj;
                    if (isSave) {
                        viewRef.get().setToggles(true, enable);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef.get().getContextInfo()), 0);
                }

            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                final int finalChannelNum;
                if (devicePresenter.getSettingMode() == -1) {
                    finalChannelNum = 0;
                } else {
                    finalChannelNum = devicePresenter.getSettingMode();
                }
                AbilityStatusInfo info = new AbilityStatusInfo();
                // The value goes both into the device-level map and under the channel key, so the
                // same on or off applies at both levels.
                HashMap<String, String> map = new HashMap<>();
                map.put("trackFollow", enable ? "on" : "off");
                info.setDeviceMap(map);
                SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>();
                HashMap<String, String> channelMap = new HashMap<>();
                channelMap.put("trackFollow", enable ? "on" : "off");
                sparseArray.put(finalChannelNum, channelMap);
                info.setChannelArray(sparseArray);

                // The channel id is the chosen channel as a string, for example "0" in
                // device-level mode.
                boolean isSuccess = AppContext.getDeviceService().setAbilityStatus(device.getCloudDevice().getSN(),
                        String.valueOf(finalChannelNum), info, 30000);
                if (isSuccess) {
                    DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    deviceDao.updateTrackFollowStatus(device.getCloudDevice().getSN(), enable);

                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    // The channel lookup uses 0 for setting mode -1, but the bundle below carries
                    // the raw mode, so a device-level change is announced with channel "-1".
                    final int settingMode = devicePresenter.getSettingMode();
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN()
                            , settingMode != -1 ? devicePresenter.getSettingMode() : 0);
                    channelDao.updateChannelTrackFollowStatus(device.getCloudDevice().getSN(), enable);
                    // The event is sent only when the channel is found locally; the table updates
                    // above run either way.
                    if (channelEntity != null) {
                        // The bundle carries the channel's stored stream settings together with
                        // the new switch state to the event listeners.
                        int preType = channelEntity.getPreviewStream();
                        int playbackType = channelEntity.getPlaybackStream();
                        int playVideoSize = channelEntity.getVideoPlayStreamSize();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_track_follow_status_on", enable);
                        bundle.putInt("devPreviewType", preType);
                        bundle.putInt("devPlaybackType", playbackType);
                        bundle.putInt("playVideoSize", playVideoSize);
                        bundle.putString("deviceId", String.valueOf(device.getId()));
                        bundle.putString("channelNum", String.valueOf(settingMode));
                        bundle.putBoolean("bool_param", true);
                        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_TRACK_FOLLOW_STATUS, bundle);
                    }

                }
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads the tracking switch for the current channel and reports it through setToggles; a
     * device-level value in the answer is also cached into the local device and channel tables
     * before the view is updated.
     */
    public void loadTrackFollow(final Device device) {
        final int channelNum;
        if (devicePresenter.getSettingMode() == -1) {
            channelNum = 0;
        } else {
            channelNum = devicePresenter.getSettingMode();
        }
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    isEnable = isSwitchOn("trackFollow", channelNum, info);
                }
                if (null != viewRef && viewRef.get() != null) {
                    viewRef.get().setToggles(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                itemList.add("trackFollow");
                HashMap<String, List<String>> items = new HashMap<>();
                items.put(String.valueOf(channelNum), itemList);
                AbilityStatusInfo statusInfo = AppContext.getDeviceService().getAbilityStatus(device
                        .getCloudDevice().getSN(), itemList, items, 15000);
                // The cache takes the device-map value while the view takes isSwitchOn's channel
                // value, so the two can differ when the answer holds both.
                if (statusInfo != null && statusInfo.getDeviceMap() != null) {
                    boolean trackStatus = "on".equalsIgnoreCase(statusInfo.getDeviceMap().get
                            ("trackFollow"));
                    DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    deviceDao.updateTrackFollowStatus(device.getCloudDevice().getSN(), trackStatus);
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    channelDao.updateChannelTrackFollowStatus(device.getCloudDevice().getSN(), trackStatus);
                }
                businessHandler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reports the motion-detection sensitivity as a level for setSelectedIndexed; a level of -1 or
     * a failed read disables the option.
     */
    public void loadMotionDetectLevel(final Device device) {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (null != viewRef && viewRef.get() != null) {
                    if (msg.what == 1) {
                        int level = (int) msg.obj;
                        if (level == -1) {
                            viewRef.get().setSelectedIndexed(false, -1);
                        } else {
                            viewRef.get().setSelectedIndexed(true, level);
                        }
                    } else {
                        viewRef.get().setSelectedIndexed(false, -1);
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                int level;
                // With the COMSEN ability the level comes straight from getDetectSensitivity,
                // using the stored entity found by device.getIp(); no matching entity gives -1.
                if (device.getCloudDevice().hasAbility("COMSEN")) {
                    DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                            .getAccountProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                    if (null != deviceEntity) {
                        String devSn = deviceEntity.getSN();
                        String userName = deviceEntity.getUserName();
                        String password = deviceEntity.getRealPwd();
                        level = AppContext.getDeviceService().getDetectSensitivity(devSn, userName, password, 15000);
                    } else {
                        level = -1;
                    }

                } else {
                    // Otherwise the motion region of channel "0" is read, and its stall value is
                    // used directly when the device or stored channel 0 lists MobileDetect.
                    MotionRegionInfo motionRegionInfo = AppContext.getDeviceService().getMotionRegionInfo(device
                            .getIp(), "0", 15000);
                    int stall = motionRegionInfo.getStall();
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),
                            AppContext.getAccountProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);

                    //支持MobileDetect能力时直接使用档位值
                    if ((device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains
                            ("MobileDetect"))
                            ||
                            (channelEntity != null && channelEntity.getAbility() != null &&
                                    channelEntity.getAbility().contains("MobileDetect"))) {
                        level = stall;
                    } else {
                        // Without MobileDetect the level is derived from sensitivity and
                        // threshold, first match wins: sensitivity 75 with threshold 2 fails the
                        // first test and gives 4; sensitivity 90 with threshold 5 fails the first
                        // two on threshold and gives 3; sensitivity 30 gives 1.
                        if (motionRegionInfo.getSensitive() >= 80 && motionRegionInfo.getThreshold() <= 1) {
                            level = 5;
                        } else if (motionRegionInfo.getSensitive() >= 70 && motionRegionInfo.getThreshold() <= 3) {
                            level = 4;
                        } else if (motionRegionInfo.getSensitive() >= 60 && motionRegionInfo.getThreshold() <= 8) {
                            level = 3;
                        } else if (motionRegionInfo.getSensitive() >= 40 && motionRegionInfo.getThreshold() <= 8) {
                            level = 2;
                        } else {
                            level = 1;
                        }
                    }
                }
                businessHandler.obtainMessage(1, level).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    public CurWifiInfo getCurWifiInfo() {
        return curWifiInfo;
    }

    /**
     * Shows the SSID the device is connected to. Devices with id below 1000000 or without WLAN
     * ability, shared devices of type 11, and shared devices whose stored channel 0 is missing or
     * lacks both configure functions get an enabled option with empty text and no query.
     */
    public void loadWifiInfo(Device device) {
        if (device.getId() < 1000000 || device.getCloudDevice().hasAbility("WLAN") == false) {
            viewRef.get().setTextFlag(true, "");
            return;
        }
        if (device.getCloudDevice().getIsShared() == 1) {
            if (device.getCloudDevice().getDeviceType() == 11) {
                viewRef.get().setTextFlag(true, "");
                return;
            }
            ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext
                    .getAccountProvider().getUsername(3));
            ChannelEntity entity = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
            if (entity == null) {
                viewRef.get().setTextFlag(true, "");
                return;
            }
            // Either "seniorConfigure" or "configure" on channel 0 is enough for a shared device
            // to query Wi-Fi.
            boolean isCfg = entity.hasFunction("seniorConfigure") || (entity.hasFunction("configure"));
            if (!isCfg) {
                viewRef.get().setTextFlag(true, "");
                return;
            }
        }
        LogHelper.d("blue", "start get cur wifi info", null);
        // A result arriving after the view has become inactive disables the option instead of
        // showing the SSID.
        Handler wifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "over get cur wifi info", null);
                if (null != viewRef && viewRef.get() != null) {
                    if (!viewRef.get().isViewActive()) {
                        viewRef.get().setTextFlag(false, "");
                        return;
                    }
                    if (msg.what == 1) {
                        // The reading is stored before the link check, so getCurWifiInfo returns
                        // it even when the option ends up disabled.
                        curWifiInfo = (CurWifiInfo) msg.obj;
                        if (curWifiInfo != null && curWifiInfo.isLinkEnable()) {
                            viewRef.get().setTextFlag(true, curWifiInfo.getSSID());
                        } else {
                            LogHelper.d("blue", "isLinkEnable false", null);
                            viewRef.get().setTextFlag(false, "");
                        }
                    } else {
                        viewRef.get().setTextFlag(false, "");
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(wifiHandler) {
            @Override
            public void doTask() throws BusinessException {
                CurWifiInfo curWifiInfo = AppContext.getDeviceService().getCurWifiInfo(device.getCloudDevice()
                        .getSN(), 45000);

                // The message is posted only if the subscribe object still holds a handler.
                Handler hander = getHander();
                if (hander != null) {
                    hander.obtainMessage(1, curWifiInfo).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Same write pattern as setTrackFollow for the "alarmPIR" key, without local caching or
     * events; the view's dual option follows the requested state once the save reports true.
     */
    public void setAlarmPir(final boolean enable, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSave = (boolean) msg.obj;
                    if (isSave) {
                        viewRef.get().setDualOptions(true, enable);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef.get().getContextInfo()), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                final int finalChannelNum;
                if (devicePresenter.getSettingMode() == -1) {
                    finalChannelNum = 0;
                } else {
                    finalChannelNum = devicePresenter.getSettingMode();
                }
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put("alarmPIR", enable ? "on" : "off");
                info.setDeviceMap(map);
                SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>();
                HashMap<String, String> channelMap = new HashMap<>();
                channelMap.put("alarmPIR", enable ? "on" : "off");
                sparseArray.put(finalChannelNum, channelMap);
                info.setChannelArray(sparseArray);

                boolean isSuccess = AppContext.getDeviceService().setAbilityStatus(device.getCloudDevice().getSN(),
                        String.valueOf(finalChannelNum), info, 30000);
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads "alarmPIR" for the current channel and reports it through setDualOptions, using
     * isSwitchOn for the channel-or-device choice.
     */
    public void loadAlarmPir(final Device device) {
        final int finalChannelNum;
        if (devicePresenter.getSettingMode() == -1) {
            finalChannelNum = 0;
        } else {
            finalChannelNum = devicePresenter.getSettingMode();
        }
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    isEnable = isSwitchOn("alarmPIR", finalChannelNum, info);
                }
                if (null != viewRef && viewRef.get() != null) {
                    viewRef.get().setDualOptions(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                itemList.add("alarmPIR");
                HashMap<String, List<String>> items = new HashMap<>();
                items.put(String.valueOf(finalChannelNum), itemList);
                AbilityStatusInfo statusInfo = AppContext.getDeviceService().getAbilityStatus(device
                        .getCloudDevice().getSN(), itemList, items, 15000);
                businessHandler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Write counterpart of loadWideDynamic: sends the switch at device and channel level and
     * updates setMutualOptions only after a true save.
     */
    public void setWideDynamic(final boolean enable, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSave = (boolean) msg.obj;
                    if (isSave) {
                        viewRef.get().setMutualOptions(true, enable);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef.get().getContextInfo()), 0);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                final int finalChannelNum;
                if (devicePresenter.getSettingMode() == -1) {
                    finalChannelNum = 0;
                } else {
                    finalChannelNum = devicePresenter.getSettingMode();
                }
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put("wideDynamic", enable ? "on" : "off");
                info.setDeviceMap(map);
                SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>();
                HashMap<String, String> channelMap = new HashMap<>();
                channelMap.put("wideDynamic", enable ? "on" : "off");
                sparseArray.put(finalChannelNum, channelMap);
                info.setChannelArray(sparseArray);

                boolean isSuccess = AppContext.getDeviceService().setAbilityStatus(device
                        .getCloudDevice().getSN(), String.valueOf(finalChannelNum), info, 30000);
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * The breathing light is written device-wide: only the device map is filled and the channel id
     * is empty.
     */
    public void setBreathingLight(final boolean enable, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSave = (boolean) msg.obj;
                    if (isSave) {
                        viewRef.get().setLinkedOptions(true, enable);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef.get().getContextInfo()), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put("breathingLight", enable ? "on" : "off");
                info.setDeviceMap(map);
                boolean isSuccess = AppContext.getDeviceService().setAbilityStatus(device.getCloudDevice().getSN(),
                        "", info, 30000);
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads the value only from the device map, with no per-channel items requested; a missing key
     * reports available but off.
     */
    public void loadBreathingLight(final Device device) {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    if (info != null && info.getDeviceMap() != null) {
                        isEnable = "on".equalsIgnoreCase(info.getDeviceMap().get("breathingLight"));
                    }
                }
                if (null != viewRef && viewRef.get() != null) {
                    viewRef.get().setLinkedOptions(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                itemList.add("breathingLight");
                AbilityStatusInfo statusInfo = AppContext.getDeviceService().getAbilityStatus(device
                        .getCloudDevice().getSN(), itemList, null, 15000);
                businessHandler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads the audio-encode switch of channel 0 and reports it through setBothOptions; a failed
     * read disables the option.
     */
    public void loadAudioEncodeState(final Device device) {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what != 1) {
                    if (null != viewRef && viewRef.get() != null) {
                        viewRef.get().setBothOptions(false, false);
                    }
                    return;
                }
                AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                SparseArray<HashMap<String, String>> sparseArray = info.getChannelArray();
                // An answer without channel data leaves the option as it was, unlike a failed
                // read, which disables it.
                if (sparseArray == null || sparseArray.size() <= 0) {
                    return;
                }
                for (int i = 0; i < sparseArray.size(); i++) {
                    // Only the entry with key 0 is used; other channels in the answer are ignored.
                    if (sparseArray.keyAt(i) == 0) {
                        HashMap<String, String> valueMap = sparseArray.valueAt(i);
                        // Every key under channel 0 updates the view in turn, so with several keys
                        // the last one iterated decides the state.
                        for (String key : valueMap.keySet()) {
                            if (null != viewRef && viewRef.get() != null) {
                                viewRef.get().setBothOptions(true, "on".equalsIgnoreCase(valueMap.get(key)));
                            }
                        }
                        break;
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                // The item name depends on abilities: AudioEncodeControl or its V2 selects
                // "audioEncodeControl", else AECV3 selects "aecv3", else nothing is requested. For
                // device type 19 the abilities come from the first channel in device-level mode,
                // otherwise from the stored channel of the current setting mode.
                if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 19) {
                    if (devicePresenter.isSettingEnabled()) {
                        // With no channels in the list the item list stays empty.
                        if (device.getChannelList() != null && device.getChannelList().size() > 0) {
                            Channel channel = device.getChannelList().get(0);
                            ChannelEntity channelEntity = channel.getChannelEntity();
                            if (channelEntity != null && (channelEntity.hasAbility("AudioEncodeControl")
                                    || channelEntity.hasAbility("AudioEncodeControlV2"))) {
                                itemList.add("audioEncodeControl");
                            } else if (channelEntity != null && channelEntity.hasAbility("AECV3")) {
                                itemList.add("aecv3");
                            }

                        }
                    } else {
                        ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),
                                AppContext.getAccountProvider().getUsername(3));
                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN
                                (), devicePresenter.getSettingMode());
                        if (channelEntity != null && (channelEntity.hasAbility("AudioEncodeControl")
                                || channelEntity.hasAbility("AudioEncodeControlV2"))) {
                            itemList.add("audioEncodeControl");
                        } else if (channelEntity != null && channelEntity.hasAbility("AECV3")) {
                            itemList.add("aecv3");
                        }
                    }
                } else {
                    if (device.getCloudDevice().hasAbility("AudioEncodeControl") == true) {
                        itemList.add("audioEncodeControl");
                    } else if (device.getCloudDevice().hasAbility("AudioEncodeControlV2") == true) {
                        itemList.add("audioEncodeControl");
                    } else if (device.getCloudDevice().hasAbility("AECV3") == true) {
                        itemList.add("aecv3");
                    }
                }
                HashMap<String, List<String>> items = new HashMap<>();
                // The request always goes under channel key "0", whatever channel the abilities
                // came from.
                items.put(String.valueOf(0), itemList);
                AbilityStatusInfo statusInfo = AppContext.getDeviceService().getAbilityStatus(device
                        .getCloudDevice().getSN(), null, items, 15000);
                businessHandler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Uses the same item choice as loadAudioEncodeState, except that a type-19 device in
     * device-level mode uses the device's own abilities rather than its first channel.
     */
    public void setAudioEncodeSwitch(final boolean enable, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean isSave = (boolean) msg.obj;
                    if (isSave) {
                        viewRef.get().setBothOptions(true, enable);
                    } else {
                        viewRef.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    viewRef.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            viewRef.get().getContextInfo()), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> itemList = new ArrayList<>();
                if (!devicePresenter.isSettingEnabled() && device.getCloudDevice() != null && device
                        .getCloudDevice().getDeviceType() == 19) {
                    ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(),
                            AppContext.getAccountProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN()
                            , devicePresenter.getSettingMode());
                    if (channelEntity != null && (channelEntity.hasAbility("AudioEncodeControl")
                            || channelEntity.hasAbility("AudioEncodeControlV2"))) {
                        itemList.add("audioEncodeControl");
                    } else if (channelEntity != null && channelEntity.hasAbility("AECV3")) {
                        itemList.add("aecv3");
                    }
                } else {
                    if (device.getCloudDevice().hasAbility("AudioEncodeControl") == true) {
                        itemList.add("audioEncodeControl");
                    } else if (device.getCloudDevice().hasAbility("AudioEncodeControlV2") == true) {
                        itemList.add("audioEncodeControl");
                    } else if (device.getCloudDevice().hasAbility("AECV3") == true) {
                        itemList.add("aecv3");
                    }
                }
                AbilityStatusInfo info = new AbilityStatusInfo();
                SparseArray<HashMap<String, String>> sparseArray = new SparseArray<>();
                HashMap<String, String> channelMap = new HashMap<>();
                // If no ability matched, the map stays empty and an empty change is sent.
                for (String str : itemList) {
                    channelMap.put(str, enable ? "on" : "off");
                }
                // The values sit under key 0 in the sparse array, while the channel id argument is
                // the setting mode for a type-19 device outside device-level mode and "0"
                // otherwise.
                sparseArray.put(0, channelMap);
                info.setChannelArray(sparseArray);
                boolean isSuccess;
                if (!devicePresenter.isSettingEnabled() && device.getCloudDevice() != null && device
                        .getCloudDevice().getDeviceType() == 19) {
                    isSuccess = AppContext.getDeviceService().setAbilityStatus(device.getCloudDevice().getSN(),
                            String.valueOf(devicePresenter.getSettingMode()), info, 30000);
                } else {
                    isSuccess = AppContext.getDeviceService().setAbilityStatus(device.getCloudDevice().getSN(),
                            String.valueOf(0), info, 30000);
                }
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Fetches add info for a serial and hands showAddResult true with the info, or false with null
     * on failure; it hides a progress dialog it does not show.
     */
    public void loadDeviceAddInfo(final String deviceSn) {
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                viewRef.get().hideProgressDialog();
                boolean addResult = false;
                DeviceAddInfo addInfo = null;
                if (msg.what == 1) {
                    addResult = true;
                    addInfo = (DeviceAddInfo) msg.obj;
                }
                viewRef.get().showAddResult(addResult, addInfo);
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo resultInfo = AppContext.getDeviceService().getDeviceAddInfo(deviceSn, 15000);
                businessHandler.obtainMessage(1, resultInfo).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads an on/off key from an ability answer, comparing with "on" without case. Channel -1
     * reads the device map; any other channel reads that channel's map when the answer has channel
     * data, and falls back to the device map only when it has none. With channel data present but
     * no entry for channel 2, the result is false even if the device map says on.
     */
    private boolean isSwitchOn(String key, int channelNum, AbilityStatusInfo info) {
        if (info == null) {
            return false;
        }
        // Callers in this class turn -1 into 0 before calling, so for them the device map is
        // consulted only when the answer has no channel data.
        if (channelNum == -1) {
            if (info.getDeviceMap() != null) {
                return "on".equalsIgnoreCase(info.getDeviceMap().get(key));
            } else {
                return false;
            }
        }
        if (info.getChannelArray() != null) {
            HashMap<String, String> map = info.getChannelArray().get(channelNum);
            if (map != null) {
                return "on".equalsIgnoreCase(map.get(key));
            } else {
                return false;
            }
        }

        if (info.getDeviceMap() != null) {
            return "on".equalsIgnoreCase(info.getDeviceMap().get(key));
        } else {
            return false;
        }
    }

    /**
     * Asks whether "aiFireControl" is enabled on the current channel and reports it through
     * setPairOptions; a null device does nothing, and a failure reports the option as unavailable
     * and off.
     */
    public void queryAiFireControl(final Device device) {
        if (device == null) {
            return;
        }
        final int channelNum;
        if (devicePresenter.getSettingMode() == -1) {
            channelNum = 0;
        } else {
            channelNum = devicePresenter.getSettingMode();
        }
        LCBusinessHandler businessHandler = new LCBusinessHandler(Looper.myLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                boolean isAble = false;
                boolean isEnable = false;
                if (msg.what == 1) {
                    isAble = true;
                    isEnable = (boolean) msg.obj;
                }
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().setPairOptions(isAble, isEnable);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The returned boolean is used as the enabled state itself, not as a call status.
                boolean isSuccess = AppContext.getDeviceService().queryAbilityEnable(device.getCloudDevice().getSN(),
                        String.valueOf(channelNum), "aiFireControl", 15000);
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }
}
