package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** The outcomes of DeviceEncryptPresenter.verifyEncryptInfo. */
public interface DeviceEncryptView extends IBaseView {

    void onRelateSuccess();

    /** The device's user name or password is wrong. */
    void onAccountError();

    /** The device refuses logins for a while after too many wrong passwords. */
    void onAccountLocked();

    /** The device is already related to the account. */
    void onRepeatRelate();

    void onRelateFailed();
}
