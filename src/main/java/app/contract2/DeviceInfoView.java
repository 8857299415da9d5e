/*
 * View contract showing a device name, a serial and a NetSDK DEVICE_NET_INFO_EX record, or a
 * failure state.
 */
package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceInfoView extends IBaseView {
    void showFailure();

    void showName(String name);

    void showSerial(String serial);

    void showNetInfo(DEVICE_NET_INFO_EX info);
}
