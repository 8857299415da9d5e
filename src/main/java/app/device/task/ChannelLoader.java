/*
 * Lists a device's channels from one of two local stores picked by the device id. Ids from 1000000
 * up are read from the cloud device and channel tables of the current account; smaller ids go to
 * ChannelManager.
 */
package app.device.task;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.util.ArrayList;
import java.util.List;

import sdk.AppContext;

public class ChannelLoader implements ChannelSource {

    Context context;

    public ChannelLoader() {
        this.context = AppContext.getAppProvider().getAppContext();
    }

    @Override
    public List<Channel> getChannels(int deviceId) {
        List<Channel> channels = new ArrayList<>();
        // Ids from 1000000 up are offsets into the cloud device table
        if (deviceId >= 1000000) {
            // For example id 1000042 looks up cloud device 42; an unknown device returns the empty
            // list.
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, AppContext
                    .getAccountProvider().getUsername(3)).getDeviceById(deviceId -
                    1000000);
            if (deviceEntity == null) {
                return channels;
            }
            // Channels are matched by the device's serial rather than its id, and each entity is
            // converted with toChannel in list order.
            List<ChannelEntity> channelEntityList = ChannelDao.getInstance(context, AppContext
                    .getAccountProvider().getUsername(3))
                    .getChannelListBySN(deviceEntity.getSN());
            if (channelEntityList != null && channelEntityList.size() > 0) {
                for (ChannelEntity channelEntity : channelEntityList) {
                    channels.add(channelEntity.toChannel());
                }
            }

        } else {
            // This branch returns the list ChannelManager gives, replacing the empty one created
            // above.
            channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        }
        return channels;
    }
}
