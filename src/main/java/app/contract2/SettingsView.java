/*
 * Settings view contract made of many argument-free show and hide calls for the title, progress,
 * dialog, footer, ok, cancel, refresh and more. String calls carry the message, hint, value and
 * label.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SettingsView extends IBaseView {
    void showRefresh();

    void showProgress();

    void showTitle();

    void showMessage(String s);

    void hideTitle();

    void showCancel();

    void showDialog();

    void showMore();

    void showHint(String hint);

    void showValue(String s);

    void hideProgress();

    void showOk();

    void showFooter();

    void showLabel(String s);
}
