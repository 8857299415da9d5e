/*
 * Presenter contract with refresh and load that returns a WlanInfo and a NetSDK
 * NET_WLAN_ACCESSPOINT_INFO record.
 */
package app.contract2;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.buss.commonmodule.device.WlanInfo;

public interface WlanInfoPresenter extends IBasePresenter {
    void refresh();

    void load();

    WlanInfo getWlanInfo();

    NET_WLAN_ACCESSPOINT_INFO getAccessPointInfo();
}
