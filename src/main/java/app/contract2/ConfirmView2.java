/*
 * View contract offering just two argument-free calls, showConfirm and showCancel.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ConfirmView2 extends IBaseView {
    void showConfirm();

    void showCancel();
}
