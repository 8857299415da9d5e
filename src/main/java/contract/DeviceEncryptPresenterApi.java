package contract;

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** Relating a device (its key) to the account: AddDeviceKeyActivity and RelateDeviceActivity. */
public interface DeviceEncryptPresenterApi extends IBasePresenter {

    /** Checks the device's user and password and relates the device of the scanned info to the account. */
    void verifyEncryptInfo(DeviceRelateEncryptInfo info, String username, String password);
}
