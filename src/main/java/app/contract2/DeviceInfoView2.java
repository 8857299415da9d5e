/*
 * View contract for showing a device's name, state, name-value info rows and an empty state, and
 * for refreshing.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceInfoView2 extends IBaseView {

    void showDeviceName(String name);

    void refresh();

    void showEmpty();

    void showState(int state);

    void showDeviceInfo(String name, String value);

}
