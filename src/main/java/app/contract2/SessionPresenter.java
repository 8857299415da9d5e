/*
 * Presenter contract with validate, close and a setOptions call that takes two booleans.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SessionPresenter extends IBasePresenter {
    void validate();

    void close();

    void setOptions(boolean check, boolean flag);
}
