/*
 * Presenter contract for device types. It loads a Device, or opens one with an Android Context,
 * restores state from a Bundle plus an int, and shows a DeviceConstantHelper.DeviceType. Its other
 * calls select a type by string, set a flag by index, and report support and a count.
 */
package app.contract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceTypePresenter extends IBasePresenter {
    boolean isTypeSupported();

    int getTypeCount();

    void hideTypeView();

    void openDeviceType(Device device, Context context);

    void refreshType();

    void restoreTypeState(Bundle bundle, int state);

    void selectType(String type);

    void setTypeEnabled(boolean enabled);

    void setTypeFlag(int index, boolean isEnabled);

    void setTypeName(String name, String onStr);

    void loadTypeDevice(Device device);

    void showDeviceType(DeviceConstantHelper.DeviceType deviceType);
}
