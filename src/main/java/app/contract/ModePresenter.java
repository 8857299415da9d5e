/*
 * Presenter contract with two boolean queries, an apply call, and mode setters keyed by index.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ModePresenter extends IBasePresenter {
    boolean isModeOn();

    boolean isModeSupported();

    void applyMode();

    void setModeIndex(int index);

    void setModeName(int index, String mode);
}
