/*
 * Presenter contract whose only added method returns the DeviceEntity list.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceListPresenter extends IBasePresenter {
    List<DeviceEntity> getDevices();
}
