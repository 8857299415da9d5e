/*
 * View contract for a settings page. It saves and restores state through Android Bundles, opens a
 * detail page with a Bundle, closes, and shows flags, text, a title or an error.
 */
package app.contract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SettingsView extends IBaseView {
    void closeSettings();

    void openSettingsDetail(Bundle bundle);

    void restoreSettings(Bundle bundle);

    void saveSettingsState(Bundle bundle);

    void showSettingsEnabled(boolean isApPairSupport);

    void showSettingsError(String content);

    void showSettingsFlag(boolean isSupport);

    void showSettingsText(boolean iosPushSupport, String key);

    void showSettingsTitle(String buttonText);
}
