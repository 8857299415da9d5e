package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The stream page: showPassword and showSsid take the preview and playback stream ("main" or "sub"),
 * showSignal the video size, and setWifiEnabled marks the page changed.
 */
public interface WifiSettingsView extends IBaseView {
   void setWifiEnabled(boolean changed);

   void showConnected();

   void showSsid(String ssid);

   void showNoWifi();

   void showPassword(String previewStream);

   void showConnecting();

   void showSignal(int videoSize);

   void hideConnecting();
}
