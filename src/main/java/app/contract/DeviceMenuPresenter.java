package app.contract;

import android.content.Context;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceMenuPresenter extends IBasePresenter {
    void loadDevices(DeviceType deviceType);

    boolean needShowUpgradeTips();

    /**
     * updateWorkMode and updateDoorState take the same three Strings in the order device id,
     * value, alarm part SN.
     */
    void updateWorkMode(String deviceId, String workMode, String alarmPartSN);

    void updateDoorState(String deviceId, String doorState, String alarmPartSN);

    void refreshCloudDevices();

    /**
     * Here the int state sits between the device id and the alarm part SN.
     */
    void updateAlarmState(String deviceId, int alarmState, String alarmPartSN);

    void setDeviceTop(Device device);

    void setOriginalDevices(List<Device> list);

    void setTopDevices(List<Device> list);

    void openStream(Context context, List<DeviceStreamConfig> list);

    /**
     * The same three Strings as updateWorkMode: device id, online state ("true"/"false"), alarm
     * part SN.
     */
    void updateOnlineStatus(String deviceId, String isOnline, String alarmPartSN);

    List<NewMenuItem> getMenuItems(String[] title);

    void refreshDeviceOrder();

    void onQueryDeviceOver(int result, boolean manualRefresh);
}
