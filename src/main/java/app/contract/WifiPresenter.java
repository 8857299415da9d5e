/*
 * Presenter contract that scans Wi-Fi with a Context and connects to a WifiInfo, and exposes the
 * selected WifiInfo, the current CurWifiInfo and a DeviceEntity.
 */
package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter extends IBasePresenter {
   void scanWifi(Context context);

   DeviceEntity getDeviceEntity();

   CurWifiInfo getCurrentWifi();

   void connectWifi(WifiInfo info);

   WifiInfo getSelectedWifi();
}
