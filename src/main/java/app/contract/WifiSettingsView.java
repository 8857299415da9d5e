package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Loading is shown and hidden by two separate calls, and errors arrive as int codes.
 */
public interface WifiSettingsView extends IBaseView {
   void setConnected(boolean connected);

   void onSaveSuccess();

   void showSsid(String ssid);

   void onSaveFailed();

   void showMessage(String message);

   void showLoading();

   void showError(int errorCode);

   void hideLoading();
}
