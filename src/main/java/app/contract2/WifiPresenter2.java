/*
 * Presenter contract with clear and two connect overloads: one takes an SSID string, the other a
 * WifiInfo with a password.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter2 extends IBasePresenter {
    void clear();

    void connect(String ssid);

    void connect(WifiInfo info, String password);
}
