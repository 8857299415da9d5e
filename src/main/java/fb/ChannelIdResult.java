package fb;

import java.util.ArrayList;
import java.util.List;

/** The channels of a remembered play session (the windows to restore), by channel id. */
public class ChannelIdResult {

    private List<Integer> channelIds = new ArrayList<>();

    public ChannelIdResult() {
    }

    public ChannelIdResult(List<Integer> channelIds) {
        setChannelIds(channelIds);
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        this.channelIds = channelIds != null ? channelIds : new ArrayList<Integer>();
    }
}
