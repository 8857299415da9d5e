/*
 * View contract that shows a DeviceEntity list or one of three argument-free states: empty, cancel
 * and retry.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceListView extends IBaseView {
    void showEmpty();

    void showCancel();

    void showRetry();

    void showDevices(List<DeviceEntity> deviceEntities);
}
