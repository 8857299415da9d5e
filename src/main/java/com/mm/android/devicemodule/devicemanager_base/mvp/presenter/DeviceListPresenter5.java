/*
 * Loads devices through a HomeModel and feeds the device list screen, keeping pinned top devices
 * first. A load fills cachedDevices and deviceList, then applyDeviceList has the model sort top
 * devices; its handler shows the sorted list and starts three follow-up queries for capabilities,
 * solar IPC info and alarm-box defence status. Later pushes for work mode, online state, alarm and
 * door state find devices in deviceList by serial, ignoring case. Each one then patches the device
 * in place or asks the model to update it through a DeviceOperationHandler. A manual refresh runs
 * a DeviceListTask whose callback re-enters onQueryDeviceOver.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.solarIpc.SolarWorkMode;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.contract.DeviceListView3;
import app.contract.DeviceMenuPresenter;
import app.device.task.DeviceDataModel;
import app.device.task.HomeModel;
import sdk.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Backs the device list with two lists. deviceList is what the view shows after filtering.
 * cachedDevices is the full loaded set that top ordering is applied to; setOriginalDevices can also
 * replace it.
 */
public class DeviceListPresenter5<T extends DeviceListView3, M extends DeviceDataModel> extends BasePresenter<T> implements DeviceMenuPresenter, DeviceListTask.DeviceListCallBack {


    private M model;

    private List<Device> deviceList = new ArrayList<>();

    private List<Device> cachedDevices = new ArrayList<>();


    public DeviceListPresenter5(T view) {
        super(view);
        // The model is always a HomeModel. setDeviceTop casts it back to HomeModel, so any other
        // model type would throw ClassCastException there.
        model = (M) new HomeModel();
    }


    @Override
    public void loadDevices(DeviceConstantHelper.DeviceType type) {
        mView.get().setLoading(true);
        DHBaseHandler businessHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().setLoading(false);
                // Both lists are cleared before the result is checked, so a failed load shows an
                // empty list; on success the same devices go into both lists and deviceList is
                // handed to applyDeviceList for top sorting.
                deviceList.clear();
                cachedDevices.clear();
                if (msg.what == 1) {
                    List<Device> filterDevices = (List<Device>) msg.obj;
                    cachedDevices.addAll(filterDevices);
                    deviceList.addAll(filterDevices);
                    applyDeviceList(deviceList);
                } else {
                    mView.get().showFilteredDevices(deviceList, false, true);
                }
            }
        };
        model.loadDevicesByType(type, false, businessHandler);
    }

    @Override
    public void setOriginalDevices(List<Device> devices) {
        // Stores the caller's list itself, not a copy, so the moveTopDevices call in setDeviceTop
        // later reorders that same list in place.
        this.cachedDevices = devices;
    }


    public void applyDeviceList(List<Device> devices) {
        // Asks the model to order the devices by top status. On success the sorted list replaces
        // deviceList and is shown, then capabilities, solar IPC info and alarm-box status are
        // queried. On failure the previous deviceList is shown again.
        mView.get().setLoading(true);
        DHBaseHandler businessHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().setLoading(false);
                if (msg.what == 1) {
                    List<Device> deviceList = (List<Device>) msg.obj;
                    DeviceListPresenter5.this.deviceList = deviceList;
                    mView.get().showFilteredDevices(DeviceListPresenter5.this.deviceList, false, true);
                    //更新xvr 和alarmBox 状态

                    List<Device> devices = new ArrayList<>();
                    // Capabilities and solar info get a separate list, while the alarm-box query
                    // gets deviceList itself, which its handler later passes to showDeviceList.
                    devices.addAll(deviceList);
                    updateXvrAndAlarmboxDevices(devices);
                    loadStreamConfigs(devices);
                    // 获取alarmBox类型的设备
                    loadAlarmBoxSettings(DeviceListPresenter5.this.deviceList);

                } else {
                    mView.get().showFilteredDevices(DeviceListPresenter5.this.deviceList, false, true);
                }
            }
        };
        model.sortTopDevices(devices, businessHandler);
    }

    /**
     * Reloads every device type and resets both lists before reapplying the filter. Unlike
     * loadDevices, a failed load clears the lists without refreshing the view.
     */
    private void loadAllDevices(final boolean needReset) {
        mView.get().setLoading(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().setLoading(false);
                deviceList.clear();
                cachedDevices.clear();
                if (msg.what == 1) {
                    List<Device> deviceList = (List<Device>) msg.obj;
                    cachedDevices.addAll(deviceList);
                    DeviceListPresenter5.this.deviceList.addAll(deviceList);
                    applyDeviceList(DeviceListPresenter5.this.deviceList);
                }
            }
        };

        model.loadDevicesByType(DeviceConstantHelper.DeviceType.all, false, handler);
    }

    @Override
    public List<NewMenuItem> getMenuItems(String[] result) {
        return model.updateIndexMenu(result);
    }

    /**
     * Fetches stream configurations from the model and shows them; only what 1 is handled, so a
     * failure leaves the view unchanged.
     */
    private void loadVideoPlaySizeConfig() {
        // Returns early once the view has been released, since the handler would have no view to
        // update.
        if (mView == null || mView.get() == null) {
            return;
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {

                switch (msg.what) {
                    case 1:
                        List<DeviceStreamConfig> streams = (List<DeviceStreamConfig>) msg.obj;
                        mView.get().showStreams(streams);
                        break;
                }
            }
        };

        model.loadStreamConfigs(handler);

    }


    /**
     * Requests solar IPC information for the given devices; the result goes to a
     * DeviceOperationHandler, which for what 1 shows deviceList with the returned xvr and alarm
     * lists.
     */
    public void loadStreamConfigs(List<Device> devices) {
        DeviceOperationHandler<T> handler = new DeviceOperationHandler<>(mView);
        // The handler keeps the deviceList reference current at this call, so a later replacement
        // of the field by applyDeviceList does not reach it.
        handler.deviceList = deviceList;
        model.loadSolarIpcInfo(devices, handler);
    }


    @Override
    public void onQueryDeviceOver(int iEvent, boolean needReset) {
        // Calls that come too soon after a previous one, or while the view is inactive, are
        // dropped without touching the refresh state.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (!mView.get().isViewActive()) {
            return;
        }
        // Only event 0x4e20 reloads: it reloads all device types and, for a logged-in user whose
        // platform type is 101, also fetches stream configs. Any other event just stops the
        // refresh indicator and, when needReset is true, calls setEmpty(false).
        if (iEvent == 0x4e20) {
            loadAllDevices(needReset);
            if (AppContext.getAppProvider().isLoggedIn() && AppContext.getAppProvider().getPlatformType() == 101) {
                LogUtil.i("getVideoPlaySizeConfig");
                loadVideoPlaySizeConfig();
            }
        } else {
            mView.get().setRefreshing(false);
            if (needReset) {
                mView.get().setEmpty(false);
            }
        }

    }

    @Override
    public void deviceListResult(int iEvent) {
        // The task callback always passes needReset as true.
        onQueryDeviceOver(iEvent, true);
    }

    @Override
    public void openStream(Context context, List<DeviceStreamConfig> streams) {
        model.saveStreamConfigs(context, streams);
    }


    @Override
    public void refreshDeviceOrder() {
        model.saveTopDevices();
    }

    @Override
    public void refreshCloudDevices() {
        String username = AppContext.getAccountProvider().getUsername(3);
        String token = AppContext.getUserProvider().getAccessToken();
        // This presenter is the task's callback, so the result returns through deviceListResult
        // and then onQueryDeviceOver.
        DeviceListTask task = new DeviceListTask(AppContext.getAppProvider().getAppContext(), username, token, this);
        task.setIsManualRefresh(true);
        // Each manual refresh creates a new cached thread pool to run the task.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    // Pins the device to the top of the list and stores the updated top devices
    @Override
    public void setDeviceTop(Device device) {
        HomeModel homeModel = (HomeModel) model;
        List<Device> topDevices = homeModel.getTopDevices();
        // An already-top device is moved to the front of the HomeModel's top list; any other
        // device is flagged top and inserted at index 0. Either way moveTopDevices reorders
        // cachedDevices, deviceList is rebuilt from it and shown, and the top list is stored back.
        if (device.isTopDevice()) {
            //for top device
            topDevices = promoteMatchingDevices(topDevices, device);
            cachedDevices = moveTopDevices(topDevices, cachedDevices);
            deviceList.clear();
            deviceList.addAll(cachedDevices);
            mView.get().showFilteredDevices(deviceList, false, true);
            mView.get().setOnline(true);
        } else {
            //for no top device
            device.setTopDevice(true);
            // Index 0 makes this device the first top entry, and because moveTopDevices walks that
            // list from its end, it also ends up first in cachedDevices.
            topDevices.add(0, device);
            cachedDevices = moveTopDevices(topDevices, cachedDevices);
            deviceList.clear();
            deviceList.addAll(cachedDevices);
            mView.get().setOnline(true);
            mView.get().showFilteredDevices(deviceList, false, true);
        }
        homeModel.setTopDevices(topDevices);
    }

    /**
     * Returns true only when the last-show date stored for the account email equals today
     * formatted with the app's date format; any other stored day gives false.
     */
    @Override
    public boolean needShowUpgradeTips() {
        String email = AppContext.getUserProvider().getAccountEmail();
        String toDay = AppContext.getPreferenceProvider().getLastShowDate(email);
        String currentDay = AppContext.getAppProvider().getDateFormat().format(System.currentTimeMillis());
        if (toDay.equals(currentDay)) {
            return true;
        }
        return false;
    }

    @Override
    public void updateWorkMode(String id, String status, String type) {
        if (id == null || status == null) {
            return;
        }
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (device.getCloudDevice() != null) {
                    if (id.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                        // Only the first device whose cloud SN matches id is changed; a
                        // sleeping-mode status is stored as SLEEPING_MODE_STR and any other status
                        // as an empty string.
                        device.getCloudDevice().setDeviceStatus(SolarWorkMode.SLEEPING_MODE_STR.equalsIgnoreCase(status) ? SolarWorkMode.SLEEPING_MODE_STR : "");
                        mView.get().showTitle(id);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void updateOnlineStatus(String sn, String deviceName, String iconUrl) {
        if (sn == null || deviceName == null) {
            return;
        }
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (device.getCloudDevice() != null) {
                    if (sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                        // With a non-empty iconUrl the update goes through the model and its reply
                        // reaches DeviceOperationHandler; otherwise deviceName is stored as the
                        // online value, the status is cleared and the title is refreshed directly.
                        if (!TextUtils.isEmpty(iconUrl)) {
                            DeviceOperationHandler<T> handler = new DeviceOperationHandler<>(mView);
                            model.updateDeviceFlag(handler, sn, deviceName, iconUrl);
                        } else {
                            device.getCloudDevice().setIsOnline(deviceName);
                            device.getCloudDevice().setDeviceStatus("");
                            mView.get().showTitle(sn);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void updateAlarmState(String sn, int age, String url) {
        if (sn == null) {
            return;
        }
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (device.getCloudDevice() != null) {
                    if (sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                        // Forwards sn, age and url to the model's int-field update; the loop stops
                        // at the first SN match whether or not url is empty.
                        if (!TextUtils.isEmpty(url)) {
                            DeviceOperationHandler<T> handler = new DeviceOperationHandler<>(mView);
                            model.updateDeviceIntField(handler, sn, age, url);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void updateDoorState(String sn, String config, String value) {
        // Same rule as updateAlarmState: a matching SN and a non-empty value are both needed, or the call
        // does nothing.
        if (sn == null) {
            return;
        }
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (device.getCloudDevice() != null) {
                    if (sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                        if (!TextUtils.isEmpty(value)) {
                            DeviceOperationHandler<T> handler = new DeviceOperationHandler<>(mView);
                            // Forwards config and value to the model's field update for this SN;
                            // the reply is handled by DeviceOperationHandler.
                            model.updateDeviceField(handler, sn, config, value);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collects cloud devices of type 19 and, only if there is at least one, asks the model for
     * their defence status. The handler gets deviceList so that a what 1 reply can show it
     * together with the returned lists.
     */
    public void loadAlarmBoxSettings(List<Device> devices) {
        List<DeviceEntity> alarmBoxDevices = new ArrayList<>();
        for (Device device : devices) {
            DeviceEntity childDevice = device.getCloudDevice();
            if (childDevice != null && childDevice.getDeviceType() == 19) {
                alarmBoxDevices.add(childDevice);
            }
        }
        if (alarmBoxDevices.size() > 0) {
            DeviceOperationHandler<T> handler = new DeviceOperationHandler<>(mView);
            handler.deviceList = deviceList;
            model.queryVthDefenceStatus(alarmBoxDevices, handler);

        }
    }

    /**
     * Queries capabilities for the given devices; a what 1 reply shows the returned list through
     * showDevices, and any other reply is only logged.
     */
    public void updateXvrAndAlarmboxDevices(List<Device> devices) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    List<Device> deviceList = (List<Device>) msg.obj;
                    mView.get().showDevices(deviceList);
                } else {
                    LogUtil.d("jdoe", "updateXvrAndAlarmboxDevice error");
                }
            }
        };
        model.queryDeviceCaps(devices, handler);
    }


    @Override
    public void setTopDevices(List<Device> devices) {
        // Passes a new list holding the same devices to the capability query, so the caller's list
        // object is not handed to the model.
        List<Device> temps = new ArrayList<>();
        temps.addAll(devices);
        updateXvrAndAlarmboxDevices(temps);
    }


    /**
     * 将本地top Device放在前面展示
     */
    private List<Device> moveTopDevices(List<Device> topDevices, List<Device> devices) {
        // Walks topDevices from last to first and moves the first match in devices to index 0, so
        // the earliest top entry ends up first. Local devices match on IP, port and type, cloud
        // devices on IP only, and a local device never matches a cloud one. Each moved device
        // takes the entry's sort value and is flagged top. E.g. top [A, B] and devices [x, B', y,
        // A']: i=1 gives [B', x, y, A'], then i=0 gives [A', B', x, y].
        int topSize = topDevices.size();
        if (topDevices.size() > 0) {
            for (int i = topSize - 1; i >= 0; i--) {
                for (int j = 0; j < devices.size(); j++) {
                    if (!devices.get(j).isFromCloud() && !topDevices.get(i).isFromCloud() && devices.get(j).getIp().equals(topDevices.get(i).getIp()) && devices.get(j).getPort().equals(topDevices.get(i).getPort()) && devices.get(j).getType() == topDevices.get(i).getType()) {
                        Device temp = devices.get(j);
                        temp.setSort(topDevices.get(i).getSort());
                        temp.setTopDevice(true);
                        devices.remove(temp);
                        devices.add(0, temp);
                        break;
                    } else if (devices.get(j).isFromCloud() && topDevices.get(i).isFromCloud() && devices.get(j).getIp().equals(topDevices.get(i).getIp())) {
                        Device temp = devices.get(j);
                        temp.setSort(topDevices.get(i).getSort());
                        temp.setTopDevice(true);
                        devices.remove(temp);
                        devices.add(0, temp);
                        break;
                    }
                }
            }
        }
        return devices;
    }

    /**
     * 从置顶数据中找到符合条件的设备，将其排在首位
     */
    private List<Device> promoteMatchingDevices(List<Device> topDevices, Device device) {
        // Local devices match local entries by IP, port and type, and cloud devices match cloud
        // entries by IP; each match is moved to index 0 of topDevices in place, and that same list
        // is returned.
        if (!device.isFromCloud()) {
            for (int i = 0; i < topDevices.size(); i++) {
                Device temp = topDevices.get(i);
                if (device.getIp().equals(temp.getIp()) && device.getPort().equals(temp.getPort()) && device.getType() == temp.getType() && !temp.isFromCloud()) {
                    topDevices.remove(temp);
                    topDevices.add(0, temp);
                }
            }
        } else {
            for (int i = 0; i < topDevices.size(); i++) {
                Device temp = topDevices.get(i);
                if (device.getIp().equals(temp.getIp()) && temp.isFromCloud()) {
                    topDevices.remove(temp);
                    topDevices.add(0, temp);
                }
            }
        }
        return topDevices;
    }



    /**
     * Routes model replies to the view by what. 1 shows deviceList with the xvr list under key 0
     * and the alarm list under key 1; 9001 to 9003 show one Device; 9005 shows defence statuses;
     * 9004, 9006 and 9007 show the string as a title. Other values are ignored.
     */
    public static class DeviceOperationHandler<T extends DeviceListView3> extends DHBaseHandler {
        /**
         * Set by the caller after construction; only the what 1 branch reads it.
         */
        List<Device> deviceList;
        WeakReference<T> viewRef;

        DeviceOperationHandler(WeakReference viewRef) {
            super(viewRef);
            this.viewRef = viewRef;
        }

        @Override
        protected void handleBusiness(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 遍历alarm box设备更新子设备的状态
                    Map<Integer, List> resultMap = (Map<Integer, List>) msg.obj;
                    List<ListElement> alarms = resultMap.get(1);
                    List<ListElement> xvrs = resultMap.get(0);
                    viewRef.get().showDeviceList(deviceList, xvrs, alarms, false, true);
                }
                break;
                case 9004: {
                    String deviceStatus = (String) msg.obj;
                    viewRef.get().showTitle(deviceStatus);
                }
                break;
                case 9001:
                case 9002:
                case 9003: {
                    Device device = (Device) msg.obj;
                    viewRef.get().showDevice(device);
                }
                break;
                case 9005: {
                    List deviceStreamConfigs = (List) msg.obj;
                    viewRef.get().showDefenceStatus(deviceStreamConfigs);
                }
                break;
                case 9006:
                case 9007: {
                    String deviceStatus = (String) msg.obj;
                    viewRef.get().showTitle(deviceStatus);
                }
                break;
            }
        }
    }

}
