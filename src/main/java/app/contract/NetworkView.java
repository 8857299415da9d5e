/*
 * View contract that shows a port code, the signal strength as an int, and DeviceNetworkInfo.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.DeviceNetworkInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface NetworkView extends IBaseView {
    void showPort(int portCode);

    void showSignal(int signalStrength);

    void showNetwork(DeviceNetworkInfo networkInfo);
}
