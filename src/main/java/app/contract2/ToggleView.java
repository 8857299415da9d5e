/*
 * View contract with showOn, showOff, showDetail and a setChecked boolean.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ToggleView extends IBaseView {
    void showOn();

    void showDetail();

    void showOff();

    void setChecked(boolean e);
}
