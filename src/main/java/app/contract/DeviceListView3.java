/*
 * View contract that receives device lists, list elements, stream configs and defence statuses,
 * along with title text and loading, refreshing, online and empty flags.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListView3 extends IBaseView {
    void showFilteredDevices(List<Device> list, boolean filterEnabled, boolean refreshing);

    void setOnline(boolean isOnline);

    void showTitle(String title);

    void setLoading(boolean isLoading);

    void setRefreshing(boolean isRefreshing);

    void showDevices(List<Device> devices);

    /**
     * Takes two ListElement lists followed by two booleans; each pair shares a type, so swapped
     * arguments still compile.
     */
    void showDeviceList(List<Device> devices, List<ListElement> listElements, List<ListElement> listElements2, boolean showFilteredDevices, boolean showOnline);

    void showDevice(Device device);

    void showStreams(List<DeviceStreamConfig> streamConfigList);

    void showDefenceStatus(List<VTHDefenceStatusInfo> defenceStatusList);

    void setEmpty(boolean isEmpty);
}
