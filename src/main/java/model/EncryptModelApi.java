package model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo;

/** Relating a device (its key) to the account. */
public interface EncryptModelApi {

    /**
     * Relates the device of info with its user name and password. handler gets what 1 (related), what 3 (related
     * already) or another what with the error code in arg1.
     */
    void verifyEncryptInfo(LCBusinessHandler handler, DeviceRelateEncryptInfo info, String username, String password);
}
