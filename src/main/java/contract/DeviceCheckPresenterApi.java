package contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** The password reset tool (PwdResetToolActivity) as its presenter (DeviceCheckPresenter) serves it. */
public interface DeviceCheckPresenterApi extends IBasePresenter {

    /** Asks the cloud for the reset code of the device whose reset QR code was scanned. */
    void checkSerialNo(String sn);
}
