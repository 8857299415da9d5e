/*
 * View contract that shows confirm button text, sets whether confirm is enabled and whether
 * dismissal is allowed, and reports confirm, cancel or dismiss.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ConfirmView extends IBaseView {
    void setConfirmEnabled(boolean isEnabled);

    void showConfirm(String button);

    void onCancelled();

    void setDismissable(boolean dismissable);

    void onDismiss();

    void onConfirmed();
}
