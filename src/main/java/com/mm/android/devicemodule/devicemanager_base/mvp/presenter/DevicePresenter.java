/*
 * Drives a device's settings page. It takes the device and the selected channel from the launching
 * intent and decides which numbered rows the view shows. Most toggles and loads go to one of two
 * helper presenters built in dispatchIntentData. Devices with ids of 1000000 and up are treated as
 * cloud records: methods subtract that offset to read the stored record and add it back when
 * passing ids on. Calls that reach the device or server run on worker threads, pools, async tasks
 * or an RxThread and report back through handlers or listeners that update the view.
 * dispatchIntentData must run first, because it sets the device, the channel number and both
 * helpers that nearly every other method reads.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.mobilecommon.base.ThreadPool;

import alarm.AlarmManager;
import app.contract.DeviceSettingView;
import app.contract.DeviceSettingPresenter;
import app.device.status.DefenceStatusChecker;
import app.devicedetail.DeviceDetailLauncher;
import harddisk.HardDiskManager;
import app.device.task.DeviceManageModelImpl;
import app.device.task.DeviceQueryApi;
import netsdk.NetSdkFacade;
import sdk.AppContext;
import callback.ChannelQueryArgs;
import app.res2.DrawableRes2;
import app.res2.StringRes;
import app.devicesettings.DeviceSettingsPresenter;
import app.devicesettings.LocalDeviceController;
import store.AlarmPartStore;
import store.DeviceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * M is only ever filled by the constructor's DeviceManageModelImpl, cast unchecked. That model
 * serves the fill light, channel, record and status queries below. The class is also the listener
 * handed to UnShareConfigTask, so onShareConfigResult is where an unshare reports back.
 */
public class DevicePresenter<T extends DeviceSettingView, M extends DeviceQueryApi> extends BasePresenter<T> implements DeviceSettingPresenter, UnShareConfigTask.OnShareConfigResultListener {

    /**
     * Log tag used when the stored password is loaded in dispatchIntentData and dismissDialog.
     */
    public static final String TAG = "d1";

    /**
     * The device being edited. It is set from the intent, may be replaced in dispatchIntentData by
     * a copy rebuilt from the stored cloud record, and is reloaded in dismissDialog. Almost every
     * method reads it without a null check, so it must be set before they run.
     */
    private Device device;
    private View rootView;
    /**
     * Intent string read once in dispatchIntentData; retrySetting passes whether it is non-empty
     * as the second pair flag.
     */
    private String deposit;
    /**
     * Selected channel number, or -1 for the whole device. It is only read from the intent for
     * device types 0 and 1; getSettingMode returns it, and many row checks treat -1 as the
     * whole-device view.
     */
    private int channelNum = -1;
    private M deviceModel;
    /**
     * Both helpers stay null until dispatchIntentData runs with a non-null intent, so any
     * forwarding method called before that throws a NullPointerException.
     */
    private LocalDeviceController localController;
    private DeviceSettingsPresenter cloudController;
    /**
     * These four fields are filled by loadPushCapabilities on a worker thread and then copied into
     * the local alarm page intent by startDeviceDetailActivity, so that call must come first.
     */
    private boolean supportPushEventSchedule = false;
    private boolean supportRPCPush = false;
    private boolean supportFaceDB = false;
    private NET_OUT_FIND_GROUP_INFO faceDBInfo = null;
    /**
     * Area list from the intent extra allAreaDatas. It may be null, which getDefenceState reports
     * as unknown and which is passed as is to the defence checker and to checkAreaDefence.
     */
    private ArrayList<AreaRoomBean> areaRoomList = null;
    private final DefenceStatusChecker abilityChecker = new DefenceStatusChecker();
    /**
     * Created lazily by queryDeviceStatus on its first call and then reused for every later status
     * query of this presenter.
     */
    private DeviceStatusHandler statusHandler;
    /**
     * True when the intent carried no channelNum extra, or when a cloud type 19 device was opened
     * at channel 0. isSettingEnabled returns it, and retrySetting uses it for rows 805 and 806.
     */
    private boolean singleChannel;

    /**
     * Handed to the local helper in dispatchIntentData; this presenter itself takes no action on
     * its messages.
     */
    Handler localHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Handed to the cloud helper in dispatchIntentData; as with localHandler, its handleMessage
     * takes no action here.
     */
    Handler cloudHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public DevicePresenter(T view) {
        super(view);
        // The model is always this implementation, whatever type argument M has.
        deviceModel = (M) new DeviceManageModelImpl();
    }

    @Override
    public void bindRootView(View view) {
        // Kept for DeviceDetailLauncher in retrySetting, which opens the detail pages for cloud
        // types 17, 19 and 20.
        rootView = view;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);

        Device srcDevice = null;
        // With a null intent nothing below runs: device, channelNum and both helpers keep their
        // old values, which are null and -1 on a fresh presenter.
        if (data != null) {
            areaRoomList = (ArrayList<AreaRoomBean>) data.getSerializableExtra("allAreaDatas");
            device = (Device) data.getSerializableExtra("device");

            deposit = data.getStringExtra("deposit");
            // ids from 1000000 on belong to cloud devices
            if (device.getId() >= 1000000) {
                // The intent's channel list is saved first because the device built from the
                // stored record replaces the whole object, and the list is put back on it
                // afterwards.
                ArrayList<Channel> channels = device.getChannelList();
                // Stored cloud records use ids without the offset, so 1000000 is subtracted; for
                // example id 1000042 reads record 42. If no record is found, the intent's device
                // is kept unchanged.
                DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(device.getId() - 1000000);
                if (deviceEntity != null) {
                    // The value from getRealPwd is written into the entity's password field before
                    // conversion, so the rebuilt device carries it.
                    String showPwd = deviceEntity.getRealPwd();
                    LogUtil.i(TAG, "device showPwd loaded");
                    deviceEntity.setPassWord(showPwd);
                    // Work mode and status are read from the intent's cloud device before the swap
                    // and set on the rebuilt one; if the intent's device has no cloud record, both
                    // are set to null.
                    SolarWorkMode mode = null;
                    if (device.getCloudDevice() != null) {
                        mode = device.getCloudDevice().getWorkMode();
                    }
                    String status = null;
                    if (device.getCloudDevice() != null) {
                        status = device.getCloudDevice().getDeviceStatus();
                    }
                    srcDevice = deviceEntity.toDevice();
                    srcDevice.setChannelList(channels);
                    device = srcDevice;
                    // The rebuilt device's cloud record is dereferenced without a check, so
                    // toDevice must yield a device that has one.
                    device.getCloudDevice().setWorkMode(mode);
                    device.getCloudDevice().setDeviceStatus(status);
                }
            } else if (device.getType() == 2) {
                // Local type 2 devices only take their alarm flag from the device manager; every
                // other field stays as the intent sent it. A device the manager does not know
                // leaves the flag unchanged.
                srcDevice = DeviceManager.instance().getDeviceByID(device.getId());
                if (srcDevice != null) {
                    device.setAlarm(srcDevice.isAlarm());
                }
            }
            // channelNum is kept only for types 0 and 1; all other types keep -1 even when the
            // intent carries a number.
            if (device.getType() == 0 || device.getType() == 1) {
                channelNum = data.getIntExtra("channelNum", -1);
            }
            // Unlike channelNum, the extra is read here for every type. Example: a type 2 device
            // opened with channelNum 3 keeps channelNum at -1 but gets singleChannel false, while
            // a device opened without the extra gets true.
            singleChannel = (data.getIntExtra("channelNum", -1) == -1);
            // Cloud type 19 opened at channel 0 is also counted as single channel, although the
            // extra is present.
            if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 19) {
                if (data.getIntExtra("channelNum", -1) == 0) {
                    singleChannel = true;
                }
            }
            // The flag is also published to the AlarmManager singleton, so it changes there on
            // every dispatch.
            AlarmManager.getInstance().setSingleChannel(singleChannel);
            // Each helper gets the view, this presenter and its own handler. They are created on
            // every dispatch, so a second call replaces both helpers and any state they held.
            cloudController = new DeviceSettingsPresenter<>(mView.get(), this, cloudHandler);
            localController = new LocalDeviceController<>(mView.get(), this, localHandler);
        }
    }

    @Override
    public void enterSetting() {
        // The Wi-Fi info the cloud helper loads here is what getWifiInfo later returns.
        cloudController.loadWifiInfo(device);
    }

    @Override
    public void setSettingType(int type) {
        localController.setSettingType(type, device);
    }

    @Override
    public void onSettingStart() {
        // Needs a cloud record, as the serial number is read from it; the channel number is passed
        // as is, so the whole-device view sends -1.
        cloudController.loadRingtoneName(getDevice().getCloudDevice().getSN(), getSettingMode());
    }

    @Override
    public void loadDeviceSetting(final Device device) {
        // On a pool thread this removes the device locally: it logs the device out, deletes the
        // device, its channels and push records, then sends a local delete event before the
        // per-type cleanup. The steps run in this order whatever the device type.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LoginModule.instance().logOut(device.getId());
                DeviceManager.instance().delDeviceById(device.getId());
                ChannelManager.instance().deleteChannelsByDid(device.getId());
                PushManager.instance().delPushByDeviceId(device.getId());
                Bundle bundle = new Bundle();
                // Listeners of the local delete event receive the device uid under the key uid.
                bundle.putString("uid", device.getUid());
                new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();
                // Types 0 and 1 clear preference data for the id; type 2 removes alarm parts and
                // gateway data keyed by ip; type 3 resets the wired zone slots; other types have
                // no extra step.
                if (device.getType() == 0) {
                    AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), device.getType());
                } else if (device.getType() == 1) {
                    AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), device.getType());
                } else if (device.getType() == 2) {
                    AlarmPartStore.getInstance().deleteByIp(device.getIp());
                    AlarmPartStore.getInstance().deleteGatewayInfos(device.getIp());
                } else if (device.getType() == 3) {
                    clearWiredZoneConfig(device);
                }
                // Types 2 and 3 are removed from the device store by uid, every other type by id.
                if (device.getType() != 2 && device.getType() != 3) {
                    DeviceStore.getInstance().deleteById(device.getId());
                } else {
                    DeviceStore.getInstance().deleteByUid(device.getUid());
                }
                // The view is held weakly; if it is gone by the time the work ends, no deleted
                // event is sent and no page is closed, though the data is already removed.
                if (mView != null && mView.get() != null) {
                    mView.get().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDeviceDeleted();
                            mView.get().finishPage();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setOptionA(boolean isChecked) {
        cloudController.setAlarmPir(isChecked, device);
    }

    @Override
    public void setOptionB(boolean isChecked) {
        cloudController.loadSolarWorkMode(isChecked, device);
    }

    @Override
    public void setOptionC(boolean isChecked) {
        cloudController.setBreathingLight(isChecked, device);
    }

    @Override
    public void setOptionD(boolean isChecked) {
        localController.setOptionD(isChecked, device);
    }

    @Override
    public void setOptionE(boolean isChecked) {
        // The channel number is sent as a string, so the whole-device view sends "-1".
        cloudController.setSubscribeSwitch(isChecked, getDevice().getCloudDevice().getSN(), String.valueOf(getSettingMode()));
    }

    @Override
    public void setOptionF(boolean isChecked) {
        // The wait dialog is shown here and hidden later by handleArgs when a subscribe result
        // event with this device id arrives.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Type 1: cloud ids go through subscribeCloudDoorPush with the new state in both
        // directions; local ids set or cancel the alarm push with an empty IN_PushAlarm, the set
        // call also passing an empty string.
        if (device.getType() == 1) {
            if (isChecked) {
                if (device.getId() >= 1000000) {
                    AppContext.getAlarmPushProvider().subscribeCloudDoorPush(device.getId(), isChecked);
                } else {
                    IN_PushAlarm push = new IN_PushAlarm();
                    AppContext.getAlarmPushProvider().setPushAlarm(device.getId(), push, "");
                }
            } else {
                if (device.getId() >= 1000000) {
                    AppContext.getAlarmPushProvider().subscribeCloudDoorPush(device.getId(), isChecked);
                } else {
                    IN_PushAlarm push = new IN_PushAlarm();
                    AppContext.getAlarmPushProvider().unsubscribeDoorPush(device.getId(), push);
                }
            }
        } else if (device.getType() == 2 || device.getType() == 3) {
            if (isChecked) {
                AppContext.getAlarmPushProvider().subscribeAlarmPush(device.getId());
            } else {
                AppContext.getAlarmPushProvider().unsubscribeAlarmPush(device.getId());
            }
        } else if (device.getType() == 4) {
            if (isChecked) {
                AppContext.getAlarmPushProvider().subscribeAccessPush(device.getId());
            } else {
                AppContext.getAlarmPushProvider().unsubscribeAccessPush(device.getId());
            }
        }
    }

    @Override
    public void setOptionG(boolean isChecked) {
        cloudController.setWideDynamic(isChecked, device);
    }

    @Override
    public void setOptionH(boolean isChecked) {
        cloudController.setAudioEncodeSwitch(isChecked, device);
    }

    @Override
    public void setOptionI(boolean isChecked) {
        cloudController.setTrackFollow(isChecked, device);
    }

    @Override
    public void openContext(Context context) {
        if (mView != null && mView.get() != null) {
            // Message what 1 carries a FillLightLightConfigModel to show; any other what hides the
            // fill light row.
            LCBusinessHandler mDHBusinessHandler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        mView.get().showFillLightConfig((FillLightLightConfigModel) msg.obj);
                    } else {
                        mView.get().hideFillLightItem();
                    }
                }
            };
            // A device without a cloud record sends no query; the whole-device mode -1 is sent as
            // channel 0, so both mean the first channel to the model.
            if (device != null && device.getCloudDevice() != null) {
                deviceModel.queryDeviceInfo(device.getCloudDevice().getSN(), getSettingMode() == -1 ? 0 : getSettingMode(), mDHBusinessHandler);
            }
        }
    }

    @Override
    public void showTip(Context context) {
        if (mView != null && mView.get() != null) {
            LCBusinessHandler mDHBusinessHandler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    if (msg.what == 1) {
                        mView.get().showFillLightConfig((FillLightLightConfigModel) msg.obj);
                    } else {
                        mView.get().hideFillLightItem();
                    }
                }
            };
            // Unlike openContext, the raw mode is passed, -1 included, and the device needs no
            // cloud record; the handler treats results the same way.
            deviceModel.loadDeviceChannels(device, getSettingMode(), mDHBusinessHandler);
        }
    }

    @Override
    public void cancelSetting() {
        // The LED row shows for cloud devices only; a device added by address has no cloud record to read.
        if (device.getCloudDevice() != null) {
            cloudController.loadBreathingLight(device);
        }
    }

    @Override
    public void reloadSettings() {
        cloudController.loadMotionDetectLevel(device);
    }

    @Override
    public void startActivityForResult(Context context, int leftSelect, int rightSelect) {
        // Cloud ids query records by serial and channel, with mode -1 sent as 0; other ids go
        // through updateLocalSettings with the same range.
        if (device == null) {
            return;
        }
        if(device.getId() >= 1000000){
            updateCloudSettings(context, getSettingMode() == -1 ? 0 : getSettingMode(), leftSelect, rightSelect);
        }else {
            updateLocalSettings(context, leftSelect, rightSelect);
        }
    }

    @Override
    public void confirmSetting() {
        final String sn = getDevice().getCloudDevice().getSN();
        cloudController.loadDeviceAddInfo(sn);
    }

    public String getDeposit() {
        return deposit;
    }

    /**
     * Scans the areas in list order and stops at the first enabled one whose mode is p1 or T,
     * ignoring case. Example: [disabled p1, enabled t] gives defence, [enabled X] gives unDefence,
     * and a null or empty list gives unKnown.
     */
    public AppConstant.Defence getDefenceState() {
        if (areaRoomList != null && areaRoomList.size() != 0) {
            for (AreaRoomBean bean : areaRoomList) {
                if (bean.isEnable() && ("p1".equalsIgnoreCase(bean.getMode()) || "T".equalsIgnoreCase(bean.getMode()))) {
                    return AppConstant.Defence.defence;
                }
            }
            return AppConstant.Defence.unDefence;
        }
        return AppConstant.Defence.unKnown;
    }

    @Override
    public void syncSettings() {
        // The id is captured as a final local so the worker threads below can use it after the
        // device field changes.
        final int deviceId = device.getId();
        if (deviceId >= 1000000) {
            // The stored record is read by the offset-free id. Records on devPlatform 2 open the
            // detail page at once for type 0, with an alarm input count of 0 and no login; other
            // types on that platform do nothing here.
            if (DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000)
                    .getDevPlatform() == 2) {
                if (device.getType() == 0) {
                    startDeviceDetailActivity(0, deviceId);
                }
            } else if (device.getType() == 0) {
                // Other cloud records of type 0 log in on a new thread, read the IO control state
                // with a 5000 argument, load push capabilities, then open the detail page; if the
                // state query returns false the count passed is 0.
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                new Thread() {
                    @Override
                    public void run() {
                        // Returns 0 when login failed, after a toast; then no detail page opens
                        // and only the wait dialog is hidden.
                        long loginHandle = loginAndGetHandle(deviceId);
                        if (loginHandle != 0L) {
                            Integer state = new Integer(0);
                            Integer alarmInCount = !INetSDK.QueryIOControlState(loginHandle, 1, null, state, 5000)
                                    ? Integer.valueOf(0) : state;
                            // Must come before startDeviceDetailActivity, whose local branch
                            // copies the capability fields this call fills.
                            loadPushCapabilities(loginHandle);
                            startDeviceDetailActivity(alarmInCount, deviceId);
                        }
                        mView.get().hideProgressDialog();
                    }
                }.start();
            }
        } else if (device.getType() == 0) {
            // Local type 0 follows the same steps as the cloud branch above: login, IO state, push
            // capabilities, then the detail page.
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            new Thread() {
                @Override
                public void run() {
                    long loginHandle = loginAndGetHandle(deviceId);
                    if (loginHandle != 0L) {
                        Integer state = new Integer(0);
                        Integer alarmInCount = !INetSDK.QueryIOControlState(loginHandle, 1, null, state, 5000)
                                ? Integer.valueOf(0) : state;
                        loadPushCapabilities(loginHandle);
                        startDeviceDetailActivity(alarmInCount, deviceId);
                    }
                    mView.get().hideProgressDialog();
                }
            }.start();
        } else if (device.getType() == 1) {
            // Local and cloud type 1 read the pusher caps and ask the device for a short number
            // only when call-no-answered or profile alarm transmit is supported; otherwise an
            // empty string is sent to the door alarm page.
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long loginHandle = loginAndGetHandle(deviceId);
                    if (loginHandle != 0L) {
                        NET_OUT_GET_MOBILE_PUSHER_CAPS rpcCaps = NetSdkFacade.instance().getMobilePusherCaps(loginHandle);
                        NET_SUPPORT_CHANNEL_SUBSCRIBE_EVENT subscribeEvent = rpcCaps.stuChannelSubscribeEvent;
                        String vtoShortNumber;
                        if (!subscribeEvent.bIsSupportCallNoAnswered
                                && !subscribeEvent.bIsSupportProfileAlarmTransmit) {
                            vtoShortNumber = "";
                        } else {
                            vtoShortNumber = NetSdkFacade.instance().getVtoShortNumber(loginHandle);
                            LogHelper.d("blue", "vtoShortNumber = " + vtoShortNumber, null);
                        }
                        mView.get().hideProgressDialog();
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("RPCCaps", rpcCaps);
                        intent.putExtra("VTOShortNumber", vtoShortNumber);
                        mView.get().startPageForResult(intent, 0, AppContext.getAlarmPushProvider().getDoorAlarmActivity());
                    } else {
                        mView.get().hideProgressDialog();
                    }
                }
            }).start();
        } else if (device.getType() == 4) {
            // Type 4 opens the access alarm page right away, with only the device id and no login.
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            mView.get().startPage(intent, AppContext.getAlarmPushProvider().getAccessAlarmActivity());
        }
    }

    @Override
    public void onSettingStop() {
        // Only local type 1 devices use the local helper; every other device, other local types
        // included, goes to the cloud helper. checkDevice below splits the same way.
        if (device.getType() == 1 && device.getId() < 1000000) {
            localController.openDetail(device, false);
        } else {
            cloudController.requestUpgradeState(device);
        }
    }

    @Override
    public void checkDevice() {
        if (device.getType() == 1 && device.getId() < 1000000) {
            localController.checkDevice(device);
        } else {
            cloudController.openUpgradePage(device);
        }
    }

    @Override
    public void checkCloud() {
        cloudController.loadWideDynamic(device);
    }

    @Override
    public void checkPermission() {
        cloudController.showRestartDialog(device.getCloudDevice().getSN());
    }

    @Override
    public void checkFillLight() {
        cloudController.checkShareStatus(device);
    }

    /**
     * App type 100 shows the unsupported notice and sends no query.
     */
    @Override
    public void refreshSettings() {
        if (AppContext.getAppProvider().getPlatformType() == 100) {
            if (mView != null && mView.get() != null) {
                mView.get().showNotSupported();
            }
            return;
        }
        cloudController.queryAiFireControl(getDevice());
    }

    public void queryDefenceState(ChannelQueryArgs callback) {
        abilityChecker.queryDefenceStatus(device, areaRoomList, callback);
    }

    @Override
    public void onDestroySetting() {
        String mode = String.valueOf(getSettingMode());
        cloudController.loadSubscribeSwitch(getDevice().getCloudDevice().getSN(), mode);
    }

    @Override
    public void showSettingDialog() {
        cloudController.checkAreaDefence(device, areaRoomList);
    }

    @Override
    public void onSettingStart2() {
        cloudController.loadAlarmPir(device);
    }

    @Override
    public void checkNetwork() {
        // Type 3 is checked before the id, so a type 3 device always opens the wired zone preview,
        // whether or not it is a cloud id.
        if (getDevice().getType() == 3) {
            startWiredAlarmPreview(getDevice());
            return;
        }
        if (getDevice().getId() >= 1000000) {
            startCloudPreview(getDevice());
        } else {
            startLocalPreview(getDevice());
        }
    }

    private void startWiredAlarmPreview(Device device) {
        // Collects distinct channel ids in the map's key order and stops at four. Example: slots
        // holding 2, 2, 5, 7, 9 give [2, 5, 7, 9]. With no configured slot the list is empty and
        // the preview still starts.
        ArrayList<Integer> mIntegerArrayList = new ArrayList<Integer>();
        Map<String, Integer> channelIdMap = getWiredZoneChannelMap(device);
        if (channelIdMap != null && channelIdMap.entrySet().size() != 0) {
            Iterator<Map.Entry<String, Integer>> iterator = channelIdMap.entrySet().iterator();
            for (; iterator.hasNext(); ) {
                Map.Entry<String, Integer> entry = iterator.next();
                if (!mIntegerArrayList.contains(entry.getValue())) {
                    mIntegerArrayList.add(entry.getValue());
                }
                if (mIntegerArrayList.size() >= 4) {
                    break;
                }
            }
        }
        Bundle mOut = new Bundle();
        mOut.putIntegerArrayList("gIds", mIntegerArrayList);
        mOut.putSerializable("alarm_device", device);
        mOut.putBoolean("isPushWireAlarm", true);
        startPlay(mOut, AppDefine.PlayType.preview.ordinal());
    }

    private Map<String, Integer> getWiredZoneChannelMap(Device device) {
        // The TreeMap compares keys as strings, so a slot 10 would sort before slot 2;
        // clearWiredZoneConfig writes slots 1 to 8, where string and number order agree.
        Map<String, Integer> channelIdMap = new TreeMap<String, Integer>();
        SharedPreferences sp = mView.get().getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        Map<String, ?> temp = sp.getAll();
        if (temp != null) {
            for (Map.Entry<String, ?> entry : temp.entrySet()) {
                // Only channel id entries are kept, and only when not -1, the value
                // clearWiredZoneConfig writes for an empty slot; the cast expects each such entry
                // to be stored as an int.
                if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                    if ((int) entry.getValue() != -1)
                        channelIdMap.put(entry.getKey(), (int) entry.getValue());
                }
            }
        }

        // The entries are copied, sorted by key with the same string order and put back into the
        // cleared map, so the key order is unchanged.
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(channelIdMap.entrySet());
        // 使用匿名内部类重写compare方法实现排序
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        channelIdMap.clear();
        for (Map.Entry<String, Integer> entry : entries) {
            channelIdMap.put(entry.getKey(), entry.getValue());
        }

        return channelIdMap;
    }

    private void startCloudPreview(Device device) {
        Bundle mOut = new Bundle();
        // For cloud devices the ip field holds the serial number; dismissDialog looks records up
        // by it the same way.
        mOut.putString("previewType", "cloud");
        mOut.putString("deviceSN", device.getIp());
        // Cloud type 5 opens door play; all other types open preview, in a single window when the
        // device has at most one channel.
        if (device.getCloudDevice().getDeviceType() == 5) {
            startPlay(mOut, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                mOut.putBoolean("play_with_single_window", true);
            }
            startPlay(mOut, AppDefine.PlayType.preview.ordinal());
        }
    }

    protected void startLocalPreview(final Device device) {
        // Shown on the calling thread; the worker hides it on both the failure and the success
        // path.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.d("blue", "startPreviewByLocal", null);
                // The login runs on this worker thread; handle 0 means failure, with the reason in
                // errorCode and leftLogTimes.
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                LogHelper.d("blue", "get handle over", null);
                if (loginHandle.handle == 0) {
                    final LinkedList<Device> failedDeviceList = new LinkedList<>();
                    failedDeviceList.add(device);
                    // For code 199 the device is re-added with the common login mode before the UI
                    // shows anything; that code then gets no dialog in the switch below.
                    if (loginHandle.errorCode == 199) {
                        addDeviceWithLoginMode(loginHandle, failedDeviceList);
                    }

                    mView.get().getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mView.get().hideProgressDialog();
                            String errorString = "";
                            // The first group of codes shows a remaining-attempts message when
                            // leftLogTimes is 1 to 5, otherwise the app provider's error tip; both
                            // dialogs cannot be cancelled and only offer a dismiss button.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        // The count fills two placeholders in the format string;
                                        // for example leftLogTimes 3 passes 3 twice.
                                        errorString = String.format(mView.get().getActivity().getResources().getString(StringRes.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(errorString).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog alertDialog, int i) {
                                                alertDialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        errorString = AppContext.getAppProvider().getErrorTip(mView.get().getActivity(), loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(errorString).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog alertDialog, int i) {
                                                alertDialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                // These two codes show a fixed message with only a cancel button,
                                // which just dismisses.
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(StringRes.device_add_lock_tag).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog alertDialog, int i) {
                                            alertDialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                case 199:
                                    break;
                                // Code 220 shows its fixed message through show(true); any code in
                                // no group gets a toast with the provider's error tip instead of a
                                // dialog.
                                case 220:
                                    new CommonAlertDialog.Builder(mView.get().getActivity()).setMessage(StringRes.gx_login_with_compatible_mode_fail).setNegativeButton(StringRes.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {

                                        @Override
                                        public void onClick(CommonAlertDialog alertDialog, int i) {
                                            alertDialog.dismiss();
                                        }
                                    }).show(true);
                                    break;
                                default:
                                    errorString = AppContext.getAppProvider().getErrorTip(mView.get().getActivity(), loginHandle.errorCode, "");
                                    mView.get().showToastInfo(errorString, 0);
                            }
                        }
                    });
                } else {
                    // Type 2 needs an AlarmBoxDevice instance. A type 2 device of another class
                    // matches no branch below, so only the dialog is hidden.
                    if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        ArrayList<AlarmPart> list = AlarmBoxHelper.queryAlarmParts(mView.get().getActivity(), loginHandle, (AlarmBoxDevice) device);
                        // Parts are saved only when the query returns a non-empty list, but the
                        // event is posted and play starts in every case.
                        if (list != null && list.size() > 0) {
                            AlarmPartStore.getInstance().saveAlarmParts(list);
                        }
                        EventBus.getDefault().post(new AlarmboxEvent(""));
                        Bundle mOut = new Bundle();
                        mOut.putSerializable("alarmBoxInfo", device);
                        mOut.putBoolean("play_show_settings", false);
                        mOut.putBoolean("play_show_none", true);
                        AppContext.getPlayProvider().startAlarmBoxPlay(mView.get().getActivity(), mOut, 0x04);
                    } else if (device.getType() == 1) {
                        Bundle mOut = new Bundle();
                        mOut.putInt("gIds", device.getId());
                        startPlay(mOut, AppDefine.PlayType.door.ordinal());
                    } else if (device.getType() == 4) {
                        Bundle mOut = new Bundle();
                        mOut.putInt("gIds", device.getId());
                        startPlay(mOut, AppDefine.PlayType.access.ordinal());
                    } else if (device.getType() == 0) {
                        LogHelper.d("blue", "update channel name start", null);
                        List<String> channelNameList = new ArrayList<>();
                        // Channel names are refreshed only when the module returns 0. The ids then
                        // come from the manager's normal channels, so a failed refresh keeps old
                        // names and still starts play.
                        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNameList) == 0) {
                            ChannelManager.instance().updateChannelNames(device.getId(), channelNameList.toArray(new String[channelNameList.size()]));
                        }
                        LogHelper.d("blue", "update channel name over", null);
                        ArrayList<Integer> mIntegerArrayList = new ArrayList<Integer>();
                        List<Channel> rawChannelList = ChannelManager.instance().getNormalChannelsByDid(device.getId());
                        for (Channel rawChannel : rawChannelList) {
                            mIntegerArrayList.add(rawChannel.getId());
                        }
                        Bundle mOut = new Bundle();
                        // Zero or one channel plays in a single window.
                        if (mIntegerArrayList.size() <= 1) {
                            mOut.putBoolean("play_with_single_window", true);
                        }
                        mOut.putIntegerArrayList("gIds", mIntegerArrayList);
                        startPlay(mOut, AppDefine.PlayType.preview.ordinal());
                    } else if (device.getType() == 3) {
                        // Same four-id collection and bundle as startWiredAlarmPreview.
                        ArrayList<Integer> mIntegerArrayList = new ArrayList<Integer>();
                        Map<String, Integer> channelIdMap = getWiredZoneChannelMap(device);
                        if (channelIdMap != null && channelIdMap.entrySet().size() != 0) {
                            Iterator<Map.Entry<String, Integer>> iterator = channelIdMap.entrySet().iterator();
                            for (; iterator.hasNext(); ) {
                                Map.Entry<String, Integer> entry = iterator.next();
                                if (!mIntegerArrayList.contains(entry.getValue())) {
                                    mIntegerArrayList.add(entry.getValue());
                                }
                                if (mIntegerArrayList.size() >= 4) {
                                    break;
                                }
                            }
                        }
                        Bundle mOut = new Bundle();
                        mOut.putIntegerArrayList("gIds", mIntegerArrayList);
                        mOut.putSerializable("alarm_device", device);
                        mOut.putBoolean("isPushWireAlarm", true);
                        startPlay(mOut, AppDefine.PlayType.preview.ordinal());
                    }
                    mView.get().hideProgressDialog();
                }
            }
        }).start();
    }

    @Override
    public void checkStorage() {
        localController.checkStorage(device);
    }

    @Override
    public void resetSettings() {
        // A null device also falls to the else branch and sets true.
        if (device != null && device.getId() >= 1000000) {
            mView.get().setRecordOption(false);
        } else {
            mView.get().setRecordOption(true);
        }
    }

    @Override
    public void clearCache() {
        // As cancelSetting: the audio row shows for cloud devices only.
        if (device.getCloudDevice() != null) {
            cloudController.loadAudioEncodeState(device);
        }
    }

    /**
     * Cloud devices reload by serial number, which is read from the ip field, and keep the current
     * channel list. If the reload finds nothing, the old object stays. Local devices are read
     * again by id and keep the channel list too (the devices table holds none).
     */
    @Override
    public void dismissDialog() {
        if (device.getId() >= 1000000) {
            ArrayList<Channel> channels = device.getChannelList();
            DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(device.getIp());
            if (deviceEntity != null) {
                String showPwd = deviceEntity.getRealPwd();
                LogUtil.i(TAG, "device showPwd loaded");
                deviceEntity.setPassWord(showPwd);
                device = deviceEntity.toDevice();
                device.setChannelList(channels);
            }
        } else {
            ArrayList<Channel> channels = device.getChannelList();
            device = DeviceManager.instance().getDeviceByID(device.getId());
            device.setChannelList(channels);
        }
    }

    /**
     * Fills the whole page for the current device: header, then the numbered rows, each set to 0
     * or 8, then switches and flags. Order matters: some rows set early are overwritten later, for
     * example 501 by the lite check and by cloud type 16, and refreshGroupTitles runs once midway
     * and again at the end.
     */
    @Override
    public void retrySetting() {
        // Cloud header: name, model and serial come from the cloud record, and the image is chosen
        // by the cloud device type.
        if (device.getId() >= 1000000) {
            mView.get().showHostName(device.getCloudDevice().getDeviceName());
            String typeName = mView.get().getContextInfo().getString(StringRes.dev_model).trim() + device.getCloudDevice().getDeviceModel();
            String snCode = mView.get().getContextInfo().getString(StringRes.device_sn) + ":" + device.getCloudDevice().getSN();
            // Types 2, 18 and 22, and any type not listed, keep the wired camera image. Types 17,
            // 19 and 20 leave through DeviceDetailLauncher without running the rest of this
            // method, so none of the rows below is set for them.
            int resId = DrawableRes2.devicemanager_manual_details_wired_camera_n;
            if (device.getCloudDevice().getDeviceType() != 2 && device.getCloudDevice().getDeviceType() != 18
                    && device.getCloudDevice().getDeviceType() != 22) {
                if (device.getCloudDevice().getDeviceType() == 3) {
                    resId = DrawableRes2.devicemanager_manual_details_nvr_n;
                } else if (device.getCloudDevice().getDeviceType() == 5) {
                    resId = DrawableRes2.devicemanager_manual_details_doorbell_n;
                } else if (device.getCloudDevice().getDeviceType() == 6) {
                    resId = DrawableRes2.devicemanager_manual_details_ds11_n;
                } else if (device.getCloudDevice().getDeviceType() == 7) {
                    resId = DrawableRes2.devicemanager_manual_choice_ball_n;
                } else if (device.getCloudDevice().getDeviceType() == 8) {
                    resId = DrawableRes2.devicemanager_manual_details_c26_n;
                } else if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21) {
                    resId = DrawableRes2.devicemanager_manual_details_l46_n;
                } else if (device.getCloudDevice().getDeviceType() == 10) {
                    resId = DrawableRes2.devicemanager_manual_details_ivss_n;
                } else if (device.getCloudDevice().getDeviceType() == 11) {
                    resId = DrawableRes2.devicemanager_manual_details_alarmbox_n;
                } else if (device.getCloudDevice().getDeviceType() == 12) {
                    resId = DrawableRes2.devicemanager_manual_details_vto_n;
                } else if (device.getCloudDevice().getDeviceType() == 13) {
                    resId = DrawableRes2.devicemanager_manual_details_f46f_n;
                } else if (device.getCloudDevice().getDeviceType() == 14) {
                    resId = DrawableRes2.devicemanager_manual_details_f46f_n;
                } else if (device.getCloudDevice().getDeviceType() == 15) {
                    resId = DrawableRes2.devicemanager_manual_details_doorbell_n;
                } else if (device.getCloudDevice().getDeviceType() == 16) {
                    resId = DrawableRes2.devicemanager_manual_details_smoke_n;
                } else if (device.getCloudDevice().getDeviceType() == 17) {
                    // The double cast through the raw type lets this generic presenter be passed
                    // where the launcher expects fixed type arguments.
                    DeviceDetailLauncher.Companion.create(mView.get(), rootView, device, (DevicePresenter<DeviceSettingView, DeviceQueryApi>) (DevicePresenter) this).openDetail();
                    return;
                } else if (device.getCloudDevice().getDeviceType() == 19 || device.getCloudDevice().getDeviceType() == 20) {
                    DeviceDetailLauncher.Companion.create(mView.get(), rootView, device, (DevicePresenter<DeviceSettingView, DeviceQueryApi>) (DevicePresenter) this).openGatewayDetail();
                    return;
                }
            }
            mView.get().showDeviceInfo(typeName, snCode, resId);

            // The switch is turned on only for DHPenetrate devices that have one channel or are
            // opened at a channel, type 15 excluded; otherwise it is left as it was.
            if (getDevice().getCloudDevice().hasAbility("DHPenetrate") &&
                    (device.getChannelCount() == 1 || getSettingMode() != -1) && device.getCloudDevice().getDeviceType() != 15) {
                mView.get().setChecked(true);
            }
        } else {
            // Local header: the model text always ends with the unknown-type string; deviceType 3
            // labels the ip with the ip_domian string, others with the device_sn string.
            mView.get().showHostName(device.getDeviceName());
            String typeName = mView.get().getContextInfo().getString(StringRes.dev_model).trim() + mView.get().getContextInfo().getString(StringRes.push_device_type_unknown);
            String snCode = "";
            if (device.getDeviceType() == 3) {
                snCode = mView.get().getContextInfo().getString(StringRes.ip_domian) + ":" + device.getIp();
            } else {
                snCode = mView.get().getContextInfo().getString(StringRes.device_sn) + ":" + device.getIp();
            }
            int resId = DrawableRes2.devicemanager_manual_details_wired_camera_n;
            // Type 0 with more than one channel uses the nvr image; a single-channel type 0 and
            // any type outside 0 to 4 keep the wired camera image.
            if (device.getType() == 0) {
                if (device.getChannelCount() > 1) {
                    resId = DrawableRes2.devicemanager_manual_details_nvr_n;
                }
            } else if (device.getType() == 1) {
                resId = DrawableRes2.devicemanager_manual_details_vto_n;
            } else if (device.getType() == 2) {
                resId = DrawableRes2.devicemanager_manual_details_alarmbox_n;
            } else if (device.getType() == 3) {
                resId = DrawableRes2.devicemanager_manual_details_alarm_host_n;
            } else if (device.getType() == 4) {
                resId = DrawableRes2.devicemanager_manual_details_access_n;
            }
            mView.get().showDeviceInfo(typeName, snCode, resId);
            // Local devices only ever get setChecked(false), and only when single channel or
            // opened at a channel.
            if (device.getChannelCount() == 1 || getSettingMode() != -1) {
                mView.get().setChecked(false);
            }
        }

        // Cloud type 3 gets the timed option with the total channel count and, when a channel list
        // exists, the number of channels not named Channel 01. Example: names Channel 01, Door and
        // Yard give 2. Every other device gets false with zeros.
        if (device.getId() >= 1000000 && device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 3) {
            mView.get().setTimedOption(true, device.getCloudDevice().getChannelAllCount(), device.getChannelList() != null ? countNamedChannels(device.getChannelList()) : device.getCloudDevice().getChannelCount());
        } else {
            mView.get().setTimedOption(false, 0, 0);
        }
        // Row 801 is 0 for cloud type 11 unless it is shared with a non-zero share enable.
        // Example: isShared 1 with shareEnable 0 gives 0, shareEnable 1 gives 8, and isShared 0
        // gives 0. Every other device gets 8.
        if (device.getId() >= 1000000 && device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11) {
            if (device.getCloudDevice().getIsShared() == 1) {
                if (device.getCloudDevice().getShareEnable() == 0) {
                    mView.get().setItemVisibility(801, 0);
                } else {
                    mView.get().setItemVisibility(801, 8);
                }
            } else {
                mView.get().setItemVisibility(801, 0);
            }
        } else {
            mView.get().setItemVisibility(801, 8);
        }

        // At a chosen channel of a multi-channel or cloud type 3 device, rows 100 and 108 get 8,
        // row 101 gets 0, and the stored channel name is shown: cloud by serial (the ip field) and
        // number, local by id and number.
        if (getSettingMode() != -1 &&
                (
                        (device.getChannelList() != null && device.getChannelList().size() > 1) ||
                                (device.getChannelCount() > 1) ||
                                (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 3)
                )) {
            mView.get().setItemVisibility(100, 8);
            mView.get().setItemVisibility(108, 8);
            mView.get().setItemVisibility(101, 0);
            if (device.getId() >= 1000000) {
                ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), getSettingMode());
                if (channelEntity != null) {
                    mView.get().showMessage(channelEntity.getName());
                }
            } else {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), getSettingMode());
                if (channel != null) {
                    mView.get().showMessage(channel.getName());
                }
            }
        }

        // Row 102 is only set for cloud devices. The first test shows it for types outside 2, 3,
        // 6, 7, 10 and 11 that have one channel or are opened at a channel. Type 12 fails that
        // only as a multi-channel whole-device view, and the else-if then shows it anyway: type 12
        // with 4 channels at mode -1 gets 0, while type 3 gets 8.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && (device.getCloudDevice().getChannelCount() <= 1 || getSettingMode() != -1)
                    && device.getCloudDevice().getDeviceType() != 11 && device.getCloudDevice().getDeviceType() != 2
                    && device.getCloudDevice().getDeviceType() != 3 && device.getCloudDevice().getDeviceType() != 7
                    && device.getCloudDevice().getDeviceType() != 10) {
                mView.get().setItemVisibility(102, 0);
            } else if (device.getCloudDevice().getDeviceType() == 12) {
                mView.get().setItemVisibility(102, 0);
            } else {
                mView.get().setItemVisibility(102, 8);
            }
        }

        // Row 105 needs a cloud id, either the whole-device view or a type 1 device with at most
        // one channel, and at least one of the three audio abilities; the abilities are only
        // logged inside.
        if (device.getId() >= 1000000 && (getSettingMode() == -1 || (device.getType() == 1 && device.getChannelCount() <= 1)) && (device.getCloudDevice().hasAbility("AudioEncodeControl") || device.getCloudDevice().hasAbility("AudioEncodeControlV2") || device.getCloudDevice().hasAbility("AECV3"))) {
            LogHelper.d("blue", "audio ability AudioEncodeControl = " + device.getCloudDevice().hasAbility("AudioEncodeControl"), null);
            LogHelper.d("blue", "audio ability AudioEncodeControlV2 = " + device.getCloudDevice().hasAbility("AudioEncodeControlV2"), null);
            LogHelper.d("blue", "audio ability AECV3 = " + device.getCloudDevice().hasAbility("AECV3"), null);
            mView.get().setItemVisibility(105, 0);
        } else {
            mView.get().setItemVisibility(105, 8);
        }

        // For cloud devices app platform 100 sets the motion setting text; app platform 101 sets
        // the multi-channel text and tips for the whole-device view of a multi-channel device. A
        // platform has one type, so at most one of these applies.
        if (device.getId() >= 1000000) {
            if (AppContext.getAppProvider().getPlatformType() == 100) {
                mView.get().setSubscribeText(mView.get().getContextInfo().getString(StringRes.fix_device_function_motion_setting));
            }
            if (AppContext.getAppProvider().getPlatformType() == 101 && getSettingMode() == -1 && device.getCloudDevice().getChannelCount() > 1) {
                mView.get().setSubscribeText(mView.get().getContextInfo().getString(StringRes.function_sub_multi));
                mView.get().setSubscribeTips(mView.get().getContextInfo().getString(StringRes.subscribe_manager_tips));
            }

            updateFunctionMenuVisibility();
            // Cloud type 5 sets level 8 and mode 0 like local types 1 to 4 below, and takes the
            // enabled flag from isAlarm.
            if (device.getCloudDevice().getDeviceType() == 5) {
                mView.get().setLevel(8);
                mView.get().setMode(0);
                mView.get().setEnabledFlag(device.isAlarm());
            }

        } else if (device.getType() != 3 && device.getType() != 2 && device.getType() != 1 && device.getType() != 4) {
            if (device.getType() == 0) {
                if (device.getChannelList() != null && device.getChannelList().size() > 1) {
                    mView.get().setSubscribeText(mView.get().getContextInfo().getString(StringRes.function_sub_multi));
                    mView.get().setSubscribeTips(mView.get().getContextInfo().getString(StringRes.subscribe_manager_tips));
                } else {
                    mView.get().setSubscribeText(mView.get().getContextInfo().getString(StringRes.alarmbox_alarm_check));
                }
            }
        } else {
            mView.get().setLevel(8);
            mView.get().setMode(0);

            // Local types 2, 3 and 4 follow the alarm flag. Type 1 is cast to DoorDevice and is
            // enabled when its subscribe value is 1; all other cases pass false.
            if ((device.getType() == 3 || device.getType() == 2 || device.getType() == 4) && device.isAlarm()) {
                mView.get().setEnabledFlag(true);
            } else if (device.getType() == 1 && ((DoorDevice) device).getSubscribe() == 1) {
                mView.get().setEnabledFlag(true);
            } else {
                mView.get().setEnabledFlag(false);
            }
        }

        // Row 104 is only set to 0 in this block, except the type 3 case below, which sets 8. A
        // multi-channel cloud device at a chosen channel shows it when that channel has CCR.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getChannelCount() > 1) {
                if (channelNum != -1) {
                    ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum);
                    LogHelper.d("blue", "channel ability = " + (channelEntity != null ? channelEntity.getAbility() : null), null);
                    if (channelEntity != null && channelEntity.hasAbility("CCR")) {
                        mView.get().setItemVisibility(104, 0);
                    }
                } else {
                    // For the whole-device view, non-type-3 devices and type 3 devices with an
                    // empty model or a model containing XVR are scanned and shown when any channel
                    // has CCR; other type 3 devices get 8.
                    if (device.getCloudDevice().getDeviceType() != 3||
                        TextUtils.isEmpty(device.getCloudDevice().getDeviceModel())||
                        device.getCloudDevice().getDeviceModel().toUpperCase().contains("XVR")) {
                        List<ChannelEntity> channelEntityList = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(device.getCloudDevice().getSN());
                        for (ChannelEntity channelEntity : channelEntityList) {
                            LogHelper.d("blue", "channel ability = " + channelEntity.getAbility(), null);
                            if (channelEntity.hasAbility("CCR")) {
                                mView.get().setItemVisibility(104, 0);
                                break;
                            }
                        }
                    }else {
                        mView.get().setItemVisibility(104, 8);
                    }
                }
            } else {
                // Single-channel cloud devices: types 13 and 14 need LinkDevAlarm or
                // LinkAccDevAlarm, and other types need CustomRing, type 15 excluded.
                if (device.getCloudDevice().getDeviceType() == 13 ||
                        device.getCloudDevice().getDeviceType() == 14) {
                    if (device.getCloudDevice().hasAbility("LinkDevAlarm") || device.getCloudDevice().hasAbility("LinkAccDevAlarm")) {
                        mView.get().setItemVisibility(104, 0);
                    }
                } else if (device.getCloudDevice().hasAbility("CustomRing")&& device.getCloudDevice().getDeviceType()!=15) {
                    mView.get().setItemVisibility(104, 0);
                }
            }
        }
        // These rows set 0 when the condition holds and 8 otherwise: 701 for devPlatform 2 type
        // 15, 106 for INLL except types 11 and 21, 201 for devPlatform 2 types 5 and 15, and 202
        // with 203 for devPlatform 2 type 6.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 15) {
            mView.get().setItemVisibility(701, 0);
        } else {
            mView.get().setItemVisibility(701, 8);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("INLL") && device.getCloudDevice().getDeviceType() != 11 && device.getCloudDevice().getDeviceType() != 21) {
            mView.get().setItemVisibility(106, 0);
        } else {
            mView.get().setItemVisibility(106, 8);
        }

        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2 && (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 15)) {
            mView.get().setItemVisibility(201, 0);
        } else {
            mView.get().setItemVisibility(201, 8);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
            mView.get().setItemVisibility(202, 0);
            mView.get().setItemVisibility(203, 0);
        } else {
            mView.get().setItemVisibility(202, 8);
            mView.get().setItemVisibility(203, 8);
        }
        // Rows 301 and 311 are for local type 3. Row 311 is only ever set to 0 here, so other
        // devices keep whatever it held before.
        if (device.getId() < 1000000 && device.getType() == 3) {
            mView.get().setItemVisibility(301, 0);
        } else {
            mView.get().setItemVisibility(301, 8);
        }
        if (device.getId() < 1000000 && device.getType() == 3) {
            mView.get().setItemVisibility(311, 0);
        }

        // Row 302 is 0 for devPlatform 2 cloud types 5 and 12, otherwise 8.
        if(device.getId() >= 1000000 &&device.getCloudDevice().getDevPlatform()==2&&(device.getCloudDevice().getDeviceType()==5||device.getCloudDevice().getDeviceType()==12)){
            mView.get().setItemVisibility(302, 0);
        }else{
            mView.get().setItemVisibility(302, 8);
        }

        // Rows 303, 802, 803, 304, 305 and 804 are only set to 0 in this method and never to 8, so
        // each keeps its earlier value when its cloud condition fails.
        if (device.getId() >= 1000000 && (device.getCloudDevice().getDeviceType() == 9 ||
                device.getCloudDevice().getDeviceType() == 8 || device.getCloudDevice().getDeviceType() == 21 ||
                device.getCloudDevice().getDeviceType() == 13 || device.getCloudDevice().getDeviceType() == 14 ||
                device.getCloudDevice().getDeviceType() == 15)) {
            mView.get().setItemVisibility(303, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 21
                && (device.getCloudDevice().hasAbility("WideDynamic") || device.getCloudDevice().hasAbility("WDRV2"))) {
            mView.get().setItemVisibility(802, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 21
                && device.getCloudDevice().hasAbility("TrackFollow")) {
            mView.get().setItemVisibility(803, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("SearchLight")) {
            mView.get().setItemVisibility(304, 0);
        }
        if (device.getId() >= 1000000 && (device.getCloudDevice().hasAbility("WhiteLight")||device.getCloudDevice().hasAbility("WLV2"))) {
            mView.get().setItemVisibility(305, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().hasAbility("Dormant")) {
            mView.get().setItemVisibility(804, 0);
        }

        // Row 306 is 0 for devPlatform 2 cloud types 6 and 21, otherwise 8.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2 && (device.getCloudDevice().getDeviceType() == 6 || device.getCloudDevice().getDeviceType() == 21)) {
            mView.get().setItemVisibility(306, 0);
        } else {
            mView.get().setItemVisibility(306, 8);
        }

        // Rows 307 and 309 move together for local type 2; row 310 is only set to 0, for local
        // type 4.
        if (device.getId() < 1000000 && device.getType() == 2) {
            mView.get().setItemVisibility(307, 0);
            mView.get().setItemVisibility(309, 0);
        } else {
            mView.get().setItemVisibility(307, 8);
            mView.get().setItemVisibility(309, 8);
        }
        if (device.getId() < 1000000 && device.getType() == 4) {
            mView.get().setItemVisibility(310, 0);
        }

        // These three checks set rows 600, 601 and 602 to 0 for cloud type 11 and never to 8.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(600, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(601, 0);
        }
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 11) {
            mView.get().setItemVisibility(602, 0);
        }

        // Row 401 is only ever set to 8 here: for cloud types 6 and 11 and for local types 2 and
        // 3.
        if (device.getId() >= 1000000 && (device.getCloudDevice().getDeviceType() == 6 || device.getCloudDevice().getDeviceType() == 11)) {
            mView.get().setItemVisibility(401, 8);
        }
        if (device.getId() < 1000000 && (device.getType() == 3 || device.getType() == 2)) {
            mView.get().setItemVisibility(401, 8);
        }

        // Row 402 is 0 only for cloud devices whose devPlatform is not 0 and whose type is not 6.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() != 0 && device.getCloudDevice().getDeviceType() != 6) {
                mView.get().setItemVisibility(402, 0);
            } else {
                mView.get().setItemVisibility(402, 8);
            }
        } else {
            mView.get().setItemVisibility(402, 8);
        }

        // Cloud row 407 needs DHPenetrate and a type outside 5, 6, 9, 11, 15 and 21, and then the
        // name is queried through the cloud helper. Local type 0 gets 8 and refreshes the local
        // helper.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 5
                    && device.getCloudDevice().getDeviceType() != 15 && device.getCloudDevice().getDeviceType() != 11
                    && device.getCloudDevice().getDeviceType() != 9 && device.getCloudDevice().getDeviceType() != 21
                    && device.getCloudDevice().hasAbility("DHPenetrate")) {
                mView.get().setItemVisibility(407, 0);
                cloudController.queryDeviceName(device);
            } else {
                mView.get().setItemVisibility(407, 8);
            }
        } else if (device.getType() == 0) {
            mView.get().setItemVisibility(407, 8);
            localController.refresh();
        } else {
            mView.get().setItemVisibility(407, 8);
        }

        // Row 403 is only set to 8 here: for cloud devices without WLAN or of type 11, and for
        // every local device.
        if (device.getId() >= 1000000) {
            if (!device.getCloudDevice().hasAbility("WLAN") || device.getCloudDevice().getDeviceType() == 11) {
                mView.get().setItemVisibility(403, 8);
            }
        } else {
            mView.get().setItemVisibility(403, 8);
        }

        // Row 404 needs devPlatform 2, a type outside 6, 11, 13 and 14, and no TCM ability;
        // encrypt mode 1 shows the open label, any other mode an empty string.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 11 && device.getCloudDevice().getDeviceType() != 13 && device.getCloudDevice().getDeviceType() != 14 && !device.getCloudDevice().hasAbility("TCM")) {
            mView.get().setItemVisibility(404, 0);
            mView.get().showVideoEncryption(device.getCloudDevice().getEncryptMode() == 1 ? mView.get().getContextInfo().getString(StringRes.common_button_open) : "");
        } else {
            mView.get().setItemVisibility(404, 8);
        }
        // Row 405 is 0 for cloud devices except devPlatform 2 type 6, and 8 for local ones; row
        // 406 is 0 for cloud devices unless devPlatform is 0, and for local type 1.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                mView.get().setItemVisibility(405, 8);
            } else {
                mView.get().setItemVisibility(405, 0);
            }
        } else {
            mView.get().setItemVisibility(405, 8);
        }
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDevPlatform() == 0) {
                mView.get().setItemVisibility(406, 8);
            } else {
                mView.get().setItemVisibility(406, 0);
            }
        } else if (device.getType() == 1) {
            mView.get().setItemVisibility(406, 0);
        } else {
            mView.get().setItemVisibility(406, 8);
        }

        // Row 501 is 0 for cloud types outside the ten listed and for local types outside 1 to 4;
        // the lite check and the type 16 block below may still set it to 8.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 5
                    && device.getCloudDevice().getDeviceType() != 8 && device.getCloudDevice().getDeviceType() != 9
                    && device.getCloudDevice().getDeviceType() != 21 && device.getCloudDevice().getDeviceType() != 11
                    && device.getCloudDevice().getDeviceType() != 12 && device.getCloudDevice().getDeviceType() != 13
                    && device.getCloudDevice().getDeviceType() != 14 && device.getCloudDevice().getDeviceType() != 15) {
                mView.get().setItemVisibility(501, 0);
            } else {
                mView.get().setItemVisibility(501, 8);
            }
        } else if (device.getType() != 1 && device.getType() != 2 && device.getType() != 3 && device.getType() != 4) {
            mView.get().setItemVisibility(501, 0);
        } else {
            mView.get().setItemVisibility(501, 8);
        }
        // Row 504 is only set for cloud devices: 0 for types other than 19 that have LocalStorage
        // or MultipleLocalStorage, else 8.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 19 && (device.getCloudDevice().hasAbility("LocalStorage")
                    || device.getCloudDevice().hasAbility("MultipleLocalStorage"))) {
                mView.get().setItemVisibility(504, 0);
            } else {
                mView.get().setItemVisibility(504, 8);
            }
        }
        // The lite version sets 501 to 8 after it was decided above, but leaves 502 as decided
        // below.
        if (AppContext.getPreferenceProvider().isLiteVersion()) {
            mView.get().setItemVisibility(501, 8);
        }
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().getDeviceType() != 5
                    && device.getCloudDevice().getDeviceType() != 8 && device.getCloudDevice().getDeviceType() != 9
                    && device.getCloudDevice().getDeviceType() != 21 && device.getCloudDevice().getDeviceType() != 11
                    && device.getCloudDevice().getDeviceType() != 12 && device.getCloudDevice().getDeviceType() != 13
                    && device.getCloudDevice().getDeviceType() != 14 && device.getCloudDevice().getDeviceType() != 15) {
                mView.get().setItemVisibility(502, 0);
            } else {
                mView.get().setItemVisibility(502, 8);
            }
        } else if (device.getType() != 1 && device.getType() != 2 && device.getType() != 3 && device.getType() != 4) {
            mView.get().setItemVisibility(502, 0);
        } else {
            mView.get().setItemVisibility(502, 8);
        }
        // Row 503 is 0 only for local type 0.
        if (device.getId() < 1000000 && device.getType() == 0) {
            mView.get().setItemVisibility(503, 0);
        } else {
            mView.get().setItemVisibility(503, 8);
        }

        // First title refresh. Rows changed after this point are covered by the second call at the
        // end.
        mView.get().refreshGroupTitles();
        // For cloud type 11 the second argument is false in every branch: the third runs only when
        // isShared is not 1, so its expression is false too, and only the first branch also turns
        // the switch off. Other cloud types pass the shared-and-enabled test. Local devices query
        // status instead.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getDeviceType() == 11) {
                if (device.getCloudDevice().getIsShared() == 1 && device.getCloudDevice().getShareEnable() != 0) {
                    mView.get().setTripleOptions("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()), false, false);
                    mView.get().setSwitch(false);
                } else if (device.getCloudDevice().getIsShared() == 1 && device.getCloudDevice().getShareEnable() == 0) {
                    mView.get().setTripleOptions("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()), false, false);
                } else {
                    mView.get().setTripleOptions("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()), (device.getCloudDevice().getIsShared() == 1 && device.getCloudDevice().getShareEnable() != 0), false);
                }
            } else {
                mView.get().setTripleOptions("false".equalsIgnoreCase(device.getCloudDevice().getIsOnline()), (device.getCloudDevice().getIsShared() == 1 && device.getCloudDevice().getShareEnable() != 0), false);
            }
        } else {
            queryDeviceStatus();
        }
        // Cloud type 12 with a non-empty owner token asks the view to refresh the page.
        if (device.getId() >= 1000000 && !TextUtils.isEmpty(device.getCloudDevice().getOwnerToken()) && device.getCloudDevice().getDeviceType() == 12) {
            mView.get().refreshPage();
        }
        // Index A: on app platform 101, cloud devices with Reboot get 0, or 8 at a chosen channel
        // of a multi-channel device; the next check then sets 8 for that same case on any device.
        if (AppContext.getAppProvider().getPlatformType() == 101 && device.getId() >= 1000000 && device.getCloudDevice().hasAbility("Reboot")) {
            if (device.getChannelCount() > 1 && channelNum != -1) {
                mView.get().setIndexA(8);
            } else {
                mView.get().setIndexA(0);
            }
        }
        if (device.getChannelCount() > 1 && channelNum != -1) {
            mView.get().setIndexA(8);
        }

        // Cloud type 16 overrides earlier rows: 104, 308, 501 and 502 to 8 and 702 to 0.
        if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() == 16) {
            mView.get().setItemVisibility(104, 8);
            mView.get().setItemVisibility(308, 8);
            mView.get().setItemVisibility(702, 0);
            mView.get().setItemVisibility(501, 8);
            mView.get().setItemVisibility(502, 8);
        }

        // Pair flags are true only with deposit enabled, no guest mode, an online unshared cloud
        // device outside types 5, 6, 12 and 15 with DHPenetrate, and the stored country flag,
        // which defaults to true. The second flag is whether the intent carried a deposit string.
        if (AppContext.getPreferenceProvider().isDepositEnabled() && !AppContext.getAppProvider().isGuestMode() &&
                device.getId() >= 1000000 &&
                device.getCloudDevice() != null && (device.getCloudDevice().getIsShared() != 1) &&
                device.getCloudDevice().getDeviceType() != 6 &&
                device.getCloudDevice().getDeviceType() != 12 &&
                device.getCloudDevice().getDeviceType() != 5 &&
                device.getCloudDevice().getDeviceType() != 15 &&
                ("true".equalsIgnoreCase(device.getCloudDevice().getIsOnline())) &&
                device.getCloudDevice().hasAbility("DHPenetrate") &&
                (Boolean) SPUtils.get("select_country_support_deposit","is_support_deposit",Boolean.TRUE)) {
            mView.get().setPairFlags(true, !TextUtils.isEmpty(deposit));
        } else {
            mView.get().setPairFlags(false, false);
        }
        // Rows 807 and 808 follow the AlarmPIRV2 and AIFIRECONTROL abilities and are only set for
        // cloud devices.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().hasAbility("AlarmPIRV2") ) {
                mView.get().setItemVisibility(807, 0);
            } else {
                mView.get().setItemVisibility(807, 8);
            }
        }
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().hasAbility("AIFIRECONTROL") ) {
                mView.get().setItemVisibility(808, 0);
            } else {
                mView.get().setItemVisibility(808, 8);
            }
        }

        // Rows 805 and 806 always move together. Cloud devices need app platform 101, DHPenetrate
        // and type 2, 7, 18 or 22, or 3 and 10 when singleChannel, and are then hidden at a chosen
        // channel of a multi-channel or type 3 device. Local type 0 with deviceType outside 1 to 3
        // shows them when singleChannel or one channel.
        if (device.getId() >= 1000000) {
            if (AppContext.getAppProvider().getPlatformType() == 101 && device.getCloudDevice() != null &&
                    device.getCloudDevice().hasAbility("DHPenetrate") &&
                    (device.getCloudDevice().getDeviceType() == 2 ||
                            isSettingEnabled() && (device.getCloudDevice().getDeviceType() == 3 || device.getCloudDevice().getDeviceType() == 10) ||
                            device.getCloudDevice().getDeviceType() == 7 ||
                            device.getCloudDevice().getDeviceType() == 18 ||
                            device.getCloudDevice().getDeviceType() == 22)) {
                if (getSettingMode() != -1 &&
                        ((device.getChannelList() != null && device.getChannelList().size() > 1) ||
                                (device.getChannelCount() > 1) ||
                                (device.getCloudDevice() != null &&
                                        device.getCloudDevice().getDeviceType() == 3))) {
                    mView.get().setItemVisibility(806, 8);
                    mView.get().setItemVisibility(805, 8);
                } else {
                    mView.get().setItemVisibility(806, 0);
                    mView.get().setItemVisibility(805, 0);
                }
            } else {
                mView.get().setItemVisibility(806, 8);
                mView.get().setItemVisibility(805, 8);
            }
        } else if (device.getType() == 0 &&
                device.getDeviceType() != 1 && device.getDeviceType() != 2 && device.getDeviceType() != 3) {
            if (isSettingEnabled()) {
                mView.get().setItemVisibility(806, 0);
                mView.get().setItemVisibility(805, 0);
            } else if (device.getChannelCount() == 1) {
                mView.get().setItemVisibility(806, 0);
                mView.get().setItemVisibility(805, 0);
            } else {
                mView.get().setItemVisibility(806, 8);
                mView.get().setItemVisibility(805, 8);
            }
        } else {
            mView.get().setItemVisibility(806, 8);
            mView.get().setItemVisibility(805, 8);
        }
        mView.get().refreshGroupTitles();
    }

    @Override
    public boolean isPermissionGranted() {
        // True for the ten listed cloud device types only; it needs a cloud record, as
        // getCloudDevice is dereferenced without a check.
        return device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 8
                || device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 21
                || device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 13
                || device.getCloudDevice().getDeviceType() == 15 || device.getCloudDevice().getDeviceType() == 16
                || device.getCloudDevice().getDeviceType() == 18 || device.getCloudDevice().getDeviceType() == 22;
    }

    @Override
    public boolean isSettingSaved() {
        // The stored record is looked up by serial; a stored type 11 record gives false at once.
        DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(device.getCloudDevice().getSN());
        if (deviceEntity != null && deviceEntity.getDeviceType() == 11) {
            return false;
        }
        // Otherwise channel 0 of that serial must be stored and have the seniorConfigure or
        // configure function; a missing channel gives false.
        ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                .getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
        if (channelEntity == null) {
            return false;
        }
        return channelEntity.hasFunction("seniorConfigure") || channelEntity.hasFunction("configure");
    }

    @Override
    public boolean isSettingEnabled() {
        // Returns the flag worked out from the intent in dispatchIntentData, not a fresh check.
        return singleChannel;
    }

    @Override
    public CurWifiInfo getWifiInfo() {
        return cloudController.getCurWifiInfo();
    }

    @Override
    public void loadStorageInfo(String sn) {
        // The handler hides the wait dialog on any message. what 0x01 carries the list of channel
        // ids; any other message is read as a count in arg1.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        fetchChannelIdList(sn, new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                DevicePresenter.this.mView.get().hideProgressDialog();
                if (msg.what == 0x01) {
                    List<Long> channelIds = (List<Long>) msg.obj;
                    DevicePresenter.this.mView.get().showIdList(channelIds);
                } else {
                    DevicePresenter.this.mView.get().setCount(msg.arg1);
                }
            }
        });
    }

    @Override
    public void applyPermissions(ArrayList<String> permissionOperation, List<Integer> opcodes, String[] permissions) {
        // Maps each opcode to one of the first three permissions: 4 to index 0, 1 to index 1, 5 to
        // index 2. Other codes add nothing and repeats add repeats; for example [1, 4, 9, 4]
        // appends permissions[1], permissions[0], permissions[0].
        for (Integer opt : opcodes) {
            if (opt == 4) {
                permissionOperation.add(permissions[0]);
            } else if (opt == 1) {
                permissionOperation.add(permissions[1]);
            } else if (opt == 5) {
                permissionOperation.add(permissions[2]);
            }
        }
    }

    @Override
    public boolean isFillLightValid(FillLightLightConfigModel model) {
        // Mode 5 needs a non-empty AI mix list, 4 an infrared list and 2 a white light list; any
        // other mode, or a null list, gives false.
        if (model.getCurrentSelectMode() == 5) {
            if (model.getAIMixLightModeList() != null &&
                    model.getAIMixLightModeList().size() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (model.getCurrentSelectMode() == 4) {
            if (model.getInfraredLightModeList() != null &&
                    model.getInfraredLightModeList().size() > 0) {
                return true;
            } else {
                return false;
            }
        } else if (model.getCurrentSelectMode() == 2) {
            if (model.getWhiteLightModeList() != null &&
                    model.getWhiteLightModeList().size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void fetchSettings() {
        // Shared cloud devices are unshared, other cloud devices are unbound, and local devices go
        // to the deposit delete dialog.
        if (device.getId() >= 1000000) {
            if (device.getCloudDevice().getIsShared()==1) {
                confirmUnshareDevice(device);
            } else {
                confirmRemoveMissingDevice(device);
            }
        } else {
            confirmDeleteWithDeposit(device);
        }
    }

    protected void confirmUnshareDevice(final Device device) {
        // The top device entry is removed when delete is tapped, before the unshare task runs.
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(StringRes.dev_msg_delete)
                .setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int i) {
                        DeviceManager.instance().deleteTopDeviceByIpAndUserName(device.getIp(),AppContext.getAccountProvider().getUsername(3));
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        List devices = new ArrayList<>();
                        devices.add(device.getCloudDevice());
                        // App platform 100 sends the numeric user id as a string, other platforms
                        // the open user id; the result comes back through onShareConfigResult.
                        UnShareConfigTask task =
                                new UnShareConfigTask(AppContext.getAppProvider().getPlatformType() == 100 ? String.valueOf(AppContext.getUserProvider().getUserId())
                                        : AppContext.getUserProvider().getUserInfo().getOpenUserId(), devices, DevicePresenter.this);
                        // Each call creates a new cached thread pool for the task.
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
                    }
                })
                .show();
    }

    protected void confirmRemoveMissingDevice(final Device device) {
        new CommonAlertDialogWithTitle.Builder(mView.get().getActivity())
                .setTile(StringRes.message_linkage_devicenotfound)
                .setCancelable(false)
                .setMessage(StringRes.function_delete_with_deposit2)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialogWithTitle dialog, int i) {
                        // As in confirmUnshareDevice, the top device entry is removed on confirm,
                        // before the unbind runs.
                        DeviceManager.instance().deleteTopDeviceByIpAndUserName(device.getIp(),AppContext.getAccountProvider().getUsername(3));
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        unbindCloudDevice(device);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, null)
                .show();
    }

    private void unbindCloudDevice(final Device device) {
        new UnBindDeviceTask(device.getCloudDevice().getSN(), device, new UnBindDeviceTask.OnUnBindDeviceResultListener() {
            @Override
            public void onUnBindDeviceResult(int retCode) {
                // 20000 is the only success code; any other code hides the dialog, shows an error
                // toast and keeps the page open.
                if (retCode != 20000) {
                    mView.get().hideProgressDialog();
                    mView.get().showToastInfo(StringRes.cloud_delete_device_error, 0);
                } else {
                    // The server is told about the unbind on its own thread, and nothing waits for
                    // it.
                    notifyCloudUnbind(device.getCloudDevice().getSN());
                    // Stored records are cleared only with a non-empty user token; either way the
                    // page sends the deleted event and closes.
                    if (!TextUtils.isEmpty(AppContext.getUserProvider().getToken())) {
                        LoginModule.instance().logOut(device.getId());
                        String userName = AppContext.getAccountProvider().getUsername(3);
                        DeviceDao.getInstance(mView.get().getActivity(), userName)
                                .deleteById(device.getCloudDevice().getId());
                        ChannelDao.getInstance(mView.get().getActivity(), userName)
                                .deleteBySn(device.getCloudDevice().getSN());
                        if (device.getCloudDevice().getDeviceType() == 11) {
                            AlarmPartDao.getInstance(mView.get().getActivity(), userName)
                                    .delAllArcDeviceGateWayPartsByDeviceSn(device.getCloudDevice().getSN());
                        }
                        // Preference data is cleared with type 0 for every cloud device, whatever
                        // its real type.
                        AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), 0);
                        DeviceManager.instance().deleteDDNSConfigByDevice(device);
                        AppContext.getMessageProvider().deleteDeviceMessages(0, device.getCloudDevice().getSN());
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", device.getCloudDevice().getSN());
                        new DeviceManagerCommonEvent("device_delete_cloud_action", bundle).notifyEvent();
                    }
                    mView.get().hideProgressDialog();
                    notifyDeviceDeleted();
                    mView.get().finishPage();
                }
            }
        }).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    private void notifyCloudUnbind(final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A BusinessException from this call is printed and dropped; nothing reaches
                    // the view.
                    AppContext.getDeviceService().notifyUnbind(sn, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onShareConfigResult(int retCode) {
        mView.get().hideProgressDialog();
        // 20000 means the unshare succeeded. Only then are the stored device, its channels, its
        // gateway parts for type 11, and its DDNS config removed.
        if(retCode == 20000){
            DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                    .deleteById(getDevice().getCloudDevice().getId());
            ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                    .deleteBySn(getDevice().getCloudDevice().getSN());
            if(getDevice().getCloudDevice().getDeviceType() == 11) {
                AlarmPartDao.getInstance(mView.get().getActivity(), AppContext.getAccountProvider().getUsername(3))
                        .delAllArcDeviceGateWayPartsByDeviceSn(getDevice().getCloudDevice().getSN());
            }
            DeviceManager.instance()
                    .deleteDDNSConfigByDevice(getDevice());
            // The deleted event and the cloud delete event with the serial go out before the page
            // closes; on failure the page stays open with a toast.
            notifyDeviceDeleted();
            Bundle bundle = new Bundle();
            bundle.putString("sn", getDevice().getCloudDevice().getSN());
            DeviceManagerCommonEvent deviceManagerCommonEvent = new DeviceManagerCommonEvent("device_delete_cloud_action", bundle);
            deviceManagerCommonEvent.notifyEvent();
            mView.get().finishPage();
        } else {
            mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);
        }
    }

    @Override
    public int checkWifiPermission(String state, String[] permissions){
        // Reverse of applyPermissions for Wi-Fi: permissions[0] gives 4, [1] gives 1, [2] gives 5,
        // and no match gives 0. Checks run in index order, so if two entries are equal the lower
        // index wins.
        int operation = 0;
        if (permissions[0].equals(state)) {
            operation = 4;
        } else if (permissions[1].equals(state)) {
            operation = 1;
        } else if (permissions[2].equals(state)) {
            operation = 5;
        }
        return operation;
    }

    @Override
    public int checkFillLightPermission(FillLightLightConfigModel mFillLightConfigModel, ArrayList<String> permissionOperation, String[] permissions){
        // Finds where the model's current operation sits in the built list: operation 4, 1 or 5
        // looks up permissions[0], [1] or [2], and indexOf gives -1 when absent. Other operations
        // give 0. Example: list [permissions[1], permissions[0]] with operation 4 gives 1.
        int defaultIndex = 0;
        if (mFillLightConfigModel.getCurrentSelectOperation() == 4) {
            defaultIndex = permissionOperation.indexOf(permissions[0]);
        } else if (mFillLightConfigModel.getCurrentSelectOperation() == 1) {
            defaultIndex = permissionOperation.indexOf(permissions[1]);
        } else if (mFillLightConfigModel.getCurrentSelectOperation() == 5) {
            defaultIndex = permissionOperation.indexOf(permissions[2]);
        }
        return defaultIndex;
    }

    @Override
    public int checkCameraPermission(String state, String[] permissions){
        // Camera uses a different mapping from checkWifiPermission: permissions[0] gives 5, [1]
        // gives 2, [2] gives 4, and no match gives 0.
        int operation = 0;
        if (permissions[0].equals(state)) {
            operation = 5;
        } else if (permissions[1].equals(state)) {
            operation = 2;
        } else if (permissions[2].equals(state)) {
            operation = 4;
        }
        return operation;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    private void clearWiredZoneConfig(Device device) {
        // Resets zone slots 1 to 8 of the device's file to an empty serial and name and channel id
        // -1, which getWiredZoneChannelMap drops, so a later preview gets no ids. The edit is
        // committed inside the loop, once per slot.
        SharedPreferences sp =
                AppContext.getAppProvider().getAppContext()
                        .getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
        if (sp == null)
            return;
        SharedPreferences.Editor edit = sp.edit();
        for (int i = 1; i < 9; i++) {
            edit.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
            edit.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
            edit.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
            edit.commit();
        }
    }

    protected void confirmDeleteWithDeposit(final Device device) {
        // The delete listener is built before the dialog; tapping delete removes the top device
        // entry with a null user name and then runs that listener with the same dialog and index.
        final CommonAlertDialog.OnClickListener deleteListener = new DeleteDeviceClickListener(this, device);
        new CommonAlertDialog.Builder(mView.get().getActivity())
                .setMessage(StringRes.function_delete_with_deposit1)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog alertDialog, int i) {
                        DeviceManager.instance().deleteTopDeviceByIpAndUserName(device.getIp(),null);
                        deleteListener.onClick(alertDialog, i);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                    }
                })
                .show();
    }

    // cancels the device's push registration first and deletes the local device only if that succeeded
    protected void stopPushAndDeleteDevice(final Device device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String registerId = AppContext.getAlarmPushProvider().getRegisterId();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                boolean cancelled;
                int result;
                // Type 2 reports through a boolean and sets result to Integer.MIN_VALUE, so only
                // cancelled can let it pass; other types set cancelled false, so only result 0
                // lets them pass. Example: type 0 with result 0 deletes, type 2 with cancelled
                // false stops.
                if (device.getType() == 2) {
                    // The app id is the package name with dots turned into underscores plus
                    // _alarmbox; for example a.b.c gives a_b_c_alarmbox.
                    cancelled = AppContext.getAlarmPushProvider().cancelAlarmBoxPush(loginHandle.handle, registerId,
                            mView.get().getActivity().getPackageName().replace(".", "_") + "_alarmbox", 1000L,
                            3, device.getUid(), device.getDeviceName(), "");
                    result = Integer.MIN_VALUE;
                } else {
                    IN_PushAlarmStop stop = new IN_PushAlarmStop();
                    stop.strRegisterID = registerId;
                    result = NetSdkFacade.instance().stopPushAlarm(loginHandle.handle, stop);
                    cancelled = false;
                }
                // On failure nothing is deleted; if the view still exists the dialog is hidden and
                // the cancel push dialog is shown.
                if (!cancelled && result != 0) {
                    if (mView != null && mView.get() != null) {
                        mView.get().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mView.get().hideProgressDialog();
                                mView.get().showCancelPushDialog();
                            }
                        });
                    }
                    return;
                }
                // Unlike loadDeviceSetting, this also removes the DDNS config and logs out only
                // after the stores are cleared rather than first.
                DeviceManager.instance().deleteDDNSConfigByDevice(device);
                DeviceManager.instance().delDeviceById(device.getId());
                ChannelManager.instance().deleteChannelsByDid(device.getId());
                PushManager.instance().delPushByDeviceId(device.getId());
                Bundle bundle = new Bundle();
                bundle.putString("uid", device.getUid());
                new DeviceManagerCommonEvent("device_delete_local_action", bundle).notifyEvent();
                if (device.getType() == 0) {
                    AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), device.getType());
                } else if (device.getType() == 1) {
                    AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), device.getType());
                } else if (device.getType() == 2) {
                    AlarmPartStore.getInstance().deleteByIp(device.getIp());
                    AlarmPartStore.getInstance().deleteGatewayInfos(device.getIp());
                } else if (device.getType() == 3) {
                    clearWiredZoneConfig(device);
                }
                if (device.getType() != 2 && device.getType() != 3) {
                    DeviceStore.getInstance().deleteById(device.getId());
                } else {
                    DeviceStore.getInstance().deleteByUid(device.getUid());
                }
                LoginModule.instance().logOut(device.getId());
                if (mView != null && mView.get() != null) {
                    mView.get().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.get().hideProgressDialog();
                            notifyDeviceDeleted();
                            mView.get().finishPage();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setChannelIndex(int i) {
        localController.setChannelIndex(i, device);
    }

    /**
     * Start and end are handed to the model and, on success, echoed to setRangeValues; a missing
     * view returns before any dialog or query.
     */
    public void updateLocalSettings(Context activity, final int start, final int end) {
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler mDHBusinessHandler = new LCBusinessHandler(activity) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // 0x01 shows the range, 3014 closes the page, and any other what reports failure
                // through showWifiConfigFailed.
                switch (msg.what) {
                    case 0x01:
                        mView.get().setRangeValues(start, end);
                        break;
                    case 3014:
                        mView.get().finishPage();
                        break;
                    default:
                        mView.get().showWifiConfigFailed();
                        break;
                }
            }
        };
        deviceModel.queryDeviceRecords(device, getSettingMode(), start, end, mDHBusinessHandler);
    }

    /**
     * Same as updateLocalSettings but without the 3014 case; with no cloud record no query is
     * sent.
     */
    private void updateCloudSettings(Context context, int index, final int start, final int end) {
        if (mView == null || mView.get() == null) {
            return;
        }
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler mDHBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 0x01) {
                    mView.get().setRangeValues(start, end);
                } else {
                    mView.get().showWifiConfigFailed();
                }
            }
        };
        if (device != null && device.getCloudDevice() != null) {
            deviceModel.queryRecords(device.getCloudDevice().getSN(), index, start, end, mDHBusinessHandler);
        }
    }

    @Override
    public int getSettingMode() {
        // The selected channel, or -1 for the whole device, as set in dispatchIntentData.
        return channelNum;
    }

    private void notifyDeviceDeleted() {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
    }

    private void startPlay(Bundle mOut, int index) {
        // Every play started through here turns the play page's settings off and sets
        // play_show_none.
        mOut.putBoolean("play_show_settings", false);
        mOut.putBoolean("play_show_none", true);
        AppContext.getPlayProvider().startPlay(mOut, index);
    }

    private void addDeviceWithLoginMode(LoginHandle loginHandle, LinkedList<Device> failedDeviceList) {
        // Repeats the caller's 199 check, so for any other code nothing happens.
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> loginParamList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(failedDeviceList);
            LoginSAASModule.instance().addDeviceWithNewMode(loginParamList, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Counts channels with a stored entity whose name is not exactly Channel 01; channels without
     * an entity are skipped. Example: Channel 01, Channel 02, Gate and one without an entity give
     * 2.
     */
    private int countNamedChannels(ArrayList<Channel> channels) {
        if (channels == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getChannelEntity() != null) {
                if (!"Channel 01".equals(channels.get(i).getChannelEntity().getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void handleArgs(String type, Bundle args) {
        // Events for other devices are ignored; an event without deviceId reads as -1.
        int deviceId = args.getInt("deviceId", -1);
        if (deviceId != device.getId()) {
            return;
        }
        // Any matching event hides the wait dialog shown by setOptionF, even when the type string
        // matches none of the four below.
        mView.get().hideProgressDialog();
        if ("message_subscribe_success".equals(type)) {
            mView.get().showToastInfo(StringRes.push_push_success);
            mView.get().setActive(true);
        } else if ("message_subscribe_failed".equals(type)) {
            mView.get().showToastInfo(StringRes.push_push_failed);
        } else if ("message_cancel_subscribe_success".equals(type)) {
            mView.get().showToastInfo(StringRes.push_cancel_push);
            mView.get().setActive(false);
        } else if ("message_cancel_subscribe_failed".equals(type)) {
            mView.get().showToastInfo(StringRes.push_cancel_push_failed);
        }
    }

    /**
     * Runs on worker threads. Cloud ids log in with the stored record and the user token, local
     * ids with the manager's device. On failure a toast with the error message is shown and 0 is
     * returned, which callers treat as failure.
     */
    private long loginAndGetHandle(int deviceId) {
        LoginHandle loginHandle = null;
        if (deviceId >= 1000000) {
            String userName = AppContext.getAccountProvider().getUsername(3);
            DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), userName).getDeviceById(deviceId - 1000000);
            loginHandle = LoginModule.instance().getLoginCloudHandle(deviceEntity, AppContext.getUserProvider().getToken());
            if (loginHandle.handle == 0) {
                // The SDK's last error is only logged, for cloud logins.
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null);
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(AppContext.getAppProvider().getErrorMessage(loginHandle.errorCode, AppContext.getAppProvider().getAppContext()));
                return loginHandle.handle;
            }
        } else {
            Device localDevice = DeviceManager.instance().getDeviceByID(deviceId);
            loginHandle = LoginModule.instance().getLoginHandle(localDevice);
            if (loginHandle.handle == 0) {
                LogHelper.i("blue", "login devcie failed:" + deviceId, null);
                mView.get().showToastInfo(AppContext.getAppProvider().getErrorMessage(loginHandle.errorCode, AppContext.getAppProvider().getAppContext()));
                return loginHandle.handle;
            }
        }
        return loginHandle.handle;
    }

    private void startDeviceDetailActivity(int alarmInCount, int deviceId) {
        // On app platform 101 the cloud branch hands over to the cloud helper's subscribe config
        // and opens no page here. Otherwise the intent puts the offset back: record 42 gives
        // deviceId 1000042.
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            if (AppContext.getAppProvider().getPlatformType() == 101) {
                cloudController.loadSubscribeConfig(getSettingMode(), deviceEntity);
            } else {
                Intent intent = new Intent();
                intent.putExtra("isDirectVTO", false);
                intent.putExtra("name", deviceEntity.getDeviceName());
                intent.putExtra("deviceId", deviceEntity.getId() + 1000000);
                intent.putExtra("uid", device.getUid());
                intent.putExtra("alarmInCount", alarmInCount);
                intent.putExtra("channelNum", channelNum);

                mView.get().startPageForResult(intent, 0, AppContext.getAlarmPushProvider().getCloudAlarmActivity());
            }
        } else {
            // The local page also gets the capability flags and face group info from
            // loadPushCapabilities; isDirectVTO is true only for a device with a VTO and one
            // channel.
            Device localDevice = DeviceManager.instance().getDeviceByID(deviceId);
            Intent intent = new Intent();
            intent.putExtra("isDirectVTO", localDevice.isHasVTO() && localDevice.getChannelCount() == 1);
            intent.putExtra("name", localDevice.getDeviceName());
            intent.putExtra("deviceId", localDevice.getId());
            intent.putExtra("uid", device.getUid());
            intent.putExtra("alarmInCount", alarmInCount);
            intent.putExtra("supportPushEventSchedule", supportPushEventSchedule);
            intent.putExtra("supportRPCPush", supportRPCPush);
            intent.putExtra("supportFaceDB", supportFaceDB);
            intent.putExtra("faceDBInfo", faceDBInfo);
            intent.putExtra("channelNum", channelNum);

            mView.get().startPageForResult(intent, 0, AppContext.getAlarmPushProvider().getLocalAlarmActivity());
        }
    }

    /**
     * Reads the mobile pusher caps. Notification support enables the face comparison check, and
     * only then is the face group lookup tried. faceDBInfo is replaced on every call, but
     * supportFaceDB is never reset, so one positive check keeps it true for later calls.
     */
    public void loadPushCapabilities(long loginHandle) {
        NET_OUT_GET_MOBILE_PUSHER_CAPS rpcCaps = NetSdkFacade.instance().getMobilePusherCaps(loginHandle);
        supportPushEventSchedule = rpcCaps.bPushEventSchedule;
        LogHelper.d("blue", "mSupportPushEventSchedule = " + supportPushEventSchedule, null);
        supportRPCPush = rpcCaps.bAddNotification;
        LogHelper.d("blue", "mSupportRPCPush = " + supportRPCPush, null);

        faceDBInfo = new NET_OUT_FIND_GROUP_INFO(20);
        if (rpcCaps.bAddNotification) {
            if (NetSdkFacade.instance().isEventSupported(loginHandle, device.getChannelCount(), "FaceComparision")) {
                supportFaceDB = true;
                if (NetSdkFacade.instance().findFaceGroupInfo(loginHandle, faceDBInfo)) {
                    LogHelper.d("blue", "face db get success", null);
                } else {
                    LogHelper.d("blue", "face db get failed", null);
                }
                LogHelper.d("blue", "mSupportFaceDB = " + supportFaceDB, null);
            }
        }
    }

    @Override
    public void showLoadingSetting() {
        cloudController.checkDeviceStatus(getDevice());
    }

    @Override
    public void hideLoadingSetting() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The listener is set before the query, so each disk state reported calls showDiskState
        // with its disk id.
        HardDiskManager.instance().setListener(new HardDiskManager.HardDiskStateListener() {
            @Override
            public void onHardDiskState(int diskId, SDK_HARDDISK_STATE state) {
                mView.get().showDiskState(diskId, state);
            }
        });
        HardDiskManager.instance().queryState(device);
    }

    @Override
    public void leaveSetting() {
        cloudController.loadTrackFollow(device);
    }

    public void queryDeviceSetting(Device device) {
        cloudController.queryDeviceName(device);
    }

    protected String buildEncryptedDeviceKey(Device device) {
        // The type label defaults to CCTV, which also covers types 3, 4 and any other value.
        String deviceType = "CCTV";
        switch (device.getType()) {
            case 0:
                deviceType = "CCTV";
                break;
            case 2:
                deviceType = "ALARM";
                break;
            case 1:
                deviceType = "DOOR";
                break;
        }

        String src = "";
        // deviceType 0 to 5 builds ip_label, with the port inserted for 3; any other value leaves
        // the source empty. Example: ip host, port 8000, type 2 and deviceType 3 give
        // host_8000_ALARM.
        switch (device.getDeviceType()) {
            case 0:
                src = device.getIp() + "_" + deviceType;
                break;
            case 1:
                src = device.getIp() + "_" + deviceType;
                break;
            case 2:
                src = device.getIp() + "_" + deviceType;
                break;
            case 3:
                src = device.getIp() + "_" + device.getPort()+"_" + deviceType;
                break;
            case 4:
                src = device.getIp() + "_" + deviceType;
                break;
            case 5:
                src = device.getIp() + "_" + deviceType;
                break;
        }
        // The source string is encrypted by the helper with the user's password.
        return SynchronizeLocalDeviceHelper.getEncryptStr(AppContext.getUserProvider().getPassword(),src);
    }

    @Override
    public void setOptionE2() {
        localController.onPauseSetting(device);
    }

    @Override
    public void onResumeSetting() {
        localController.onResumeSetting(device);
    }

    @Override
    public void openWifiList() {
        localController.openWifiList(device);
    }

    @Override
    public void closeWifiList() {
        localController.closeWifiList(device);
    }

    @Override
    public void queryWifiState() {
        localController.queryWifiState(device);
    }

    private void queryDeviceStatus() {
        // Only deviceTypes 0 and 4 are queried; others show the failed text at once with false.
        // Results arrive in DeviceStatusHandler.
        if (device != null && 4 != device.getDeviceType() && device.getDeviceType() != 0) {
            mView.get().setNamedOption(mView.get().getContextInfo().getResources().getString(StringRes.text_get_failed), false);
            return;
        }
        if (statusHandler == null)
            statusHandler = new DeviceStatusHandler<>(mView);
        if (device != null) {
            deviceModel.getDeviceStatus(device.getIp(), statusHandler);
        }
    }

    private void fetchChannelIdList(final String sn, final DHBaseHandler callback) {
        // Runs on an RxThread; on success what 0x01 with the id list is sent to the callback, and
        // a BusinessException leaves doTask without sending from here.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(callback) {
            @Override
            public void doTask() throws BusinessException {
                List<Long> longList = AppContext.getDeviceService().getChannelIdList(sn, 15000);
                if (callback != null) {
                    callback.obtainMessage(0x01, longList).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Being static, it holds no reference to the presenter; the view is held only weakly, and a
     * cleared view drops the message.
     */
    static class DeviceStatusHandler<T extends DeviceSettingView> extends LCBusinessHandler {
        WeakReference<T> viewRef;

        public DeviceStatusHandler(WeakReference<T> mViewRef) {
            this.viewRef = mViewRef;
        }

        @Override
        public void handleBusiness(Message msg) {
            new StringBuilder().append("mView = ").append(viewRef);
            if (viewRef != null && viewRef.get() != null) {
                // what 0 and 1 set the first option to false or true with the third true; any
                // other code shows the failed text with true.
                switch (msg.what) {
                    case 0:
                        viewRef.get().setTripleOptions(false, false, true);
                        break;
                    case 1:
                        viewRef.get().setTripleOptions(true, false, true);
                        break;
                    default:
                        viewRef.get().setNamedOption(viewRef.get().getContextInfo().getResources().getString(StringRes.text_get_failed), true);
                        break;
                }
            }
        }
    }

    /**
     * Row 103 on app platform 100 needs a type outside ten listed, devPlatform not 0, and one
     * channel or a chosen channel. Elsewhere thirteen types are excluded and the channel count is
     * ignored, and type 2 with Dormant gets 8.
     */
    private void updateFunctionMenuVisibility() {
        if (AppContext.getAppProvider().getPlatformType() == 100) {
            if (device.getCloudDevice().getDeviceType() != 5 &&
                    device.getCloudDevice().getDeviceType() != 9 &&
                    device.getCloudDevice().getDeviceType() != 21 &&
                    device.getCloudDevice().getDeviceType() != 8 &&
                    device.getCloudDevice().getDeviceType() != 6 &&
                    device.getCloudDevice().getDeviceType() != 11 &&
                    device.getCloudDevice().getDeviceType() != 12 &&
                    device.getCloudDevice().getDeviceType() != 14 &&
                    device.getCloudDevice().getDeviceType() != 13 &&
                    device.getCloudDevice().getDeviceType() != 15 &&
                    device.getCloudDevice().getDevPlatform() != 0 &&
                    (device.getCloudDevice().getChannelCount() <= 1 || getSettingMode() != -1)) {
                mView.get().setItemVisibility(103, 0);
            }
            else {
                mView.get().setItemVisibility(103, 8);
            }
        }
        else {
            if (device.getCloudDevice().getDeviceType() != 5 &&
                    device.getCloudDevice().getDeviceType() != 9 &&
                    device.getCloudDevice().getDeviceType() != 21 &&
                    device.getCloudDevice().getDeviceType() != 8 &&
                    device.getCloudDevice().getDeviceType() != 6 &&
                    device.getCloudDevice().getDeviceType() != 11 &&
                    device.getCloudDevice().getDeviceType() != 12 &&
                    device.getCloudDevice().getDeviceType() != 14 &&
                    device.getCloudDevice().getDeviceType() != 13 &&
                    device.getCloudDevice().getDeviceType() != 15 &&
                    device.getCloudDevice().getDeviceType() != 16 &&
                    device.getCloudDevice().getDeviceType() != 18 &&
                    device.getCloudDevice().getDeviceType() != 22 &&
                    device.getCloudDevice().getDevPlatform() != 0) {
                if (device.getCloudDevice().getDeviceType() == 2 &&
                        device.getCloudDevice().hasAbility("Dormant")) {
                    mView.get().setItemVisibility(103, 8);
                }
                else {
                    mView.get().setItemVisibility(103, 0);
                }
            }
            else {
                mView.get().setItemVisibility(103, 8);
            }
        }
    }
}
