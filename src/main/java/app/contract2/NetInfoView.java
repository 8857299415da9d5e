/*
 * View contract that shows a DEVICE_NET_INFO_EX record, a loading state or a no-network state.
 */
package app.contract2;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NetInfoView extends IBaseView {
    void showNoNetwork();

    void showNetInfo(DEVICE_NET_INFO_EX info);

    void showLoading();
}
