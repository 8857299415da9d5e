/*
 * View contract that shows the switch state, visibility, a hint, a connected count, and connect or
 * disconnect events.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SwitchView extends IBaseView {
    void setSwitchState(boolean isOn);

    void setVisible(boolean visible);

    void showHint();

    void onConnected();

    void showCount(int connectedCount);

    void onDisconnected();
}
