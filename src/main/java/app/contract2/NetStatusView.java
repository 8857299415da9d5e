/*
 * View contract that answers isConnected, shows loading or a DEVICE_NET_INFO_EX record, and
 * dismisses an exit dialog.
 */
package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NetStatusView extends IBaseView {
    boolean isConnected();

    void dismissExitDialog();

    void showLoading();

    void showNetInfo(DEVICE_NET_INFO_EX info);
}
