/*
 * View contract for a device password reset, with started and success callbacks, an error message,
 * and a result bean paired with its error text.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DevicePwdResetView extends IBaseView {
    void showResetError(String errorMsg);

    void showResetResult(NetSDKResetDevicePwdBean resetDevicePwdBean, String error);

    void showResetStarted();

    void showResetSuccess();
}
