package contract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The account's related devices (device keys): DeviceKeyManageActivity and RelateDeviceListActivity. */
public interface DeviceSearchPresenterApi extends IBasePresenter {

    /** Asks the cloud for the reset code of the device whose reset QR code was scanned. */
    void checkSerialNo(String sn);

    /** Gets the reset security code for a device found on the LAN; request is handed back on failure. */
    void resetDevicePwd(DeviceSearchInfo deviceInfo, int request);

    /** One page (pages count from 1) of the related devices. */
    void queryDevices(boolean refresh, int pageIndex, int size);

    /** Searches the LAN for the device with this serial number; searchType is handed back with the result. */
    void searchDeviceBySn(String searchSn, int searchType);

    /** Removes the device's key (its relation to the account). */
    void deleteDeviceKey(String sn);

    boolean isWifiConnected(Context context);
}
