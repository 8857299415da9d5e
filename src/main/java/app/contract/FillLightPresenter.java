/*
 * Presenter contract with a single no-argument call that applies fill light.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface FillLightPresenter extends IBasePresenter {
    void applyFillLight();
}
