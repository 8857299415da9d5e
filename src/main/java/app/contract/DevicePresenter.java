/*
 * Presenter contract exposing a single Device through getDevice.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DevicePresenter extends IBasePresenter {
   Device getDevice();
}
