/*
 * Presenter contract that takes a DeviceEntity to update and offers a plain refresh.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceUpdatePresenter extends IBasePresenter {
    void update(DeviceEntity deviceEntity);

    void refresh();
}
