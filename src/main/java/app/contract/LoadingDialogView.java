/*
 * View contract with a paired pair of calls to show and dismiss a dialog.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LoadingDialogView extends IBaseView {
    void showDialog();

    void dismissDialog();
}
