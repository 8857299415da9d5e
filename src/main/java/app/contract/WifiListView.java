package app.contract;

import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * showWifiStatus passes the ssid, a success flag and an int code; showWifiDetail passes
 * the ssid and the device serial.
 */
public interface WifiListView extends IBaseView {
   void showSignal(int state);

   void showWifiList(List<WifiInfo> wifiList);

   void showCurrentWifi(CurWifiInfo curWifiInfo);

   void showWifiStatus(String ssid, boolean success, int code);

   void showWifiDetail(String ssid, String deviceSn);
}
