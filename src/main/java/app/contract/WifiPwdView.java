/*
 * View contract that returns a password string and shows a Wi-Fi name, the current Wi-Fi info, or
 * a password with a token.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WifiPwdView extends IBaseView {
    String getPwd();

    void showWifiName(String wifiName);

    void showCurrentWifi(CurWifiInfo wifiInfo);

    void showWifiPwdResult(String wifiPwd, String token);
}
