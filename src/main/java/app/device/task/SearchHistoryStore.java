/*
 * Searches a device list by name for devices and their channels, and keeps a per-user search
 * history in SearchHistoryDao that is rebuilt into result items against the current device list.
 * Searching is in-memory matching plus ChannelManager lookups. Loading history trims the table,
 * re-reads it for the current user and drops entries whose device is no longer listed. Saving
 * updates a matching record or adds a new one, so repeated saves of the same item reuse one
 * record.
 */
package app.device.task;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.SearchHistory;
import com.mm.android.mobilecommon.mm.db.dao.SearchHistoryDao;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sdk.AppContext;
import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

public class SearchHistoryStore implements SearchHistoryApi {

    /**
     * A linear scan with no early exit, so if two devices share an id the later one wins. It
     * returns null when the id is absent or the list is empty.
     */
    private Device findDevice(int deviceId, ArrayList<Device> deviceList) {
        Device device = null;
        for (Device d : deviceList){
            if (d.getId() == deviceId){
                device = d;
            }
        }
        return device;
    }

    private List<SearchResultItem> buildHistoryItems(Context appContext, List<SearchHistory> historylist, ArrayList<Device> deviceList){
        List<SearchResultItem> resultList = new ArrayList<>();
        for (SearchHistory h : historylist){
            // type 1 records a device, -1 a channel
            switch (h.getType()){
                case 1:
                    // A history entry whose device is missing from deviceList is dropped silently,
                    // so the result can be shorter than the stored history.
                    Device device = findDevice(h.getDeviceId(), deviceList);
                    if (null != device){
                        SearchResultItem item = new SearchResultItem();
                        item.setDevice(device);
                        item.setHistoryId(h.getId());
                        resultList.add(item);
                    }
                    break;
                case -1:
                    Device device1 = findDevice(h.getDeviceId(), deviceList);
                    if (null != device1){
                        List<Channel> channels = device1.getChannelList();
                        for (Channel c : channels){
                            // Only the first channel whose number equals the recorded one is used.
                            // If no channel matches, the entry yields no item.
                            if (c.getNum() == h.getChannelNUm()){
                                SearchResultItem item = new SearchResultItem();
                                item.setChannel(c);
                                item.setHistoryId(h.getId());
                                item.setType(device1.getType());
                                item.setDeviceId(device1.getId());
                                item.setDeviceName(device1.getDeviceName());
                                resultList.add(item);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return resultList;
    }

    /**
     * True for device types 2 and 4, or when the cloud device reports type 20. A null device gives
     * false.
     */
    private boolean isSupportedDevice(Device device){
        return null != device && (device.getType() == 2 || device.getType() == 4
                || (null != device.getCloudDevice() && device.getCloudDevice().getDeviceType() == 20));
    }

    private void collectMatchingChannels(Device device, String search, List<SearchResultItem> resultList){
        int deviceId = device.getId();
        // Devices for which isSupportedDevice is true contribute no channel results, whatever the
        // search text.
        if (isSupportedDevice(device)) {
            return;
        }
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        for (Channel c : channels){
            LogHelper.d("blue", c.getName(), null);
            // Every channel is skipped when the cloud device type is 19. Otherwise a channel is
            // kept only if search and its name both pass notNullNorEmpty and the lowercased name
            // contains the lowercased search; for example, "Door" matches "Back door".
            if ((null != device.getCloudDevice() && device.getCloudDevice().getDeviceType() == 19) || !(StringUtils.notNullNorEmpty(search) && StringUtils.notNullNorEmpty(c.getName())
                    && c.getName().toLowerCase().contains(search.toLowerCase()))){
                continue;
            }
            SearchResultItem item = new SearchResultItem();
            item.setChannel(c);
            item.setDeviceName(device.getDeviceName());
            item.setDeviceId(device.getId());
            item.setType(device.getType());
            resultList.add(item);
        }
    }

    private List<SearchResultItem> loadHistoryItems(Context appContext, List<SearchHistory> historylist, ArrayList<Device> deviceList){
        return buildHistoryItems(appContext, historylist, deviceList);
    }

    /**
     * Device names and channel names are matched independently, so a device may land in the device
     * group while its channels do or do not land in the channel group.
     */
    @Override
    public List<SearchResultGroup> searchDevices(ArrayList<Device> deviceList, String search) {
        List<SearchResultGroup> result = new ArrayList<SearchResultGroup>();
        List<SearchResultItem> deviceItems = new ArrayList<SearchResultItem>();
        List<SearchResultItem> channelItems = new ArrayList<SearchResultItem>();
        for (Device device : deviceList) {
            if (StringUtils.notNullNorEmpty(search)
                    && StringUtils.notNullNorEmpty(device.getDeviceName())
                    && device.getDeviceName().toLowerCase()
                    .contains(search.toLowerCase())) {
                SearchResultItem item = new SearchResultItem();
                item.setDevice(device);
                deviceItems.add(item);
            }
            collectMatchingChannels(device, search, channelItems);
        }

        // The device group (type 1) is added before the channel group (type -1), and an empty
        // group is left out, so the result holds zero, one or two groups.
        if (deviceItems.size() > 0) {
            SearchResultGroup group = new SearchResultGroup();
            group.setType(1);
            group.setDeviceResults(deviceItems);
            result.add(group);
        }

        if (channelItems.size() > 0) {
            SearchResultGroup group = new SearchResultGroup();
            group.setType(-1);
            group.setChannelResults(channelItems);
            result.add(group);
        }

        return result;
    }

    @Override
    public ArrayList<Integer> getChannelIds(int deviceId) {
        ArrayList<Integer> channelIds = new ArrayList<>();
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
        for (Channel channel : channels){
            channelIds.add(channel.getId());
        }
        return channelIds;
    }

    @Override
    public void clearSearchHistory(Context appContext) {
        SearchHistoryDao.getInstance(appContext).deleteAllHistory();
    }

    /**
     * Returns the DAO's matches for type, device, channel number and username. saveHistory treats
     * a non-empty result as an existing record to overwrite.
     */
    public List<SearchHistory> findHistory(Context appContext, int type, int deviceId, int channelNo, String username) {
        return SearchHistoryDao.getInstance(appContext).isExistHistoryByDeviceId(type, deviceId, channelNo, username);
    }

    @Override
    public void deleteHistory(Context appContext, int id) {
        SearchHistoryDao.getInstance(appContext).deleteHistoryById(id);
    }

    @Override
    public List<SearchResultItem> loadSearchHistory(Context appContext,  ArrayList<Device> deviceList) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(appContext);
        List<SearchHistory> historylist = searchHistoryDao
                .queryAllHistoryOrderByTime();
        List<SearchResultItem> resultItemList = null;
        // With no stored history, the method returns null rather than an empty list, so callers
        // must check for null.
        if (null != historylist && historylist.size() > 0) {
            // 数据库中的历史纪录数量控制在6以内
            if (historylist.size() > 6) {
                // Rows from index 6 on are deleted, keeping the first six in the DAO's time order;
                // with 9 rows, indices 6, 7 and 8 go. This trim covers all users, before the
                // username filter below.
                for (int i = 6; i < historylist.size(); i++) {
                    searchHistoryDao.deleteHistoryById(historylist.get(i).getId());
                }
            }
            boolean isLogin = AppContext.getUserProvider().isLoggedIn();
            // Re-reads the history after trimming, limited to the logged-in account's username.
            // When logged out it uses "", the same name saveHistory stores for entries without an
            // account.
            historylist = searchHistoryDao
                    .queryAllHistoryWithUserName(isLogin ? AppContext.getAccountProvider().getUsername(3) : "");
            resultItemList = loadHistoryItems(appContext, historylist, deviceList);
        }
        return resultItemList;
    }

    @Override
    public void saveHistory(Context appContext, int type, SearchResultItem item) {
        boolean isLogin = AppContext.getUserProvider()
                .isLoggedIn();
        String currentLoginUsername = AppContext.getAccountProvider().getUsername(3);
        String lookupUsername = currentLoginUsername;
        int deviceId = 0;
        // Device entries keep Integer.MAX_VALUE as the channel number for the lookup. deviceId
        // stays 0 if the type is neither 1 nor -1.
        int channelNo = Integer.MAX_VALUE;
        SearchHistory history = new SearchHistory();
        history.setType(type);
        history.setTime(new Date().getTime());
        switch (type) {
        case 1:
            deviceId = item.getDevice().getId();
            // The username is recorded only when logged in and the id exceeds 1000000. For
            // example, id 42 gets "" even when logged in, and lookupUsername is set to "" as well,
            // so the lookup and the saved record agree.
            if (isLogin && item.getDevice().getId() > 1000000) {
                history.setUsername(currentLoginUsername);
            } else {
                history.setUsername("");
                lookupUsername = "";
            }
            break;
        case -1:
            deviceId = item.getDeviceId();
            channelNo = item.getChannel().getNum();
            history.setChannelNUm(channelNo);
            if (isLogin && item.getChannel().getId() > 1000000) {
                history.setUsername(currentLoginUsername);
            } else {
                history.setUsername("");
                lookupUsername = "";
            }
            break;
        }
        history.setDeviceId(deviceId);
        SearchHistoryDao searchHistoryDao = SearchHistoryDao
                .getInstance(appContext);
        List<SearchHistory> historyList = findHistory(appContext, type,
                deviceId, channelNo, lookupUsername);
        // Reusing the first match's id makes update overwrite that record with the new time, so
        // repeating a search refreshes one entry instead of adding a duplicate. With no match, a
        // new record is added.
        if (null != historyList && historyList.size() > 0) {
            history.setId(historyList.get(0)
                    .getId());
            searchHistoryDao.update(history);
        } else {
            searchHistoryDao.add(history);
        }
    }
}
