/*
 * View contract with retry, empty and cancel states, an enabled flag, and a dialog built from two
 * strings and an int type.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ConfirmView extends IBaseView {
    void showRetry();

    void showEmpty();

    void setEnabled(boolean e);

    void showCancel();

    void showDialog(String msg, String func, int type);
}
