/*
 * View contract that shows an error text string and a retry state.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ErrorView extends IBaseView {
    void showError(String text);

    void showRetry();
}
