package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of an alarm hub part's Wi-Fi setting page: told once the device saved the Wi-Fi
 * settings.
 */
public interface WifiSettingView extends IBaseView {

    void onWifiSettingSaved();
}
