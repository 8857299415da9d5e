package contract;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.entity.NetSDKResetDevicePwdBean;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** The related-device lists as DeviceSearchPresenter sees them. */
public interface DeviceSearchView extends IBaseView {

    /** The LAN search's hits for the serial number (at most one; empty when none). */
    void onSearchResult(List<DeviceSearchInfo> list, int position);

    /** The reset code the cloud gave for the scanned device. */
    void showKeyDialog(String securityCode);

    /** The scanned code could not be read. */
    void onDecodeError();

    /** A device key was deleted. */
    void onOperationSuccess();

    void onDataLoaded(boolean needClear, List<RelateDeviceInfo> deviceList);

    /** The reset code could not be had. */
    void onGetFailed();

    /** The list could not be loaded. */
    void onRequestFailed();

    void onResetPwdBeanReceived(NetSDKResetDevicePwdBean bean);

    /** No reset code for the device found on the LAN: the row's reset falls back to scanning. */
    void onResetPasswordClick(int position);

    void onOperateFailed();
}
