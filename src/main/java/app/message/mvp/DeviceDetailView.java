/*
 * View contract showing the device SN, model, id, type, and owner user and password as strings,
 * with loading, error and clearing.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDetailView extends IBaseView {
    void showLoading();

    void showError(String error);

    void showDeviceSn(String sn);

    void showDeviceModel(String model);

    void showDeviceId(String id);

    void showDeviceType(String type);

    void showDeviceOwner(String user, String pw);

    void clearDetail();

    void hideLoading();
}
