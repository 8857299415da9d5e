/*
 * Form view contract that shows server, name, password and user strings, reports validity, toggles
 * enablement, and clears or submits the form.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface FormView extends IBaseView {
    boolean isValid();

    void showServer(String server);

    void clearForm();

    void submit();

    void showName(String name);

    void showPassword(String password);

    void setEnabled(boolean e);

    void showUser(String user);
}
