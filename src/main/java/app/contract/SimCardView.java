/*
 * View contract for SIM screens that shows network data, device capabilities or an error string,
 * sets the enabled state, and hides progress.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SimCardView extends IBaseView {
    void hideSimProgress();

    void setSimEnabledView(boolean isEnable);

    void showDeviceCaps(DeviceCaps caps);

    void showSimError(String error);

    void showSimNetwork(ArcSIMNetWorkBean simNetwork);
}
