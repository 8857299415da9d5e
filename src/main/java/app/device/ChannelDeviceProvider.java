/*
 * Answers channel queries from the signed-in user's local device and channel tables, using
 * getUsername(3) to pick the per-user DAO. init stores the Context that every DAO lookup needs, so
 * it must be called first. getChannelInfo merges the device's abilities into the channel and
 * converts the result with ChannelConverter. buildLatestMessageParams lists the channel ids whose
 * latest messages are requested for one device.
 */
package app.device;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

import store.AlarmPartStore;
import channelinfo.ChannelInfoProvider;
import common.ChannelConverter;
import sdk.AppContext;

public class ChannelDeviceProvider implements ChannelInfoProvider<UniChannelInfo> {

    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public UniChannelInfo getChannelInfo(String deviceId, String channelId) throws BusinessException {
        // channelId must be an integer string, or Integer.valueOf throws NumberFormatException
        // before any lookup.
        ChannelEntity channel = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceId,
                Integer.valueOf(channelId));
        DeviceEntity device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Channel id "-1" with a known device but no channel row yields an entry that carries only
        // the device name.
        if (device != null && channel == null && "-1"
                .equals(channelId)) {
            UniChannelInfo channelInfo = new UniChannelInfo();
            channelInfo.setName(device.getDeviceName());
            return channelInfo;
        }

        // In every other case both rows are required, and a missing one gives null rather than an
        // exception.
        if (channel == null || device == null)
            return null;
        // Appends each device ability that is not already in the channel's comma list, so channel
        // "A" with device "A,B" becomes "A,B". The test is a substring match. A channel with no
        // ability string is left untouched.
        if (device.getAbility() != null) {
            String[] split = device.getAbility().split(",");
            for (String s : split) {
                if (channel.getAbility() == null)
                    break;
                if (!channel.getAbility().contains(s)) {
                    channel.setAbility(channel.getAbility() + "," + s);
                }
            }
        }
        return ChannelConverter.toChannelInfo(channel);
    }

    @Override
    public UniChannelInfo findChannelInfo(String s, int i) {
        return null;
    }

    @Override
    public UniChannelLatestMessageParams buildLatestMessageParams(String deviceId, boolean refresh) {
        List<String> channelIds = new ArrayList<>();
        UniChannelLatestMessageParams messageParams = new UniChannelLatestMessageParams();
        messageParams.setDeviceId(deviceId);
        DeviceEntity device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceId);
        // Type 11 devices list their alarm parts. Each part's shortAddr minus one becomes an id,
        // so shortAddr 1 and 3 give "0" and "2", and these are followed by "0" and "-1". A null
        // part list leaves the id list empty.
        if (device != null && device.getDeviceType() == 11) {
            List<AlarmPartEntity> parts = AlarmPartStore.getInstance().getAlarmParts(context, deviceId);
            if (parts != null) {
                for (AlarmPartEntity part : parts) {
                    channelIds.add(String.valueOf(part.getShortAddr() - 1));
                }
                channelIds.add("0");
                channelIds.add("-1");
            }
        } else{
            // Other devices use each stored channel number followed by "-1"; a null channel list
            // leaves the id list empty.
            List<ChannelEntity> channels = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(deviceId);
            if (channels != null){
                for (ChannelEntity channel : channels) {
                    channelIds.add(String.valueOf(channel.getNum()));
                }
                channelIds.add("-1");
            }
        }
        // The list is passed even when it is empty.
        messageParams.setChannelIds(channelIds);
        return messageParams;
    }
}
