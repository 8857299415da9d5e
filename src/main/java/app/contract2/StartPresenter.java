/*
 * Presenter contract with validate and start, both taking no arguments.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface StartPresenter extends IBasePresenter {
    void validate();

    void start();
}
