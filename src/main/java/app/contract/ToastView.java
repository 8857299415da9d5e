/*
 * View contract with one call that shows a toast message.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ToastView extends IBaseView {
    void showToast(String message);
}
