/*
 * Answers device questions from the signed-in user's local device and channel tables. Each call
 * fetches DeviceDao or ChannelDao with the app context and getUsername(3). Read methods look a
 * device up by serial and derive one value, while the two setters change the online fields and
 * write the rows back. Status queries and refreshes are no-ops or return false. The RxThread is
 * only created in init and released in uninit.
 */
package app.device;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.List;

import deviceinfo.DeviceInfoProvider;
import sdk.AppContext;

public class DeviceProvider implements DeviceInfoProvider<UniDeviceInfo> {
    private RxThread rxThread;

    @Override
    public void init(Context context) {
        rxThread = new RxThread();
    }

    /**
     * No-op; the handler is never called.
     */
    @Override
    public void queryDeviceStatus(String s, boolean b, android.os.Handler handler) {
        //do nothing
    }

    @Override
    public void uninit() {
        rxThread.uninit();
        // Cleared after release so the released thread is not kept.
        rxThread = null;
    }

    @Override
    public boolean isDeviceInfoValid(UniDeviceInfo info) {
        // Always false, whatever info is passed.
        return false;
    }

    @Override
    public int getDeviceId(String devcieId) {
        // Adds 1000000 to the database row id, so row id 5 gives 1000005. The device must exist.
        return DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).
                getDeviceBySN(devcieId).getId() + 1000000;
    }

    @Override
    public boolean isSpecialDeviceType(String deviceId) {
        DeviceEntity entity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
        // True only for device types 5 and 12.
        return entity.getDeviceType() == 5 || entity.getDeviceType() == 12;
    }

    @Override
    public void refreshDeviceInfo(String s, boolean b, Handler handler) {
        //do nothing
    }

    @Override
    public boolean needsRefresh() throws BusinessException {
        // Always false.
        return false;
    }

    @Override
    public boolean isSharedDevice(String deviceId) {
        DeviceEntity entity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
        // A missing device, or any isShared value other than 1, gives false.
        return entity != null && entity.getIsShared() == 1;
    }

    @Override
    public String getCloudFreePwd(String deviceId) {
        DeviceEntity entity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
        // A missing device gives the empty string rather than null.
        return entity != null ? entity.getCloudFreePwd() : "";
    }

    @Override
    public DeviceEntity getDeviceEntity(String deviceId) {
        // Returns the stored row, or whatever getDeviceBySN gives when no row matches.
        return DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
    }

    @Override
    public void setDeviceOnlineStatus(String deviceId, String status) {
        DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        DeviceEntity entity = deviceDao.getDeviceBySN(deviceId);
        // The status string is stored unchanged, then the whole row is written back with
        // updateDevice.
        entity.setIsOnline(status);
        deviceDao.updateDevice(entity);
    }

    @Override
    public void setChannelsOnlineStatus(String deviceId, String status) {
        ChannelDao channelDao = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
        List<ChannelEntity> entities = channelDao.getChannelListBySN(deviceId);
        if (entities != null && entities.size() > 0) {
            for (ChannelEntity entity : entities) {
                // Only the exact string "true" gives 1; "false", "TRUE", null and anything else
                // give 0. Each channel row is updated separately, and a null or empty list changes
                // nothing.
                int onlineStatus = "true".equals(status) ? 1 : 0;
                entity.setOnlineStatus(onlineStatus);
                channelDao.updateChannel(entity);
            }
        }
    }
}
