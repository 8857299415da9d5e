/*
 * Presenter contract that scans, selects by int index, returns a WlanInfo list and a
 * NET_OUT_WLAN_ACCESSPOINT record, stops, and answers isOn.
 */
package app.contract2;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public interface WlanPresenter extends IBasePresenter {
    void scan();

    void select(int i);

    List<WlanInfo> getNetworks();

    NET_OUT_WLAN_ACCESSPOINT getAccessPoint();

    void stop();

    boolean isOn();
}
