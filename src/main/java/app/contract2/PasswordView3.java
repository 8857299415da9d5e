package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of the Wi-Fi password step: the network's name (getSsid) and the typed password (getPwd).
 */
public interface PasswordView3 extends IBaseView {
    void hideDetail();

    void showStatus(int i);

    void showDetail();

    String getSsid();

    String getPwd();
}
