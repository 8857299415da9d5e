/*
 * Presenter contract for editing a device's name and channels, with lifecycle, save, cancel and
 * reload calls.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.TreeMap;

public interface DeviceInfoPresenter extends IBasePresenter {
    void setName(String newName);

    void setChannel(int channelIndex);

    void selectChannel(int position);

    void onStart();

    void save();

    void onStop();

    void cancel();

    void reload();

    /**
     * Channel names are keyed by Integer in a TreeMap, so iteration runs in ascending key order.
     */
    TreeMap<Integer, String> getChannelNames();

    Device getDevice();

    ResponseMapInfo getResponse();

    int getChannelCount();
}
