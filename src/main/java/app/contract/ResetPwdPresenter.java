/*
 * Presenter contract with three calls: reset through a NetSDKResetDevicePwdBean and a contact,
 * check a code for a device id and contact, and reset with a code and a password.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ResetPwdPresenter extends IBasePresenter {
   void resetPassword(NetSDKResetDevicePwdBean bean, String contact);

   void checkPassword(String deviceId, String contact, String code);

   void resetPasswordWithCode(NetSDKResetDevicePwdBean bean, String code, String password);
}
