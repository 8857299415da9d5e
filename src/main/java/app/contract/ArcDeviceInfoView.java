/*
 * View contract with three device-info callbacks: a loading state, an error state, and a result
 * carrying ArcDeviceInfo.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcDeviceInfoView extends IBaseView {

    void onDeviceInfoError();

    void showDeviceInfo(ArcDeviceInfo deviceInfoBean);

    void showDeviceInfoLoading();
}
