/*
 * View contract with one call that shows an error message string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MessageView extends IBaseView {
    void showError(String errorMessage);
}
