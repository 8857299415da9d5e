package contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device picker's tree of devices and channels (DeviceChannelListPresenter for
 * DeviceShowListFragment): taps, the channels chosen, search and the cloud refresh.
 */
public interface DeviceListPresenter extends IBasePresenter {
    void onItemClick(int position);

    int getDeviceId();

    /** The rows shown, after adding the given devices (null: none). */
    List<ListElement> getElementsForDevices(List<Device> devices);

    boolean isPlaybackType();

    boolean isAlarmType();

    void search(String key);

    void dispatchBundleData(Bundle bundle);

    ArrayList<Integer> getOpenChannelIds();

    void refreshDevices();

    void setFiltered(boolean isFiltered);
}
