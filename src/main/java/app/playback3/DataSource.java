package app.playback3;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The lookups the record list page makes: a channel and its device, from the local database or,
 * for ids of 1000000 and above (passed here less 1000000), from the cloud account's tables.
 */
public interface DataSource {
    ChannelEntity getChannelEntityById2(int channelId);

    DeviceEntity getDeviceBySN2(String deviceSn);

    Channel getChannelByID2(int channelId);

    Device getDeviceByChannelId(int channelId);
}
