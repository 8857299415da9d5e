package app.device.task;

import android.content.Context;
import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;

import java.util.List;

/**
 * Model of the home device list (HomeModel): loading, top ordering, capability and status
 * queries. Results return through the given handler, what 1 on success; the update calls post
 * 9004 (flag), 9006 (int field) and 9007 (field) with the device id.
 */
public interface DeviceDataModel {
    void loadDevicesByType(DeviceConstantHelper.DeviceType type, boolean addManageType, Handler handler);

    void sortTopDevices(List<Device> devices, Handler handler);

    void saveTopDevices();

    List<NewMenuItem> updateIndexMenu(String[] names);

    void loadStreamConfigs(DHBaseHandler handler);

    void saveStreamConfigs(Context context, List<DeviceStreamConfig> streamConfigs);

    void loadSolarIpcInfo(List<Device> devices, Handler handler);

    void queryDeviceCaps(List<Device> devices, Handler handler);

    void queryVthDefenceStatus(List<DeviceEntity> entities, Handler target);

    void updateDeviceFlag(Handler target, String uuid, String value, String sn);

    void updateDeviceField(Handler target, String uuid, String value, String sn);

    void updateDeviceIntField(Handler target, String uuid, int value, String sn);
}
