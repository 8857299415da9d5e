/*
 * Presenter that loads the cloud data of one DeviceEntity given by the caller.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceCloudPresenter extends IBasePresenter {

    void loadCloudDevice(DeviceEntity deviceEntity);
}
