/*
 * Reads the local cloud device and channel tables for the current account, fetching a DAO instance
 * per call from the app context and account name.
 */
package app.model;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.List;

import sdk.AppContext;

/** The signed-in account's cloud devices and their channels, from the local cloud tables. */
public class ChannelDeviceModel {

    /**
     * Resolved on every call, so each query uses whichever account is signed in at that moment.
     */
    private String account() {
        return AppContext.getAccountProvider().getUsername(3);
    }

    public List<DeviceEntity> getDeviceList() {
        return DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), account()).getDeviceList();
    }

    /**
     * Returns only the channels stored under the given device serial.
     */
    public List<ChannelEntity> getChannelEntities(String deviceSn) {
        return ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), account()).getChannelListBySN(deviceSn);
    }
}
