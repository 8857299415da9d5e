package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** PwdResetToolActivity as DeviceCheckPresenter sees it. */
public interface DeviceCheckView extends IBaseView {

    void showCommonFailed();

    /** The scanned device is not related to the account: the user is sent to relate it first. */
    void showUnbindResult();

    /** The reset code the cloud gave for the scanned device. */
    void showRelateCode(String code);

    void showDecodeError();
}
