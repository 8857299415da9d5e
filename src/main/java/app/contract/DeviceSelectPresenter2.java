/*
 * Presenter contract that confirms a selection and returns the selected Device.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSelectPresenter2 extends IBasePresenter {
    void confirmSelection();

    Device getSelectedDevice();
}
