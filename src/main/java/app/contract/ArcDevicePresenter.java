/*
 * Presenter contract with one call, loadDevice, which takes an ArcDeviceReq.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ArcDevicePresenter extends IBasePresenter {
   void loadDevice(ArcDeviceReq req);
}
