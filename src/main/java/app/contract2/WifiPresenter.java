/*
 * Presenter contract that handles an Intent and connects either by SSID alone or with a Context
 * and a second string. It also reports enabled and connected flags.
 */
package app.contract2;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface WifiPresenter extends IBasePresenter {
    void handleIntent(Intent intent);

    void connect(String ssid);

    void connectTo(Context context, String ssid, String str);

    boolean isEnabled();

    boolean isConnected();
}
