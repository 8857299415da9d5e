package app.contract;

import android.content.Context;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceMenuPresenter extends IBasePresenter {
    void setDeviceType(DeviceType deviceType);

    boolean isAvailable();

    /**
     * updateAccount and checkAccount take the same three Strings in the order info, id, title.
     */
    void updateAccount(String info, String id, String title);

    void checkAccount(String info, String id, String title);

    void refreshMenu();

    /**
     * Here port sits between info and id.
     */
    void addDevice(String info, int port, String id);

    void removeDevice(Device device);

    void saveDevices(List<Device> list);

    void sortDevices(List<Device> list);

    void openStream(Context context, List<DeviceStreamConfig> list);

    /**
     * The same three Strings come in reverse order here, title, id, info, and a wrong order still
     * compiles.
     */
    void setDeviceInfo(String title, String id, String info);

    List<NewMenuItem> buildMenu(String[] title);

    void loadMenu();

    void setFlag(int flag, boolean status);
}
