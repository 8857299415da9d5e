/*
 * Presenter contract whose only added call hands it the DeviceEntity to use.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceEntityPresenter2 extends IBasePresenter {
    void setDevice(DeviceEntity deviceEntity);
}
