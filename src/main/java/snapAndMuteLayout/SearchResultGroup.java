/*
 * Holds one section of the search page: a type code and three result lists. Each list starts
 * empty, so a getter returns null only after a setter was given null.
 */
package snapAndMuteLayout;

import java.util.ArrayList;
import java.util.List;

/** A section of the device search page: type 1 devices, -1 channels, 2 search history. */
public class SearchResultGroup {

    private int type;
    /**
     * The getters hand out these lists themselves, so adding to a returned list changes the group.
     * The setters keep the passed list rather than a copy.
     */
    private List<SearchResultItem> deviceResults = new ArrayList<>();
    private List<SearchResultItem> channelResults = new ArrayList<>();
    private List<SearchResultItem> historyResults = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SearchResultItem> getDeviceResults() {
        return deviceResults;
    }

    public void setDeviceResults(List<SearchResultItem> deviceResults) {
        this.deviceResults = deviceResults;
    }

    public List<SearchResultItem> getChannelResults() {
        return channelResults;
    }

    public void setChannelResults(List<SearchResultItem> channelResults) {
        this.channelResults = channelResults;
    }

    public List<SearchResultItem> getHistoryResults() {
        return historyResults;
    }

    public void setHistoryResults(List<SearchResultItem> historyResults) {
        this.historyResults = historyResults;
    }
}
