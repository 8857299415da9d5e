/*
 * Runs the device list page. It keeps a local deviceList that is filled from the model's
 * loadDevices results or searched through selectType. The device id picks the delete path: ids of
 * 1000000 or more use the cloud tasks UnBindDeviceTask or UnShareConfigTask, and lower ids use the
 * model's deleteDevice. A refresh started by refreshType reports through deviceListResult into
 * setTypeFlag, which reloads from the model on code 20000. selectedDevice, set in openDeviceType,
 * is what onDeviceDeleted and onShareConfigResult act on, so openDeviceType must run before those
 * results arrive.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract.DeviceListPageView;
import app.contract.DeviceTypePresenter;
import app.device.task.DeviceModel;
import app.device.task.SolarDeviceApi;
import netsdk.NetSdkFacade;
import sdk.AppContext;
import app.res2.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenter<T extends DeviceListPageView, M extends SolarDeviceApi> extends BasePresenter<T> implements DeviceTypePresenter, DeviceListTask.DeviceListCallBack, UnShareConfigTask.OnShareConfigResultListener {
    private M deviceModel;
    /**
     * Cleared and refilled by each load or search, and this same list object is handed to the
     * view.
     */
    private List<Device> deviceList;
    /**
     * Set only by setTypeEnabled and returned only by isTypeSupported.
     */
    private boolean shareMode;
    private Device selectedDevice;

    public DeviceListPresenter(T view) {
        super(view);
        shareMode = false;
        deviceModel = (M) new DeviceModel();
        deviceList = new ArrayList();
    }

    /**
     * Broadcasts DEVICE_DELETED, then shows the action for selectedDevice, which is the device
     * last passed to openDeviceType.
     */
    private void onDeviceDeleted() {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
        mView.get().showDeviceAction(selectedDevice);
    }

    private void loadDevices(boolean isManualRefresh) {
        mView.get().setListLoading(true);
        // On any result the loading state ends and the list is cleared, but only success refills
        // it and calls showListDevices, so a failed load leaves deviceList empty without
        // redrawing.
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            protected void handleBusiness(Message msg) {
                mView.get().setListLoading(false);
                deviceList.clear();
                if (msg.what == 1) {
                    List<Device> deviceList2 = (List<Device>) msg.obj;
                    deviceList.addAll(deviceList2);
                    mView.get().showListDevices(deviceList, false);
                    mView.get().hideListError();
                    // Together with setTypeFlag, a manual refresh ends with setListEmpty(true)
                    // after a good reload and setListEmpty(false) when the refresh code is not
                    // 20000.
                    if (isManualRefresh) {
                        mView.get().setListEmpty(true);
                    }
                    
                }
            }
        };
        // Loads every type with no keyword; selectType, by contrast, passes true as the third flag
        // together with its keyword.
        deviceModel.loadDevices(DeviceType.all, false, false, "", dhBaseHandler);
    }

    @Override
    public void setTypeName(String deviceSn, String isOnlineStr) {
        // Both arguments are required; if either is null nothing changes.
        if (deviceSn == null || isOnlineStr == null) {
            return;
        }
        LogUtil.d("DeviceList", "updateDeviceOnlineOfflineState sn:" + deviceSn + "--isOnlineStr:" + isOnlineStr);
        if (deviceList != null) {
            // Only the first device whose cloud SN matches, ignoring case, is updated; devices
            // without a cloud record are skipped, and the view is not told of the change.
            for (int i = 0; i < deviceList.size(); i++) {
                if ((deviceList.get(i).getCloudDevice() != null) && deviceSn.equalsIgnoreCase(deviceList.get(i).getCloudDevice().getSN())) {
                    deviceList.get(i).getCloudDevice().setIsOnline(isOnlineStr);
                    break;
                }
            }
        }
    }

    @Override
    public void setTypeEnabled(boolean needSupportConfig) {
        shareMode = needSupportConfig;
    }

    @Override
    public void setTypeFlag(int result, boolean isManualRefresh) {
        // The refreshing indicator is stopped even for an inactive view; after that, an inactive
        // view gets no further calls.
        mView.get().setListRefreshing(false);
        if (!mView.get().isViewActive()) {
            return;
        }
        if (result == 20000) {
            mView.get().scrollToTop();
            loadDevices(isManualRefresh);
        } else {
            // Codes 40004 and 40005 skip the toast but still reset the empty state. For example,
            // result 50000 on a manual refresh shows the refresh-failed toast and calls
            // setListEmpty(false).
            if ((result != 40004) && (result != 40005)) {
                mView.get().showToastInfo(StringRes.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
            }
            if (isManualRefresh) {
                mView.get().setListEmpty(false);
            }
        }
    }

    @Override
    public void loadTypeDevice(Device device) {
        if (device.getId() >= 1000000) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            UnBindDeviceTask task = new UnBindDeviceTask(device.getCloudDevice().getSN(), device, new UnBindDeviceTask.OnUnBindDeviceResultListener() {

                @Override
                public void onUnBindDeviceResult(int result) {
                    // Any code other than 20000 counts as a failed unbind.
                    if (result != 20000) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.cloud_delete_device_error, Toast.LENGTH_SHORT);
                    } else {
                        String loginToken = AppContext.getUserProvider().getToken();
                        // Local cleanup runs only when a login token exists; either way the dialog
                        // is hidden and the deletion is reported afterwards.
                        if (!TextUtils.isEmpty(loginToken)) {
                            // The removed device's cloud id and SN are passed on to the model.
                            deviceModel.setRefreshInterval(device.getCloudDevice().getId());
                            deviceModel.setFilterKeyword(device.getCloudDevice().getSN());
                            AppContext.getPreferenceProvider().onDeviceDeleted(device.getId(), 0);
                            // Only for subscribed devices: the push record is removed here, and
                            // the alarm-push stop and logout run on a new thread, so the deletion
                            // is reported without waiting for them.
                            if (PushManager.instance().isDeviceSubscribed(device.getId())) {
                                PushManager.instance().delPushByDeviceId(device.getId());
                                new Thread(){
                                    public void run() {
                                        String registerId = AppContext.getAlarmPushProvider().getRegisterId();
                                        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                                        IN_PushAlarmStop in_PushAlarmStop = new IN_PushAlarmStop();
                                        in_PushAlarmStop.strRegisterID = registerId;
                                        NetSdkFacade.instance().stopPushAlarm(handle.handle, in_PushAlarmStop);
                                        LoginModule.instance().logOut(device.getId());
                                    }
                                    
                                }.start();
                            }
                        }
                        mView.get().hideProgressDialog();
                        onDeviceDeleted();
                    }
                }
            });
            // Each task runs on a newly created cached thread pool.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } else {
            // Local path: what 1 reports the deletion, what 2 shows a failure toast, and any other
            // value only hides the dialog.
            DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
                protected void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    switch (msg.what) {
                        case 1:
                            onDeviceDeleted();
                            break;
                        case 2:
                            mView.get().showToastInfo(StringRes.play_module_delete_failed, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            };
            deviceModel.deleteDevice(device, dhBaseHandler);
        }
    }

    @Override
    public boolean isTypeSupported() {
        return shareMode;
    }

    @Override
    public int getTypeCount() {
        return deviceModel.getDeviceCount();
    }

    @Override
    public void openDeviceType(Device bean, Context context) {
        selectedDevice = bean;
        if (bean.getId() >= 1000000) {
            // Cloud devices whose isShared value is 1 get a delete confirmation instead of the
            // detail page; every other device opens the detail page.
            if (bean.getCloudDevice().getIsShared() == 1) {
                showDeleteConfirm(bean, context);
            } else {
                mView.get().showDeviceDetail(bean);
            }
        } else {
            mView.get().showDeviceDetail(bean);
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm starts UnShareConfigTask with the user id and a
     * one-element list holding the device's cloud record, and the result arrives in
     * onShareConfigResult.
     */
    protected void showDeleteConfirm(final Device dev, Context context) {
        new CommonAlertDialog.Builder(context)
                .setMessage(StringRes.dev_msg_delete)
                .setCancelable(false)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        List list = new ArrayList();
                        list.add(dev.getCloudDevice());
                        UnShareConfigTask task = new UnShareConfigTask(String.valueOf(AppContext.getUserProvider().getUserId()), list, DeviceListPresenter.this);
                        task.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
                    }
                }).show();
    }

    @Override
    public void deviceListResult(int result) {
        // Results from the list task are always handled as a manual refresh.
        setTypeFlag(result, true);
    }

    @Override
    public void refreshType() {
        // The task receives the account provider's username (argument 3) and the user token.
        String loginToken = AppContext.getAccountProvider().getUsername(3);
        String callKey = AppContext.getUserProvider().getToken();
        DeviceListTask newTask = new DeviceListTask(AppContext.getAppProvider().getAppContext(), loginToken, callKey, this);
        newTask.setIsManualRefresh(true);
        newTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public void showDeviceType(DeviceType deviceType) {
        mView.get().setListLoading(true);
        DHBaseHandler dhBaseHandler = new DHBaseHandler(mView) {
            protected void handleBusiness(Message msg) {
                mView.get().setListLoading(false);
                deviceList.clear();
                if (msg.what == 1) {
                    List<Device> deviceList2 = (List<Device>) msg.obj;
                    deviceList.addAll(deviceList2);
                    mView.get().showListDevices(deviceList, false);
                }
            }
        };
        deviceModel.loadDevices(deviceType, false, false, "", dhBaseHandler);
    }

    @Override
    public void hideTypeView() {

    }

    @Override
    public void restoreTypeState(Bundle bundle, int requestCode) {
        // The caller's bundle is changed in place before playback starts, so it keeps these two
        // flags.
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        AppContext.getPlayProvider().startPlay(bundle, requestCode);
    }

    @Override
    public void selectType(String keyword) {
        deviceList.clear();
        // A null, empty or whitespace-only keyword shows an empty list; for example, " " trims to
        // "" and clears the results.
        if (keyword != null && (!"".equals(keyword.trim()))) {
            List<Device> list = deviceModel.listDevices(DeviceType.all, false, true, keyword);
            deviceList.addAll(list);
            mView.get().showListDevices(deviceList, true);
        } else {
            mView.get().showListDevices(deviceList, true);
        }
    }

    public void notifyEmpty() {
        mView.get().showListError();
    }

    @Override
    public void onShareConfigResult(int result) {
        mView.get().hideProgressDialog();
        if (result == 20000) {
            // Relies on selectedDevice, which openDeviceType set before the confirmation dialog.
            deviceModel.setRefreshInterval(selectedDevice.getCloudDevice().getId());
            onDeviceDeleted();
        } else {
            mView.get().showToastInfo(StringRes.play_module_delete_failed, Toast.LENGTH_SHORT);
        }
    }
}
