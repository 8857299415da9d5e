/*
 * View contract with one callback that shows a toggle's on or off state.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ToggleView extends IBaseView {
    void showToggleState(boolean isOn);
}
