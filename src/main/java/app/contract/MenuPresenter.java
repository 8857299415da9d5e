/*
 * Presenter contract that searches a device list by text, loads, saves, clears and deletes search
 * history through a Context, and returns channel ids for a device id.
 */
package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

import snapAndMuteLayout.SearchResultItem;

public interface MenuPresenter extends IBasePresenter {
    void loadSearchHistory(Context context, ArrayList<Device> devices);

    void saveHistory(Context context, int type, SearchResultItem result);

    void clearSearchHistory(Context context);

    /**
     * Channel ids come back as boxed Integers for the given device id.
     */
    ArrayList<Integer> getChannelIds(int deviceId);

    void searchDevices(ArrayList<Device> devices, String searchText);

    /**
     * History entries are deleted by their position.
     */
    void deleteHistory(Context context, int position);
}
