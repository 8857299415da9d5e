package app.message.mvp;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceListPresenter extends IBasePresenter {
    void loadDeviceList();

    void removeDevice(int position);

    void selectDevice(int position);

    void selectAllDevices();

    void deleteDevices();

    void refreshDevices();

    void moveDevice(int targetPosition);

    void clearDevices();

    void bindAdapter(CommonSwipeAdapter commonSwipeAdapter);

    List<Device> getDevices();

    /**
     * The item is untyped, so implementations must check its class before using it.
     */
    void onDeviceClick(Object item);
}
