package app.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * showConnectResult passes the ssid, a success flag and an int error code; onWifiSelected passes
 * the ssid and password.
 */
public interface WifiListView extends IBaseView {
   void showError(int errorCode);

   void showWifiList(List<WifiInfo> wifiList);

   void showCurWifi(CurWifiInfo curWifiInfo);

   void showConnectResult(String ssid, boolean success, int errorCode);

   void onWifiSelected(String ssid, String password);
}
