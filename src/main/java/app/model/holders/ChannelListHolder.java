/*
 * Wraps a list of channel strings; the getter returns the same list passed in, not a copy.
 */
package app.model.holders;

import java.util.ArrayList;

public class ChannelListHolder {

    private ArrayList<String> channels;

    public ChannelListHolder(ArrayList<String> channels) {
        this.channels = channels;
    }

    public ArrayList<String> getChannels() {
        return channels;
    }
}
