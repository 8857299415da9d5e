/*
 * Declares a lookup that returns the channel list for a numeric device id.
 */
package app.device.task;

import com.mm.android.mobilecommon.entity.db.Channel;

import java.util.List;

public interface ChannelSource {
    List<Channel> getChannels(int deviceId);
}
