/*
 * Presenter contract with start, stop, an enabled query, and int-index selection read back through
 * getIndex and getDevice.
 */
package app.contract2;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter extends IBasePresenter {
    void start();

    boolean isEnabled();

    void stop();

    void select(int i);

    int getIndex();

    DeviceEntity getDevice();
}
