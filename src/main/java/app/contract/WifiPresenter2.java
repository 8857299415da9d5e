/*
 * Presenter contract that connects Wi-Fi and returns the current WifiInfo.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter2 extends IBasePresenter {
    void connectWifi();

    WifiInfo getCurrentWifi();
}
