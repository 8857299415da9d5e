/*
 * View contract that reports an outcome as either success or failure.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoadingView2 extends IBaseView {
    void showSuccess();

    void showFailure();
}
