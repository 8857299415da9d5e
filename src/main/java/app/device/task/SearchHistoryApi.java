package app.device.task;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

/**
 * The home search's model: device and channel matches for a keyword, and the saved search
 * history (type 1 a device, -1 a channel).
 */
public interface SearchHistoryApi {
    List<SearchResultGroup> searchDevices(ArrayList<Device> deviceList, String search);

    ArrayList<Integer> getChannelIds(int deviceId);

    void clearSearchHistory(Context appContext);

    void deleteHistory(Context appContext, int id);

    List<SearchResultItem> loadSearchHistory(Context appContext, ArrayList<Device> deviceList);

    void saveHistory(Context appContext, int type, SearchResultItem item);
}
