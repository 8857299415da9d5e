/*
 * Presenter contract with load and a getText string accessor.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface TextPresenter extends IBasePresenter {
    void load();

    String getText();
}
