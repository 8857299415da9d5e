package app.device.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sdk.AppContext;

/**
 * The devices of the phone and of the account, by kind (DeviceConstantHelper.DeviceType), as the
 * home list keeps them (HomeModel.getDevicesByType2), for the device pickers (DeviceChannelListPresenter,
 * DeviceListPresenter). A keyword keeps the devices whose name or serial contains it. After a cloud
 * unbind, DeviceListPresenter deletes the device's rows through setRefreshInterval / setFilterKeyword. The local
 * tables keep no recorder kind, so isDVR / isNVR select nothing more.
 */
public class DeviceModel implements SolarDeviceApi {
    private final HomeModel homeModel = new HomeModel();
    private int deviceCount;

    /**
     * Removes an unbound or unshared cloud device (its id in the account's table) from that table,
     * as DevicePresenter.unbindCloudDevice does (DeviceListPresenter).
     */
    @Override
    public void setRefreshInterval(int cloudDeviceId) {
        DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                .deleteById(cloudDeviceId);
    }

    @Override
    public void loadDevices(final DeviceConstantHelper.DeviceType deviceType, final boolean isDVR, final boolean isNVR,
                            final String filterKeyword, final Handler handler) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<Device> devices = listDevices(deviceType, isDVR, isNVR, filterKeyword);
                if (handler != null) {
                    handler.obtainMessage(1, devices).sendToTarget();
                }
            }
        });
    }

    /** How many devices the last list held. */
    @Override
    public int getDeviceCount() {
        return deviceCount;
    }

    /** Removes the channels of an unbound cloud device (its serial) from the account's table (DeviceListPresenter). */
    @Override
    public void setFilterKeyword(String deviceSn) {
        ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                .deleteBySn(deviceSn);
    }

    /** Removes the device from the phone's tables (a cloud device from the account's table); what 1 when done. */
    @Override
    public void deleteDevice(final Device device, final Handler handler) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (device.isFromCloud() && device.getCloudDevice() != null) {
                    DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3))
                            .deleteById(device.getCloudDevice().getId());
                } else {
                    DeviceManager.instance().delDeviceById(device.getId());
                }
                if (handler != null) {
                    handler.obtainMessage(1, device).sendToTarget();
                }
            }
        });
    }

    @Override
    public List<Device> listDevices(DeviceConstantHelper.DeviceType deviceType, boolean isDVR, boolean isNVR, String filterKeyword) {
        String keyword = TextUtils.isEmpty(filterKeyword) ? "" : filterKeyword;
        List<Device> all = homeModel.getDevicesByType2(deviceType, false);
        List<Device> devices = new ArrayList<>();
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.US);
        for (Device device : all) {
            if (key.isEmpty() || contains(device.getDeviceName(), key)
                    || (device.getCloudDevice() != null && contains(device.getCloudDevice().getSN(), key))) {
                devices.add(device);
            }
        }
        deviceCount = devices.size();
        return devices;
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.US).contains(key);
    }
}
